/*
 * Activity that only inflates the activity_main layout on creation and keeps no state or logic of
 * its own.
 */
package com.miribex.libadphotoselect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivity  extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

}
