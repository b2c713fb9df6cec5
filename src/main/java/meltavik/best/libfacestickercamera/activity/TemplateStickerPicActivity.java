/*
 * Activity that only sets the activity_template_pic layout as its content and adds no behaviour of
 * its own.
 */
package meltavik.best.libfacestickercamera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import meltavik.best.libfacestickercamera.R;

public class TemplateStickerPicActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_pic);
    }
}
