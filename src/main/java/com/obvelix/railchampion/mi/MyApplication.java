/*
 * Prepares each app process at startup. On API 28 and above, a non-main process gets its own
 * WebView data-directory suffix. The game-center SDK is initialized on every launch with appid and
 * appKey. The MiMoNewSdk ad SDK is initialized only when the "userAgreementResult" preference is
 * already true. PermissionActivity writes that flag and runs the same ad init itself when the user
 * first agrees.
 */
package com.obvelix.railchampion.mi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MyApplication extends Application {

	/**
	 * Read by PermissionActivity too, which passes this value when it initializes the ad SDK.
	 */
	public static String appid = "YOUR_MI_APP_ID";
	public static String appKey = "YOUR_MI_APP_KEY";
	public static String channelName = "";

	@SuppressLint("RestrictedApi")
	@Override
	public void onCreate() {
		super.onCreate();

		// Application.getProcessName exists only from API 28. From that level WebView will not
		// share one data directory across processes, so each secondary process uses its own name
		// as the suffix.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = getProcessName();
			if (!getPackageName().equals(processName)) {
				// 非主进程使用独立的 WebView 数据目录
				WebView.setDataDirectorySuffix(processName);
			}
		}

		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appid);
		appInfo.setAppKey(appKey);
		MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
			@Override
			public void finishInitProcess(List<String> mustPermissions, int requestID) {
				// 所有初始化完成
				Log.i("Demo", "Init success");
			}

			@Override
			public void onMiSplashEnd() {
				// 小米SDK动画结束回调
			}
		});

		// On a first run the stored flag defaults to false, so the method returns here. The ad SDK
		// is then left to PermissionActivity after the user agrees.
		if (!getSharedPreferences("userAgreementResult", MODE_PRIVATE).getBoolean("userAgreementResult", false)) {
			return;
		}
		MiMoNewSdk.init(this, appid, getPackageName(), new MIMOAdSdkConfig.Builder()
				.setDebug(false)
				.setStaging(false)
				.build(), new IMediationConfigInitListener() {
			@Override
			public void onSuccess() {


			}

			@Override
			public void onFailed(int i) {
			}
		});
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
