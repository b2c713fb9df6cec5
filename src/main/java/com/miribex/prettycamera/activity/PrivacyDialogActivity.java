/*
 * Full-screen consent dialog for the service agreement and privacy policy, reporting the user's
 * choice through a static LiveData. checkPrivacyConsent is the entry point: with no stored
 * "privacy" preference it swaps in a fresh LiveData and opens this screen, otherwise it posts true
 * straight away. Accepting stores "yes" and posts true. Declining posts false and stores nothing,
 * so the dialog is shown again on the next check.
 */
package com.miribex.prettycamera.activity;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.miribex.prettycamera.utils.TouchUtils;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class PrivacyDialogActivity extends AppCompatActivity {
    /**
     * Replaced with a new instance each time checkPrivacyConsent launches the dialog. Observers
     * must fetch it through getResultLiveData after that call; any observer still attached to an
     * older instance receives nothing.
     */
    public static MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

    public static MutableLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_privacy);
        FrameLayout dialog_container = (FrameLayout)findViewById( R.id.dialog_container );
        dialog_container.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
        dialog_container.getLayoutParams().height = ScreenInfoUtil.getScreenHeight(this) + ScreenInfoUtil.dip2px(this, 0f);

        ( (TextView)findViewById( R.id.tv_main_title ) ).setText("用户协议及隐私条款");
        ( (TextView)findViewById( R.id.tv_main_content ) ).setText(
                "我们依据最新的法律，向您说明美图美颜相机的用户政策及隐私协议，" +
                        "特向您推送本提示。请您阅读并充分理解相关条款。");
        // Ranges 5–11 and 12–18 each cover one bracketed title, six characters including its
        // brackets. Each range gets a click span that opens WebViewActivity with action
        // "agreement" or "policy", plus a primary-colour span.
        SpannableString lookLinkString = new SpannableString("查看完整版《服务协议》及《隐私政策》");
        lookLinkString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyDialogActivity.this, WebViewActivity.class);
                intent.setAction("agreement");
                startActivity(intent);
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lookLinkString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lookLinkString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyDialogActivity.this, WebViewActivity.class);
                intent.setAction("policy");
                startActivity(intent);
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lookLinkString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView lookLinkTv = findViewById(R.id.tv_look_link);
        lookLinkTv.setText(lookLinkString);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        lookLinkTv.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btn_unuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TouchUtils.isValidClick(v)) return;
                finish();
                // postValue delivers on the main thread later, so observers get false after
                // finish() has already been requested.
                getResultLiveData().postValue(false);
            }
        });
        findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TouchUtils.isValidClick(v)) return;
                // Any non-null stored value counts as consent in isPrivacyMissing, so the exact
                // string "yes" is never checked.
                PreferencesUtil.save(PrettyCameraApplication.getAppContext(), "sys", "privacy", "yes");
                finish();
                getResultLiveData().postValue(true);
            }
        });
    }

    public static void checkPrivacyConsent(Activity activity) {
        if(isPrivacyMissing()) {
            resultLiveData = new MutableLiveData<>();
            activity.startActivity(new Intent(activity, PrivacyDialogActivity.class));
        } else {
            getResultLiveData().postValue(true);
        }
    }

    /**
     * Only a value read back as null makes the dialog show.
     */
    private static boolean isPrivacyMissing() {
        String privacy = PreferencesUtil.get(PrettyCameraApplication.getAppContext(), "sys", "privacy");
        return (privacy == null);
    }
}
