/*
 * Reuses the add screen. After super.onCreate has built the views and zeroed the seconds, it loads
 * the stored title and time and redraws them. Save changes the row, the note's shown time and the
 * alarm. Delete removes the row, clears the note's link and cancels the alarm.
 */
package com.gardatix.mynotebook.remind;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.gardatix.mynotebook.R;

/**
 * Shows the reminder given by the extra "Reminder_ID"; Save changes its moment and alarm, Delete
 * removes both.
 */
public class ReminderEditActivity extends ReminderAddActivity {
    String reminderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reminderId = getIntent().getStringExtra("Reminder_ID");
        Cursor cursor = db.getReminder(reminderId);
        // With no matching row, the "title" extra and the current time stay.
        if (cursor.moveToFirst()) {
            title = cursor.getString(0);
            calendar.setTimeInMillis(cursor.getLong(1));
        }
        cursor.close();
        showReminder();
        View btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setVisibility(View.VISIBLE);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.deleteReminder(reminderId);
                ReminderReceiver.cancelAlarm(ReminderEditActivity.this, reminderId);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    void saveReminder() {
        db.updateReminder(reminderId, calendar.getTimeInMillis(), remindTime());
        // The same reminder id rebuilds an equal PendingIntent, so AlarmManager replaces the
        // earlier alarm and does not add a second one.
        ReminderReceiver.setAlarm(this, reminderId, title, calendar.getTimeInMillis());
    }
}
