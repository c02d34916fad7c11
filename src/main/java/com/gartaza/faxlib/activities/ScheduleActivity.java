/*
 * Lets the user turn scheduling on or off and pick a date and time from the next minute to seven
 * days later, then returns both to the caller as an activity result. onCreate fills the switch and
 * picker from intent extras, and saved state overrides those extras. It also wires the switch to
 * enable or disable the picker. Back and the toolbar Up button both run onBackPressed, which reads
 * the widgets and returns their values under "enable_schedule" and "schedule_date" with RESULT_OK.
 */
package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;

import app.fax2.IdRes;
import app.fax2.LayoutRes;

public class ScheduleActivity extends AppCompatActivity {
    Switch scheduleSwitch;
    SingleDateAndTimePicker datePicker;
    TextView infoText;

    /**
     * Hold the values loaded in onCreate and are refreshed from the widgets only when the screen
     * is left.
     */
    private boolean scheduleEnabled;
    Date scheduleDate;

    @Override
    public void onBackPressed() {
        Log.d("abc", "action bar clicked");
        Intent result = new Intent();
        // Reads the widgets, not the fields, because the user may have changed them since
        // onCreate.
        scheduleEnabled = scheduleSwitch.isChecked();
        scheduleDate = datePicker.getDate();

        result.putExtra("enable_schedule", scheduleEnabled);
        result.putExtra("schedule_date", scheduleDate);

        // Must be set before super.onBackPressed finishes the activity, or the caller would not
        // receive these extras.
        setResult(RESULT_OK, result);

        super.onBackPressed();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_schedule);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        FloatingActionButton fab = (FloatingActionButton) findViewById(IdRes.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        datePicker = findViewById(IdRes.date_time_picker);
        scheduleSwitch = findViewById(IdRes.schedule_switch);
        infoText = findViewById(IdRes.schedule_info);

        Intent intent = this.getIntent();

        // Precedence is defaults (off, now), then intent extras, then saved instance state, with
        // each later source overriding the earlier one.
        scheduleEnabled = intent.getBooleanExtra("enable_schedule", false);
        scheduleDate = new Date(System.currentTimeMillis());

        if (intent.hasExtra("schedule_date"))
            scheduleDate = (Date) intent.getSerializableExtra("schedule_date");

        if (savedInstanceState != null) {
            scheduleEnabled = savedInstanceState.getBoolean("enable_schedule", false);
            if (savedInstanceState.containsKey("schedule_date"))
                scheduleDate = (Date) savedInstanceState.getSerializable("schedule_date");
        }

        // The window starts at the next whole minute: at 10:15:42 the minimum is 10:16:00 and the
        // maximum is 10:16:00 seven days later.
        Calendar limitCal = Calendar.getInstance();
        limitCal.add(Calendar.MINUTE, 1);
        limitCal.set(Calendar.SECOND, 0);
        datePicker.setMinDate(limitCal.getTime());
        limitCal.add(Calendar.DAY_OF_YEAR, 7);
        datePicker.setStepSizeMinutes(1);
        datePicker.setMaxDate(limitCal.getTime());

        scheduleSwitch.setChecked(scheduleEnabled);
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                datePicker.setEnabled(isChecked);
            }
        });

        // setChecked ran before the listener was attached, so the picker's initial enabled state
        // has to be set here directly.
        datePicker.setEnabled(scheduleEnabled);

        // scheduleDate can be null if an extra or saved entry held null, and the picker then
        // starts at its minimum.
        if (scheduleDate != null) {
            datePicker.setDefaultDate(scheduleDate);
        } else {
            datePicker.setDefaultDate(datePicker.getMinDate());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Up goes through onBackPressed, so the selection is returned exactly as with the Back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
