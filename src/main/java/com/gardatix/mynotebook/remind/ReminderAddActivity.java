/*
 * Keeps the chosen moment in one Calendar, which two text views show and the date and time pickers
 * change. Each picker sets only its own fields. Save inserts the reminder row, which also marks
 * the note, then schedules the alarm under the new row id, returns RESULT_OK and finishes. The
 * fields are package-visible and showReminder, remindTime and saveReminder can be overridden, so
 * ReminderEditActivity reuses this screen for a stored reminder.
 */
package com.gardatix.mynotebook.remind;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardatix.mynotebook.R;
import com.gardatix.mynotebook.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Adds a reminder to the note given by the extras "title" and "id": a date and a time, starting
 * at now, and an alarm at that moment.
 */
public class ReminderAddActivity extends Activity implements View.OnClickListener {
    Calendar calendar = Calendar.getInstance();
    DatabaseHelper db;
    String title;
    TextView txtTitle, txtDate, txtTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        db = DatabaseHelper.getInstance(getApplicationContext());
        txtTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        // Whole minutes only, so the alarm fires at the start of the minute, e.g. 10:15:42.317
        // becomes 10:15:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        title = getIntent().getStringExtra("title");
        showReminder();
    }

    void showReminder() {
        txtTitle.setText(title);
        txtDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));
        // A 12-hour display, while the picker writes HOUR_OF_DAY, e.g. hour 14 shows as 02:00 PM.
        txtTime.setText(new SimpleDateFormat("hh:mm a").format(calendar.getTime()));
    }

    /**
     * The text that the home list shows in red for a note with a reminder.
     */
    String remindTime() {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(calendar.getTime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDate:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // Keeps the hour and minute; month is 0-based, as the picker gives it.
                        calendar.set(year, month, day);
                        showReminder();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.txtTime:
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        showReminder();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
                        .show();
                break;
            case R.id.btnSave:
                saveReminder();
                // RESULT_OK is set only here; leaving with back gives the default cancelled
                // result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    void saveReminder() {
        // The same milliseconds go into the row and the alarm, so they agree.
        long reminderId = db.insertReminder(getIntent().getStringExtra("id"), title,
                calendar.getTimeInMillis(), remindTime());
        ReminderReceiver.setAlarm(this, String.valueOf(reminderId), title,
                calendar.getTimeInMillis());
    }
}
