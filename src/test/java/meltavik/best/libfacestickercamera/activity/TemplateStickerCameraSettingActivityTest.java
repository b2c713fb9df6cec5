/*
 * Checks the sticker camera settings screen against the "setting" preference file. First open
 * writes the defaults, switch changes write "open" or "close", stored values come back onto the
 * switches, and a chosen date format is stored as its index and shown again on reopen. Each test
 * builds a fresh activity with open() and reads values with setting(). The stored-values test
 * saves its values before opening, so the activity reads them when it is created.
 */
package meltavik.best.libfacestickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateStickerCameraSettingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through create, start and resume, so whatever it reads or writes on
     * creation has already happened.
     */
    private TemplateStickerCameraSettingActivity open() {
        return Robolectric.buildActivity(TemplateStickerCameraSettingActivity.class).setup().get();
    }

    /**
     * All keys live in the "setting" file; switch values are "open" or "close", and the date
     * format is its index as a string.
     */
    private String setting(String key) {
        return PreferencesUtil.get(context, "setting", key);
    }

    @Test
    public void firstOpenStoresTheDefaultsAndTogglesWriteOpenOrClose() {
        TemplateStickerCameraSettingActivity activity = open();

        assertEquals("close", setting("shutter_sound"));
        assertEquals("open", setting("frontmirror"));
        assertEquals("close", setting("time_stamp"));

        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_sound)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_frontmirror)).setChecked(false);
        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_time)).setChecked(true);

        // setChecked fires the switch listeners, which write at once; no separate save step exists
        // in the test.
        assertEquals("open", setting("shutter_sound"));
        assertEquals("close", setting("frontmirror"));
        assertEquals("open", setting("time_stamp"));
    }

    @Test
    public void storedValuesAreShownOnTheSwitches() {
        // Each stored value is the opposite of the default the first test observes, so a switch
        // only ends in this state if the activity read the value.
        PreferencesUtil.save(context, "setting", "shutter_sound", "open");
        PreferencesUtil.save(context, "setting", "frontmirror", "close");
        PreferencesUtil.save(context, "setting", "time_stamp", "open");

        TemplateStickerCameraSettingActivity activity = open();

        assertTrue(((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_sound)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_frontmirror)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_time)).isChecked());
    }

    @Test
    public void choosingADateFormatStoresItsIndexAndShowsItAgainOnReopen() {
        TemplateStickerCameraSettingActivity activity = open();
        TextView timestamp = (TextView) activity.findViewById(R.id.select_timestamp);
        timestamp.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Simulates picking the fourth row, position 3 with id 3, through the list view's item
        // click listener; no row view is needed.
        dialog.getListView().performItemClick(null, 3, 3);

        // The index is stored as the string "3", not as the pattern itself.
        assertEquals("3", setting("time_format"));
        // pattern 3 is MM/dd/yyyy: the year has four digits after the second slash
        String shown = timestamp.getText().toString();
        // The pattern requires a two-digit month and day, a four-digit year, hours and minutes,
        // then AM or PM. On a mismatch, the shown text is the failure message.
        assertTrue(shown, shown.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));

        TemplateStickerCameraSettingActivity reopened = open();
        // Only the first 10 characters, the date part, are compared, because the minutes can
        // change between the two opens.
        assertEquals(shown.substring(0, 10),
                ((TextView) reopened.findViewById(R.id.select_timestamp)).getText().toString().substring(0, 10));
    }
}
