/*
 * Holds one notes row with every value as a String; DatabaseHelper.getAllrecordForPrev fills it
 * and the editors read it.
 */
package com.gardatix.mynotebook.model;

/**
 * One row of the notes table.
 */
public class NoteGetterSetter {
    /**
     * position_status is not held here. remindStatus is "1" when a reminder is set, and remTractId
     * is then the reminder's id as text, "" otherwise. A voice note's title holds
     * "title*~*description".
     */
    private String id, title, noteTxt, date, notesType, status, remindStatus, remTractId,
            remindTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoteTxt() {
        return noteTxt;
    }

    public void setNoteTxt(String noteTxt) {
        this.noteTxt = noteTxt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotesType() {
        return notesType;
    }

    public void setNotesType(String notesType) {
        this.notesType = notesType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(String remindStatus) {
        this.remindStatus = remindStatus;
    }

    public String getRemTractId() {
        return remTractId;
    }

    public void setRemTractId(String remTractId) {
        this.remTractId = remTractId;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
