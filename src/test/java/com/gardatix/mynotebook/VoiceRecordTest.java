/*
 * Walks a voice note through recording from the home screen's add menu, saving with a title and
 * description, reopening from the home list and deleting from the Trash view, checking both the
 * screens and the database at each stage.
 */
package com.gardatix.mynotebook;

import android.content.DialogInterface;

import com.gardatix.mynotebook.model.NoteGetterSetter;
import com.gardatix.mynotebook.voicerecord.VoiceRecordActivity;

import org.junit.Test;

import java.io.File;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceRecordTest extends Screens {

    @Test
    public void recordingIsSavedReopenedAndDeletedWithItsFile() throws Exception {
        shadowOf(main.get().getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        VoiceRecordActivity voice = add(R.id.mnuRecording, VoiceRecordActivity.class);
        voice.findViewById(R.id.imgRecord).performClick();
        voice.findViewById(R.id.imgStop).performClick();
        type(voice, R.id.etTitle, "Memo");
        type(voice, R.id.etDesc, "Call Bob");
        voice.findViewById(R.id.imgSave).performClick();
        assertTrue(voice.isFinishing());

        NoteGetterSetter note = db.getAllrecordForPrev(null).get(0);
        assertEquals("VoiceRecord", note.getNotesType());
        // The note's text holds the path of its audio file, and that file must sit in a folder
        // named BusinessNoteBook.
        File audio = new File(note.getNoteTxt());
        assertEquals("BusinessNoteBook", audio.getParentFile().getName());
        home();
        assertEquals("VoiceRecord: Memo", text(rows().getChildAt(0), R.id.txtMsg));

        voice = open(0, VoiceRecordActivity.class);
        assertEquals("Memo", text(voice, R.id.etTitle));
        assertEquals("Call Bob", text(voice, R.id.etDesc));

        // The file is made if recording left none, so the final check proves deletion removed it
        // rather than that it never existed.
        assertTrue(audio.exists() || audio.createNewFile());
        // Status "2" is set straight in the database so that the Trash view lists the note at row
        // 0.
        db.updatePositionStatus(note.getId(), "2");
        view(R.id.mnuTrash);
        open(0, VoiceRecordActivity.class).findViewById(R.id.imgTrash).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getAllrecordForPrev(note.getId()).size());
        assertFalse(audio.exists());
    }
}
