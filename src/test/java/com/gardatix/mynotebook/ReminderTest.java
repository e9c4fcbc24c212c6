/*
 * Follows one reminder from creation to deletion, checking the scheduled alarm, the home row and
 * the notification. The alarm is read through ShadowAlarmManager, and its PendingIntent's saved
 * intent is handed to ReminderReceiver directly, so the notification is posted without waiting for
 * time to pass.
 */
package com.gardatix.mynotebook;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.gardatix.mynotebook.remind.ReminderAddActivity;
import com.gardatix.mynotebook.remind.ReminderEditActivity;
import com.gardatix.mynotebook.remind.ReminderReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends Screens {

    /** Picks a date and a time with the reminder screen's pickers, then saves. */
    static void remindAt(ReminderAddActivity screen, int day, int hour, int minute) {
        // The date dialog is set to the given day of a fixed month and year and confirmed before
        // the time dialog opens, so both are chosen before btnSave.
        screen.findViewById(R.id.txtDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.JANUARY, day);
        answer(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.txtTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        answer(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void reminderIsSetNotifiedChangedAndDeleted() throws Exception {
        Application app = main.get().getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        db.insertNoteValue("Dentist", "at noon", "01/02/2026", "Notes");
        home();
        rowMenu(0);
        pick(R.id.remainder);
        // The row menu's remind entry opens ReminderAddActivity carrying the note's title.
        ReminderAddActivity add = started(main.get(), ReminderAddActivity.class);
        assertEquals("Dentist", text(add, R.id.txtTitle));
        remindAt(add, 15, 9, 30);
        // The alarm fires at exactly the picked local time, built with GregorianCalendar in the
        // default time zone.
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 15, 9, 30).getTimeInMillis(),
                alarms.peekNextScheduledAlarm().getTriggerAtMs());
        home();
        assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.imgRemind).getVisibility());
        // While a reminder is set, the row shows imgRemind and replaces its date with the
        // reminder's day/month/year and 12-hour time, in red.
        assertEquals("15/01/2027 09:30 AM", rowText(0, R.id.txtDate).getText().toString());
        assertEquals(Color.RED, rowText(0, R.id.txtDate).getCurrentTextColor());

        Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // getReceiverInfo throws if the alarm's target receiver is not declared, which is one
        // reason the test may throw.
        app.getPackageManager().getReceiverInfo(alarm.getComponent(), 0);
        new ReminderReceiver().onReceive(app, alarm);
        Notification notification = shadowOf((NotificationManager) app
                .getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));

        rowMenu(0);
        assertEquals("View Remind", ShadowPopupMenu.getLatestPopupMenu().getMenu()
                .findItem(R.id.remainder).getTitle());
        pick(R.id.remainder);
        // Editing reschedules rather than adds: the new time replaces the old alarm, leaving
        // exactly one.
        remindAt(started(main.get(), ReminderEditActivity.class), 16, 10, 45);
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 16, 10, 45).getTimeInMillis(),
                alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, alarms.getScheduledAlarms().size());
        home();
        assertEquals("16/01/2027 10:45 AM", rowText(0, R.id.txtDate).getText().toString());

        // Tapping the reminder area opens the edit screen; deleting there cancels the alarm and
        // restores the note's own date.
        rows().getChildAt(0).findViewById(R.id.llForRemind).performClick();
        started(main.get(), ReminderEditActivity.class).findViewById(R.id.btnDelete).performClick();
        home();
        assertEquals(View.GONE, rows().getChildAt(0).findViewById(R.id.imgRemind).getVisibility());
        assertEquals("01/02/2026", rowText(0, R.id.txtDate).getText().toString());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
