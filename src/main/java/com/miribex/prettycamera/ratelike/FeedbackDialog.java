/*
 * Shows the feedback step of the rating flow and reports what the user picks to the shared
 * RateContract.RateFlow controller. Each of the five check boxes adds its text to the controller
 * when checked and removes it when unchecked, keyed by the integer in its view tag, so the
 * controller already holds the selection when the user submits. Submit then adds the free-text
 * entry and asks the controller to submit, while "later" hands off to onRateLater. The controller
 * must be set through setController before the view is created.
 */
package com.miribex.prettycamera.ratelike;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import photo.beautycamera.selfie.prettycamera.R;

public class FeedbackDialog extends RateDialog implements RateContract.FeedbackStep {

    /**
     * Its view tag must parse as an integer, which becomes the feedback key of the free-text
     * entry.
     */
    public TextView customFeedback;
    public CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;

    public FeedbackDialog() {
    }

    /**
     * The free-text entry is added before rateListener.submitFeedback so it is part of what gets
     * submitted; an empty field puts null under the same key, so a field tagged "6" holding "too
     * slow" adds (6, "too slow") and an empty one adds (6, null).
     */
    public void submitFeedback() {
        trackEvent("rate_sumbit");
        if (customFeedback.getText().length() > 0) {
            rateListener.addFeedback(Integer.parseInt(customFeedback.getTag().toString()),
                    customFeedback.getText().toString());
        } else {
            rateListener.addFeedback(Integer.parseInt(customFeedback.getTag().toString()), null);
        }
        rateListener.submitFeedback();
    }

    public void rateLater() {
        trackEvent("rate_later");
        rateListener.onRateLater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A step that the system recreates, after a rotation say, comes back through the empty
        // constructor without its controller, which is not saved, so it closes instead.
        if (rateListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.layout_rate_feedback_dialog, container);

        checkBox1 = root.findViewById(R.id.feedback1);
        checkBox2 = root.findViewById(R.id.feedback2);
        checkBox3 = root.findViewById(R.id.feedback3);
        checkBox4 = root.findViewById(R.id.feedback4);
        checkBox5 = root.findViewById(R.id.feedback5);
        customFeedback = root.findViewById(R.id.feedback_custom);

        // Both buttons go through ClickGuard.canClick with their own id, so a click runs only when
        // the guard allows that id.
        root.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick(R.id.submit)) {
                    submitFeedback();
                }
            }
        });
        root.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick(R.id.later)) {
                    rateLater();
                }
            }
        });

        // One listener serves all five boxes; the key comes from each box's tag and the value from
        // its label, so unchecking removes the same pair that checking added.
        CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rateListener.addFeedback(Integer.parseInt(buttonView.getTag().toString()),
                            buttonView.getText().toString());
                } else {
                    rateListener.removeFeedback(Integer.parseInt(buttonView.getTag().toString()),
                            buttonView.getText().toString());
                }
            }
        };

        checkBox1.setOnCheckedChangeListener(l);
        checkBox2.setOnCheckedChangeListener(l);
        checkBox3.setOnCheckedChangeListener(l);
        checkBox4.setOnCheckedChangeListener(l);
        checkBox5.setOnCheckedChangeListener(l);

        return root;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    protected boolean onBackPressed() {
        // The guard gates only the event; the press always falls through to RateDialog, whose
        // false result leaves the back key to the dialog's normal handling.
        if (ClickGuard.canClick(this.getId())) {
            trackEvent("rate_feedback_back");
        }
        return super.onBackPressed();
    }
}
