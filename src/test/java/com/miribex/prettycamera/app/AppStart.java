/*
 * Drives the app from its launcher activity under Robolectric and prints what each screen shows.
 * start prints the memory-tier flags that the Application set. It then starts the two local
 * servers from system properties and the files under stubs, and stops both after follow returns or
 * throws. follow opens each activity that the previous one started, up to five. print walks each
 * decor view depth first. Last, follow polls shared preferences for the stored remote config.
 */
package com.miribex.prettycamera.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import configserver.ConfigServer;
import materialserver.MaterialServer;

import meltavik.best.libfacestickercamera.Application.PhotoFeelingApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (README: "Start"): starts the config and material servers' stand-ins,
 * the Application and the launcher activity, follows the screens it opens by itself, prints each
 * activity that shows with its views and their texts, and then the remote config that was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The chain checks low first, so if more than one flag is set, only the first one found is
        // printed; "none" means no flag is set.
        System.out.println("Application: " + app.getClass().getName() + ", memory tier: "
                + (PhotoFeelingApplication.isLowMemoryDevice ? "low"
                : PhotoFeelingApplication.isMiddleMemoryDevice ? "middle"
                : PhotoFeelingApplication.islargeMemoryDevice ? "large" : "none"));

        // A missing system property is passed on as null, and each server decides what to do with
        // it.
        ConfigServer config = ConfigServer.start(System.getProperty("prettycamera.config.url"),
                new File("stubs/configserver/config.json"));
        MaterialServer store = MaterialServer.start(System.getProperty("meltavik.material.url"),
                new File("stubs/materialserver/materials"));
        // Both servers are stopped even when follow throws, so a failed run does not leave them
        // running for later tests.
        try {
            follow(app);
        } finally {
            config.stop();
            store.stop();
        }
    }

    private static void follow(Application app) throws InterruptedException {
        // The launcher intent comes from the manifest; null if the package declares none, and then
        // no activity is opened.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most five screens are followed, so two activities that keep starting each other
        // cannot loop forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                // asSubclass throws ClassCastException for a class that is not an Activity; only a
                // class absent from the classpath is reported and ends the walk.
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Activity " + name + " is not in the build.");
                break;
            }
            // setup runs the create, start, resume and visible steps, so the view tree exists
            // before it is printed.
            Activity shown = Robolectric.buildActivity(cls, intent).setup().get();
            // Running the main looper's tasks for three seconds of clock time lets delayed posts,
            // such as a timed jump to the next screen, fire before the next started intent is
            // read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("Showing: " + shown.getClass().getName());
            print(shown.getWindow().getDecorView(), "  ");
            // getNextStartedActivity also removes the intent from the shadow's queue. Only the
            // first activity started by this screen is followed.
            intent = shadowOf(app).getNextStartedActivity();
            // An intent without a component cannot be resolved to a class, so it ends the walk
            // instead of failing on getClassName in the next hop.
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        // the home screen fetches the remote config on background threads
        SharedPreferences stored = app.getSharedPreferences("my_config_save", Context.MODE_PRIVATE);
        // The poll waits at most 250 × 20 ms = 5 s and stops early once the key appears.
        for (int i = 0; i < 250 && !stored.contains("my_sg_remote_bean_save"); i++) {
            Thread.sleep(20);
        }
        // If nothing was stored within the wait, "none" is printed.
        System.out.println("Remote config stored: " + stored.getString("my_sg_remote_bean_save", "none"));
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids above 0x7f000000 are looked up by name. Smaller ids, such as those from
        // View.generateViewId, would make getResourceEntryName throw.
        String id = view.getId() != View.NO_ID && view.getId() > 0x7f000000
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
