/*
 * Checks the privacy consent flow. On a first run checkPrivacyConsent on a host activity starts
 * PrivacyDialogActivity. Agree and refuse each finish the dialog and post TRUE or FALSE to a
 * static LiveData, and only agreement is remembered for later checks. The link test clicks a span
 * in the dialog's text, builds the WebViewActivity it starts, and reads the URL its WebView
 * loaded.
 */
package com.miribex.prettycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        // A bare Activity is enough as host, because the tests only read which activity it was
        // asked to start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The consent check on a first start opens the dialog. */
    private PrivacyDialogActivity openDialog() {
        // openDialog asserts that the dialog was started, so every call also asserts that consent
        // is not yet stored.
        PrivacyDialogActivity.checkPrivacyConsent(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PrivacyDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyDialogActivity.class, started).setup().get();
    }

    @Test
    public void agreeingIsKeptSoTheNextCheckAnswersWithoutTheDialog() {
        PrivacyDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.btn_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Boolean.TRUE, PrivacyDialogActivity.getResultLiveData().getValue());

        // Swapping in a fresh static LiveData drops the TRUE posted by the first dialog, so the
        // TRUE read afterwards must come from the second check finding the stored agreement.
        PrivacyDialogActivity.resultLiveData = new android.arch.lifecycle.MutableLiveData<>();
        PrivacyDialogActivity.checkPrivacyConsent(host);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing started on the second check means the dialog was skipped.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(Boolean.TRUE, PrivacyDialogActivity.getResultLiveData().getValue());
    }

    @Test
    public void refusingIsNotKeptSoTheNextCheckAsksAgain() {
        PrivacyDialogActivity dialog = openDialog();
        dialog.findViewById(R.id.btn_unuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Boolean.FALSE, PrivacyDialogActivity.getResultLiveData().getValue());

        // This second openDialog fails its class assertion if the refusal had been stored.
        openDialog();
    }

    @Test
    public void thePolicyLinkOpensThePrivacyPageInTheWebView() {
        PrivacyDialogActivity dialog = openDialog();
        TextView link = dialog.findViewById(R.id.tv_look_link);
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // the second link of the sentence is the privacy policy
        spans[1].onClick(link);

        // The span's click starts an intent from the dialog, and that intent is built into a
        // WebViewActivity to see which page it loads.
        Intent started = shadowOf(dialog).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://app.example/policy/Privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
