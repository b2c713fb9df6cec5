/*
 * Base for the rating-flow dialogs: it holds the shared controller and the dismiss listener, sets
 * up a bare dialog window with a back-key hook, and implements the RateHost calls the controller
 * uses to show steps and toasts. Subclasses call onCreateView here before inflating their own
 * layouts and override onBackPressed to add their own handling. dismiss drops the controller
 * reference, so a dismissed step no longer reaches the flow.
 */
package com.miribex.prettycamera.ratelike;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public abstract class RateDialog extends DialogFragment implements RateContract.RateHost {

    public static boolean shown;
    /**
     * Set by setController or, for LoveItDialog, by its constructor; cleared in dismiss.
     */
    protected RateContract.RateFlow rateListener;
    protected DismissListener dismissListener;

    /**
     * Returns this as a RateHost so the caller can chain a call such as showIn.
     */
    public RateContract.RateHost setController(RateContract.RateFlow controller) {
        this.rateListener = controller;
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to come before the dialog's content is set, which is why these window
        // settings run before subclasses inflate their layouts.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not close the dialog, so the user leaves through the buttons or the back
        // key.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKey fires for both the key-down and key-up events, so onBackPressed runs only
                // on key-up, once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return onBackPressed();
                }
                return false;
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showIn(FragmentManager manager) {
        // The simple class name becomes the fragment tag, for example "StarDialog".
        show(manager, this.getClass().getSimpleName());
    }

    @Override
    public void dismiss() {
        // Notify the listener on the main thread shortly after this dialog closes
        if (!(this instanceof LoveItDialog) && dismissListener != null) {
            io.reactivex.e.a(100, TimeUnit.MILLISECONDS).a(AndroidSchedulers.mainThread()).a(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    onTimeout(aLong);
                }

                public void onTimeout(Long aLong) {
                    dismissListener.onDismiss();
                }
            });
        }
        super.dismiss();
        // Cleared after super.dismiss, so this instance drops its link to the flow once it is
        // closing.
        rateListener = null;
    }

    @Override
    public void showToast(final String msg, final int length) {
        // Without a live activity the toast is dropped; runOnUiThread lets the controller call
        // this from any thread, and the application context is used for the toast itself.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PrettyCameraApplication.context, msg, length).show();
            }
        });
    }

    public RateDialog withDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    protected void trackEvent(String eventName) {
        FirebaseAnalytics.getInstance(PrettyCameraApplication.context).a(eventName + com.miribex.prettycamera.ratelike.RateUtils.getEventSuffix(), null);
    }

    protected boolean onBackPressed() {
        // The default leaves the back key unconsumed, so the dialog handles it as usual.
        return false;
    }
}
