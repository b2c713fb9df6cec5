/*
 * Host screen for the AI effect layout: it enables edge-to-edge drawing and pads the root view by
 * the insets, leaving the content to the layout.
 */
package com.miribex.prettycamera.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import photo.beautycamera.selfie.prettycamera.R;

public class AiEffectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ai_effect);
        View mainView = findViewById(R.id.root_view);
        // Padding comes from the status bar insets on all four sides. The insets are returned as
        // they are, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);

            return insets;
        });
    }

}
