/*
 * Stores notes and reminders in one SQLite database through a single helper built on the
 * application context. A new note starts unchecked, in Home and with no reminder, and later
 * changes go column by column through updateRow, which matches the note by id. A reminder is
 * linked both ways: reminders.note_id holds the note's id, and the note's remind_track_id holds
 * the reminder's id. updateReminder and deleteReminder reach the note through remind_track_id, not
 * note_id. getAllrecordForPrev reads the static MainActivity.noteArchiveFlag, so a list depends on
 * the view selected last.
 */
package com.gardatix.mynotebook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardatix.mynotebook.MainActivity;
import com.gardatix.mynotebook.model.NoteGetterSetter;

import java.util.ArrayList;

/**
 * The notes table, where one row is one note of any type, and the reminders table.
 * position_status is "0" Home, "1" Archive, "2" Trash; status is "1" for a checked note.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_NOTES = "notes";
    private static final String TABLE_REMINDERS = "reminders";
    /**
     * Created lazily by getInstance and then kept for the whole process.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which leaves the tables as they are.
        super(context, "notebook.db", null, 1);
    }

    /**
     * synchronized so that two first calls on different threads cannot build two helpers; the
     * application context keeps the helper from holding on to an Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every flag column is TEXT, so callers compare against strings such as "0" and "1". The
        // integer id is read back with getString.
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, note TEXT, date TEXT, type TEXT, status TEXT,"
                + " position_status TEXT, remind_status TEXT, remind_track_id TEXT,"
                + " remind_time TEXT)");
        // time holds epoch milliseconds as callers pass them from Calendar.getTimeInMillis.
        db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " note_id TEXT, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    public long insertNoteValue(String title, String note, String date, String type) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", note);
        values.put("date", date);
        values.put("type", type);
        values.put("status", "0");
        values.put("position_status", "0");
        values.put("remind_status", "0");
        values.put("remind_track_id", "");
        values.put("remind_time", "");
        return getWritableDatabase().insert(TABLE_NOTES, null, values);
    }

    /**
     * Leaves type, status, position and reminder columns untouched; returns the rows changed, 0
     * when no note has this id.
     */
    public int updateNote(String id, String title, String note, String date) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", note);
        values.put("date", date);
        return updateRow(id, values);
    }

    /**
     * With an id, that note wherever it is; with null, the notes of the view on screen
     * (MainActivity.noteArchiveFlag), newest first.
     */
    public ArrayList<NoteGetterSetter> getAllrecordForPrev(String id) {
        // With an id there is no position filter and no order. With null, the flag is compared as
        // text, e.g. flag 1 selects rows whose position_status is "1" (Archive).
        Cursor cursor = id != null
                ? getReadableDatabase().query(TABLE_NOTES, null, "id = ?", new String[]{id},
                null, null, null)
                : getReadableDatabase().query(TABLE_NOTES, null, "position_status = ?",
                new String[]{String.valueOf(MainActivity.noteArchiveFlag)}, null, null,
                "id DESC");
        ArrayList<NoteGetterSetter> list = new ArrayList<NoteGetterSetter>();
        // position_status is not copied into the model; an empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            NoteGetterSetter note = new NoteGetterSetter();
            note.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            note.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            note.setNoteTxt(cursor.getString(cursor.getColumnIndexOrThrow("note")));
            note.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
            note.setNotesType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            note.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
            note.setRemindStatus(cursor.getString(cursor.getColumnIndexOrThrow("remind_status")));
            note.setRemTractId(cursor.getString(cursor.getColumnIndexOrThrow("remind_track_id")));
            note.setRemindTime(cursor.getString(cursor.getColumnIndexOrThrow("remind_time")));
            list.add(note);
        }
        cursor.close();
        return list;
    }

    public int updatePositionStatus(String id, String status) {
        ContentValues values = new ContentValues();
        values.put("position_status", status);
        return updateRow(id, values);
    }

    /**
     * status is the note's current one: "1" becomes "0", anything else "1".
     */
    public int updateCheck(String id, String status) {
        ContentValues values = new ContentValues();
        // Toggle worked out: "1" gives "0", while "0" or "" gives "1"; a null status throws
        // NullPointerException.
        values.put("status", status.equals("1") ? "0" : "1");
        return updateRow(id, values);
    }

    /**
     * Returns 0 or 1, since id is the primary key.
     */
    public int deleteNotes(String id) {
        return getWritableDatabase().delete(TABLE_NOTES, "id = ?", new String[]{id});
    }

    /**
     * Deletes the notes in Trash only.
     */
    public int deleteAllNotes() {
        return getWritableDatabase().delete(TABLE_NOTES, "position_status = ?",
                new String[]{"2"});
    }

    /**
     * The id is bound as text; SQLite applies the column's integer affinity, so "5" matches row 5.
     */
    private int updateRow(String id, ContentValues values) {
        return getWritableDatabase().update(TABLE_NOTES, values, "id = ?", new String[]{id});
    }

    /**
     * Stores a reminder of the note and marks the note with it; remindTime is the text that the
     * home list shows. Returns the reminder's id.
     */
    public long insertReminder(String noteId, String title, long time, String remindTime) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("title", title);
        values.put("time", time);
        // If this insert fails, reminderId is -1 and the note below is still marked with "-1".
        long reminderId = getWritableDatabase().insert(TABLE_REMINDERS, null, values);
        // A fresh ContentValues keeps the reminder columns out of the notes update.
        values = new ContentValues();
        values.put("remind_status", "1");
        values.put("remind_track_id", String.valueOf(reminderId));
        values.put("remind_time", remindTime);
        // The row count of the note update is ignored.
        updateRow(noteId, values);
        return reminderId;
    }

    /**
     * The reminder's title and time columns, in that order.
     */
    public Cursor getReminder(String reminderId) {
        // ReminderEditActivity reads these by index: 0 for title and 1 for time.
        return getReadableDatabase().query(TABLE_REMINDERS, new String[]{"title", "time"},
                "id = ?", new String[]{reminderId}, null, null, null);
    }

    /**
     * Only the time changes; the reminder's title stays as stored.
     */
    public void updateReminder(String reminderId, long time, String remindTime) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        getWritableDatabase().update(TABLE_REMINDERS, values, "id = ?", new String[]{reminderId});
        values = new ContentValues();
        values.put("remind_time", remindTime);
        // The note is found by remind_track_id; if none matches, nothing changes.
        updateReminderNote(reminderId, values);
    }

    public void deleteReminder(String reminderId) {
        getWritableDatabase().delete(TABLE_REMINDERS, "id = ?", new String[]{reminderId});
        ContentValues values = new ContentValues();
        values.put("remind_status", "0");
        values.put("remind_track_id", "");
        values.put("remind_time", "");
        // Clearing the link makes the note show no reminder again.
        updateReminderNote(reminderId, values);
    }

    private void updateReminderNote(String reminderId, ContentValues values) {
        getWritableDatabase().update(TABLE_NOTES, values, "remind_track_id = ?",
                new String[]{reminderId});
    }
}
