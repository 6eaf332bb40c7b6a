// Stand-in for the Xiaomi game-center SDK's init listener, which no registry serves.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> mustPermissions, int requestID);

    void onMiSplashEnd();
}
