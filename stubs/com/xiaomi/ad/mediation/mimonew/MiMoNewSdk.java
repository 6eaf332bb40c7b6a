// Stand-in for the Xiaomi MiMo ad SDK, which no registry serves: it logs the init and reports
// success. No network, no ads.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static void init(Context context, String appId, String packageName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init appId=" + appId + " packageName=" + packageName + " debug=" + config.debug);
        listener.onSuccess();
    }
}
