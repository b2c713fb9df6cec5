/*
 * Settings screen that stores camera options as strings in the "setting" preferences group.
 * shutter_sound, frontmirror and time_stamp hold "open" or "close", and time_format holds the
 * index 0 to 4 of a date pattern. onCreate builds five samples of the current time, one per
 * pattern, shows the saved one, and lets a single-choice dialog change it. Each switch gets its
 * listener first and its saved state second. A missing key is written with its default, so the
 * first visit saves sound and time stamp off and front mirror on.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.obvivex.lib.util.PreferencesUtil;

public class TemplateStickerCameraSettingActivity extends AppCompatActivity {
    private SwitchCompat slideSwitchView_sound;
    private SwitchCompat slideSwitchView_frontmirror;
    private SwitchCompat slideSwitchView_time;

    private TextView time_text;
    /**
     * Selected index as a string, "0" to "4"; Integer.valueOf turns it into the item preselected
     * in the dialog.
     */
    private String time_format;
    private String time_format_str = "";
    /**
     * Samples of the current time in the five patterns, in the same order as time_format indices 0
     * to 4; they also serve as the dialog's labels.
     */
    private String formattedTime1, formattedTime2, formattedTime3, formattedTime4, formattedTime5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_camera_setting);

        if (getSupportActionBar()!=null)getSupportActionBar().hide();
//for hide status.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.camera_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        time_text = (TextView) findViewById(R.id.select_timestamp);
        long timeStamp_t = System.currentTimeMillis();

        // hh is the 12-hour clock, so an AM/PM suffix is appended to every sample below.
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat sdf5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");

        Date datetemp=new Date(timeStamp_t);

        String am_pm=" AM";
        // AM/PM is read from a separate calendar set to the current time, not from datetemp.
        Calendar calendar=new GregorianCalendar();
        if (calendar.get(Calendar.AM_PM)==Calendar.AM){
            am_pm=" AM";
        }else {
            am_pm=" PM";
        }
        formattedTime1 = sdf1.format(datetemp)+am_pm;
        formattedTime2 = sdf2.format(datetemp)+am_pm;
        formattedTime3 = sdf3.format(datetemp)+am_pm;
        formattedTime4 = sdf4.format(datetemp)+am_pm;
        formattedTime5 = sdf5.format(datetemp)+am_pm;

        time_format = PreferencesUtil.get(getApplicationContext(), "setting", "time_format");
        // With nothing saved, index 0 is shown, but nothing is written until the user picks a
        // format.
        if (time_format == null) {
            time_format = "0";
            time_format_str = formattedTime1;
        } else {
            time_format_str = getTimeStamp_fromnum(time_format);
        }
        time_text.setText(time_format_str);
        findViewById(R.id.select_timestamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TemplateStickerCameraSettingActivity.this);
                // Picking an item saves its index, updates the label and sets time_format so the
                // dialog reopens on that item; Cancel changes nothing. For example, choosing the
                // third entry saves "2", which displays formattedTime3.
                builder.setTitle("Date Format").setSingleChoiceItems(new String[]{formattedTime1, formattedTime2,
                        formattedTime3, formattedTime4, formattedTime5}, Integer.valueOf(time_format),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferencesUtil.save(getApplicationContext(), "setting", "time_format", which + "");
                                time_text.setText(getTimeStamp_fromnum(String.valueOf(which)));
                                time_format = String.valueOf(which);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Cancel", null).show();
            }
        });

        slideSwitchView_sound = (SwitchCompat) findViewById(R.id.mSlideSwitchView_sound);
        // The listener is attached before the saved state is applied, so setChecked below may fire
        // it and write back the value just read.
        slideSwitchView_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.save(getApplicationContext(), "setting", "shutter_sound", "open");
                } else {
                    PreferencesUtil.save(getApplicationContext(), "setting", "shutter_sound", "close");
                }
            }
        });
        String shutter_status = PreferencesUtil.get(getApplicationContext(), "setting", "shutter_sound");
        // On a first visit the shutter sound defaults to off and "close" is stored.
        if (shutter_status == null) {
            slideSwitchView_sound.setChecked(false);
            PreferencesUtil.save(getApplicationContext(), "setting", "shutter_sound", "close");
        } else {
            if ("open".equals(shutter_status)) {
                slideSwitchView_sound.setChecked(true);
            } else {
                slideSwitchView_sound.setChecked(false);
            }
        }


        slideSwitchView_frontmirror = (SwitchCompat) findViewById(R.id.mSlideSwitchView_frontmirror);
        slideSwitchView_frontmirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.save(getApplicationContext(), "setting", "frontmirror", "open");
                } else {
                    PreferencesUtil.save(getApplicationContext(), "setting", "frontmirror", "close");
                }
            }
        });

        String front_mirror = PreferencesUtil.get(getApplicationContext(), "setting", "frontmirror");
        if (front_mirror == null) {
            // Front mirror is the only switch that defaults to on when no value is stored.
            slideSwitchView_frontmirror.setChecked(true);
            PreferencesUtil.save(getApplicationContext(), "setting", "frontmirror", "open");
        } else {
            if ("open".equals(front_mirror)) {
                slideSwitchView_frontmirror.setChecked(true);
            } else {
                slideSwitchView_frontmirror.setChecked(false);
            }
        }

        slideSwitchView_time = (SwitchCompat) findViewById(R.id.mSlideSwitchView_time);
        slideSwitchView_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.save(getApplicationContext(), "setting", "time_stamp", "open");
                } else {
                    PreferencesUtil.save(getApplicationContext(), "setting", "time_stamp", "close");
                }
            }
        });

        String time_stamp = PreferencesUtil.get(getApplicationContext(), "setting", "time_stamp");
        if (time_stamp == null) {
            slideSwitchView_time.setChecked(false);
            PreferencesUtil.save(getApplicationContext(), "setting", "time_stamp", "close");
        } else {
            if ("open".equals(time_stamp)) {
                slideSwitchView_time.setChecked(true);
            } else {
                slideSwitchView_time.setChecked(false);
            }
        }
    }

    /**
     * Maps a stored index to its sample string and also keeps the result in time_format_str. Any
     * index outside 0 to 4 falls back to formattedTime1; for example "3" gives the MM/dd/yyyy
     * sample with its AM/PM suffix.
     */
    private String getTimeStamp_fromnum(String num_string) {
        switch (Integer.valueOf(num_string)) {
            case 0:
                time_format_str = formattedTime1;
                break;
            case 1:
                time_format_str = formattedTime2;
                break;
            case 2:
                time_format_str = formattedTime3;
                break;
            case 3:
                time_format_str = formattedTime4;
                break;
            case 4:
                time_format_str = formattedTime5;
                break;
            default:
                time_format_str = formattedTime1;
                break;
        }
        return time_format_str;
    }
}
