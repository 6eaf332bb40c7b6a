/*
 * Shows the agreement screen that gates entry to MyActivity. onCreate reads the stored
 * "userAgreementResult" flag. If it is set, onCreate initializes the ad SDK and forwards at once;
 * otherwise it fills the text with two clickable agreement links. Agreeing initializes the ad SDK,
 * tells the game-center SDK, and stores the flag. It then either forwards directly or first
 * requests storage and phone-state permissions, in which case onRequestPermissionsResult forwards
 * whatever the user chose. Disagreeing ends the process.
 */
package com.obvelix.railchampion.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class PermissionActivity extends Activity {
    /**
     * Request code for the permission dialog; onRequestPermissionsResult does not compare it.
     */
    private final int READ_PHONE_STATE_CODE = 1001;
    public static String user_link = "https://app.example/cn/TermsofService.html";
    public static String privacy_link = "https://app.example/cn/PrivacyPolicy.html";
    /**
     * Assigned in onCreate before SetAutoLink writes the styled text into it.
     */
    private TextView textView = null;
    private String agreementText = "您点击“同意”,表示您已阅读并同意《用户协议》及《隐私政策》。";
    private String _companyName = "示例科技有限公司";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_layout);

        textView = findViewById(R.id.auto_link_privacy);
        Button agreeButton = findViewById(R.id.privacy_agree);
        agreeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnAgreeClick();
            }
        });
        Button disagreeButton = findViewById(R.id.privacy_disagree);
        disagreeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnDisagreeClick();
            }
        });

        // Same file and key that MyApplication reads and OnAgreeClick writes. The false default
        // means a fresh install shows the agreement UI.
        SharedPreferences sp = this.getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        boolean userAgreementResult = sp.getBoolean("userAgreementResult", false);
        if(userAgreementResult)
        {
            // Returning user: skip the agreement UI, start the ad SDK, and hand over to
            // MyActivity. finish() keeps this screen off the back stack.
            OnGetPermissionFinished();
            Intent intent = new Intent(PermissionActivity.this, MyActivity.class);
            startActivity(intent);
            this.finish();
        }
        else {
            SetAutoLink();
        }
    }

    /**
     * Reached only after the request in OnAgreeClick. Neither requestCode nor grantResults is
     * checked, so a denial still continues into MyActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 不论同意或拒绝，都认为用户已经知悉权限的用途
        Intent intent = new Intent(this, MyActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Span offsets come from indexOf on agreementText, so each link label must appear verbatim in it.
     * "《用户协议》" has 6 chars, so its span covers [userStart, userStart + 6). EXCLUSIVE_EXCLUSIVE
     * keeps text typed at either edge out of the link.
     */
    private void SetAutoLink()
    {
        // 创建一个SpannableStringBuilder对象
        SpannableStringBuilder style= new SpannableStringBuilder(agreementText);

        //1.添加第一个文本链接
        String userLabel = "《用户协议》";
        //先找到《用户协议》的位置
        int userStart = agreementText.indexOf(userLabel);
        //接下来将其变为一个链接，并且实现跳转到相应的website
        style.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the terms page in whatever activity handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(user_link);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Applied after super, so the underline that ClickableSpan adds is kept and only
                // the color changes.
                ds.setColor(Color.BLUE);

            }
        }, userStart,userStart + userLabel.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //2.添加第二个文本链接
        String privacyLabel = "《隐私政策》";
        //先找到《隐私政策》的位置
        int privacyStart = agreementText.indexOf(privacyLabel);
        //接下来将其变为一个链接，并且实现跳转到相应的website
        style.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse(privacy_link);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
            }
        }, privacyStart,privacyStart + privacyLabel.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops a colored box from flashing over a link when it is tapped.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(style);
        // Without LinkMovementMethod the TextView never dispatches taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void OnAgreeClick()
    {
        // The ad SDK is initialized before the game-center SDK is told of the agreement and before
        // the flag is saved.
        OnGetPermissionFinished();
        //同意后，通知同意用户协议
        MiCommplatform.getInstance().onUserAgreed(this);

        // apply() writes asynchronously. The flag decides the next launch: MyApplication's ad init
        // and this activity's skip path.
        SharedPreferences.Editor editor = this.getSharedPreferences("userAgreementResult", MODE_PRIVATE).edit();
        editor.putBoolean("userAgreementResult", true);
        editor.apply();
        // Only the storage permission is checked; phone state is requested alongside it. If
        // storage is already granted, the user forwards at once without a phone-state request.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(this,perms, READ_PHONE_STATE_CODE);

        }
        else
        {
            Intent intent = new Intent(PermissionActivity.this, MyActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
    private void OnDisagreeClick()
    {
        // Nothing is saved, so the flag stays false and the agreement screen appears again on the
        // next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void OnGetPermissionFinished()
    {
        // Uses the same app id as MyApplication. The listener ignores both success and failure, so
        // the caller continues either way.
        MiMoNewSdk.init(this, MyApplication.appid, this.getPackageName(), new MIMOAdSdkConfig.Builder()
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
}
