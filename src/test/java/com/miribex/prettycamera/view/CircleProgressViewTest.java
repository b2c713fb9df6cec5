package com.miribex.prettycamera.view;

import android.graphics.Color;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.beautycamera.selfie.prettycamera.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressViewTest {

    @Test
    public void readsItsXmlAttributesAndKeepsProgressWithinTheMaximum() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.O, "200")
                .addAttribute(R.attr.P, "50")
                .addAttribute(R.attr.Q, "#FF00FF00")
                .addAttribute(R.attr.V, "8px")
                .build();
        CircleProgressView view = new CircleProgressView(RuntimeEnvironment.getApplication(), attrs);

        assertEquals(200, view.getMaxProgress());
        assertEquals(50, view.getProgress());
        assertEquals(Color.GREEN, view.getProgressColor());
        assertEquals(8f, view.getStrokeWidth(), 0f);

        view.setProgress(201);
        assertEquals(50, view.getProgress());
        view.setProgress(200);
        assertEquals(200, view.getProgress());
    }
}
