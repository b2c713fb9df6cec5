/*
 * Opens the rating flow as its first step and builds the next steps when the controller asks for
 * them. The constructor creates a RateFlowController bound to this dialog, and showStars and
 * showFeedback create StarDialog and FeedbackDialog instances that share that controller and
 * report their dismissal back here. onDismiss then passes that on to this dialog's own listener,
 * once. Each button sends an event and then calls the matching controller method.
 */
package com.miribex.prettycamera.ratelike;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class LoveItDialog extends RateDialog implements RateDialog.DismissListener, RateContract.LoveItStep {

    /**
     * Every instance, including one the system recreates, gets a controller here, so unlike the
     * other steps onCreateView has no check for a missing one.
     */
    public LoveItDialog() {
        rateListener = new RateFlowController(this);
    }

    public void onLoveIt() {
        // The event name is the fixed prefix plus RateUtils.getEventSuffix(), passed with no
        // parameters to the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(PrettyCameraApplication.context).a("rate_like_love" + com.miribex.prettycamera.ratelike.RateUtils.getEventSuffix(), null);
        rateListener.onLoveIt();
    }

    public void onNoWay() {
        FirebaseAnalytics.getInstance(PrettyCameraApplication.context).a("rate_like_noway" + com.miribex.prettycamera.ratelike.RateUtils.getEventSuffix(), null);
        rateListener.onNoWay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.layout_rate_loveit_dialog, container);
        root.findViewById(R.id.love_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoveIt();
            }
        });

        root.findViewById(R.id.noway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoWay();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Makes the dialog as wide as ScreenInfoUtil reports for the screen and only as tall as
        // its content; this runs after super.onStart, when the dialog and its window are set up.
        getDialog().getWindow().setLayout(
                ScreenInfoUtil.getScreenWidth(getContext()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RateContract.StarStep showStars(RateContract.RateFlow controller) {
        // The new step is returned rather than shown, so the caller decides when to call showIn on
        // it.
        StarDialog starDialog = new StarDialog();
        starDialog.withDismissListener(this);
        starDialog.setController(controller);
        return starDialog;
    }

    @Override
    public RateContract.FeedbackStep showFeedback(RateContract.RateFlow controller) {
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.withDismissListener(this);
        dialog.setController(controller);
        return dialog;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss() {
        // Clearing the field after the first call means later dismissals of other steps reach the
        // outer listener no more than once.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        dismissListener = null;
    }

    @Override
    protected boolean onBackPressed() {
        FirebaseAnalytics.getInstance(PrettyCameraApplication.context).a("rate_like_back" + com.miribex.prettycamera.ratelike.RateUtils.getEventSuffix(), null);
        return super.onBackPressed();
    }
}
