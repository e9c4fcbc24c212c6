/*
 * Drives each note editor through Robolectric as a user would, then checks both the screen and the
 * database behind db. Most tests follow one path: add yields an empty editor for a menu entry,
 * type fills fields, a save, share or delete control is clicked, home refreshes the list, and open
 * reopens a row so the stored note can be read back. getAllrecordForPrev(null) serves as the count
 * of every stored note, so each test relies on starting with an empty database.
 */
package com.gardatix.mynotebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gardatix.mynotebook.model.NoteGetterSetter;
import com.gardatix.mynotebook.shoplist.ShoplistActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorsTest extends Screens {

    @Test
    public void textNoteIsSavedListedAndEditedInPlace() {
        AddNote note = add(R.id.mnuNotes, AddNote.class);
        // Saving with nothing typed stores no note, so the count stays at zero.
        note.findViewById(R.id.llSaveAndExit).performClick();
        assertEquals(0, db.getAllrecordForPrev(null).size());

        note = add(R.id.mnuNotes, AddNote.class);
        // The title is filled from the story's text while it is still empty: typing "Buy milk"
        // makes etTitle read "Buy milk" too.
        type(note, R.id.edit_story, "Buy milk");
        assertEquals("Buy milk", text(note, R.id.etTitle));
        note.findViewById(R.id.llSaveAndExit).performClick();
        assertTrue(note.isFinishing());
        home();
        // Home rows read as type, colon and title, e.g. "Notes: Buy milk".
        assertEquals("Notes: Buy milk", text(rows().getChildAt(0), R.id.txtMsg));

        note = open(0, AddNote.class);
        assertEquals("Buy milk", text(note, R.id.edit_story));
        // Once the title holds text, editing the story leaves it alone; only typing in etTitle
        // itself changes it.
        type(note, R.id.edit_story, "Buy bread");
        assertEquals("Buy milk", text(note, R.id.etTitle));
        type(note, R.id.etTitle, "Bakery");
        // Saving an opened note updates it in place: still one record, with the new title and text
        // and the same type.
        note.findViewById(R.id.llSaveAndExit).performClick();
        ArrayList<NoteGetterSetter> all = db.getAllrecordForPrev(null);
        assertEquals(1, all.size());
        assertEquals("Bakery", all.get(0).getTitle());
        assertEquals("Buy bread", all.get(0).getNoteTxt());
        assertEquals("Notes", all.get(0).getNotesType());
    }

    @Test
    public void checklistKeepsItsRowsAndChecks() {
        // Each text typed into etPlus becomes its own row in llInflate, so three items give three
        // rows.
        CheckActivity check = add(R.id.mnuCheckList, CheckActivity.class);
        for (String item : new String[]{"Milk", "Eggs", "Tea"})
            type(check, R.id.etPlus, item);
        LinearLayout list = check.findViewById(R.id.llInflate);
        assertEquals(3, list.getChildCount());
        // Row 0 (Milk) is ticked and row 1 (Eggs) removed before saving, leaving Milk checked and
        // Tea unchecked.
        list.getChildAt(0).findViewById(R.id.chk).performClick();
        list.getChildAt(1).findViewById(R.id.imgClosse).performClick();
        check.findViewById(R.id.imgSave).performClick();
        assertTrue(check.isFinishing());
        // The checklist is stored as a JSON array of check/value objects in list order. With no
        // title typed, the home row's title comes from the first item.
        assertEquals("[{\"check\":true,\"value\":\"Milk\"},{\"check\":false,\"value\":\"Tea\"}]",
                db.getAllrecordForPrev(null).get(0).getNoteTxt());
        home();
        assertEquals("Checklist: Milk", text(rows().getChildAt(0), R.id.txtMsg));

        // Reopening rebuilds the rows from that JSON, keeping the removal and both check states.
        check = open(0, CheckActivity.class);
        list = check.findViewById(R.id.llInflate);
        assertEquals(2, list.getChildCount());
        assertEquals("Milk", text(list.getChildAt(0), R.id.etTxt));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chk)).isChecked());
        assertEquals("Tea", text(list.getChildAt(1), R.id.etTxt));
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.chk)).isChecked());
    }

    @Test
    public void shoppingListKeepsEveryItemTickedOrNot() {
        ShoplistActivity shop = add(R.id.mnuShop, ShoplistActivity.class);
        // Adding with an empty item name shows a toast and inserts no row.
        shop.findViewById(R.id.imgAdd).performClick();
        assertEquals("Please write shoping name", ShadowToast.getTextOfLatestToast());
        LinearLayout list = shop.findViewById(R.id.llInflate);
        assertEquals(0, list.getChildCount());
        for (String item : new String[]{"Apples", "Bread"}) {
            type(shop, R.id.etPlus, item);
            shop.findViewById(R.id.imgAdd).performClick();
        }
        // Clicking a row opens a dialog for quantity and price; confirming writes them into the
        // row's description as "Qty 3 Price 2.5".
        list.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etCount)).setText("3");
        ((EditText) dialog.findViewById(R.id.etPrice)).setText("2.5");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Qty 3 Price 2.5", text(list.getChildAt(0), R.id.txtDesc));
        // Confirming the dialog again without edits keeps the values, which the reopened list
        // shows as well.
        list.getChildAt(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Ticking turns the tag of imageTick from "tick" to "ticked"; only Bread is ticked here.
        list.getChildAt(1).findViewById(R.id.imageTick).performClick();

        // Saving without a title sets an error on etTitle and keeps the screen open; it finishes
        // only once a title is typed.
        shop.findViewById(R.id.imgSave).performClick();
        assertNotNull(((EditText) shop.findViewById(R.id.etTitle)).getError());
        assertFalse(shop.isFinishing());
        type(shop, R.id.etTitle, "Market");
        shop.findViewById(R.id.imgSave).performClick();
        assertTrue(shop.isFinishing());
        home();
        assertEquals("Shoplist: Market", text(rows().getChildAt(0), R.id.txtMsg));

        // Both items survive the reload, ticked or not, with Apples keeping its quantity and
        // price.
        shop = open(0, ShoplistActivity.class);
        list = shop.findViewById(R.id.llInflate);
        assertEquals(2, list.getChildCount());
        assertEquals("Apples", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("Qty 3 Price 2.5", text(list.getChildAt(0), R.id.txtDesc));
        assertEquals("tick", list.getChildAt(0).findViewById(R.id.imageTick).getTag());
        assertEquals("Bread", text(list.getChildAt(1), R.id.txtTitle));
        assertEquals("ticked", list.getChildAt(1).findViewById(R.id.imageTick).getTag());
    }

    @Test
    public void shareSendsTitleAndText() {
        AddNote note = add(R.id.mnuNotes, AddNote.class);
        type(note, R.id.edit_story, "Call the bank");
        // llShare opens a menu; its share item starts a chooser whose EXTRA_INTENT holds the
        // ACTION_SEND intent.
        note.findViewById(R.id.llShare).performClick();
        pick(R.id.share);
        Intent send = shadowOf(note).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // With no title typed, the auto-filled title equals the story, so subject and text match.
        assertEquals("Call the bank", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Call the bank", send.getStringExtra(Intent.EXTRA_TEXT));

        CheckActivity check = add(R.id.mnuCheckList, CheckActivity.class);
        type(check, R.id.etTitleChk, "Trip");
        type(check, R.id.etPlus, "Tent");
        type(check, R.id.etPlus, "Map");
        // The checklist opens the same menu from imgMore. Its subject is the typed title, and its
        // text numbers each item from 1 with a fixed symbol before the name.
        check.findViewById(R.id.imgMore).performClick();
        pick(R.id.share);
        send = shadowOf(check).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("1. \uD83D\uDDF9Tent\n2. \uD83D\uDDF9Map"));
    }

    @Test
    public void exportWritesPdfWithTitleAndItems() throws Exception {
        ShoplistActivity shop = add(R.id.mnuShop, ShoplistActivity.class);
        type(shop, R.id.etTitle, "Market");
        type(shop, R.id.etPlus, "Apples");
        shop.findViewById(R.id.imgAdd).performClick();
        shop.findViewById(R.id.imgMore).performClick();
        pick(R.id.export);

        // Export writes into BusinessNoteBook under external storage with a name of "note", digits
        // and ".PDF", so this filter matches only exported files.
        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "BusinessNoteBook")
                .listFiles((dir, name) -> name.matches("note\\d+\\.PDF"));
        assertEquals(1, pdfs.length);
        // Only page 1 is read, and the text is passed as the assertion message so a failure shows
        // what was extracted.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdfs[0].getPath()), 1);
        assertTrue(text, text.contains("Title : Market") && text.contains("Name: Apples"));
    }

    @Test
    public void failedExportIsNotReportedAsDone() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "BusinessNoteBook");
        // Replacing the folder with a plain file of the same name makes every export write fail.
        // File.delete succeeds only on an existing, empty folder, so that state is a precondition.
        assertTrue(folder.delete() && folder.createNewFile());
        AddNote note = add(R.id.mnuNotes, AddNote.class);
        type(note, R.id.edit_story, "Plan");
        note.findViewById(R.id.llShare).performClick();
        pick(R.id.export);
        // Each of the three editors must report the failed export in an alert dialog with this
        // message.
        assertEquals("Your Notes could not be downloaded.", message());

        CheckActivity check = add(R.id.mnuCheckList, CheckActivity.class);
        type(check, R.id.etPlus, "Tent");
        check.findViewById(R.id.imgMore).performClick();
        pick(R.id.export);
        assertEquals("Your Notes could not be downloaded.", message());

        ShoplistActivity shop = add(R.id.mnuShop, ShoplistActivity.class);
        type(shop, R.id.etPlus, "Apples");
        shop.findViewById(R.id.imgAdd).performClick();
        shop.findViewById(R.id.imgMore).performClick();
        pick(R.id.export);
        assertEquals("Your Notes could not be downloaded.", message());
    }

    /**
     * Used right after each export to read the alert that export just raised.
     */
    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void deleteFromEditorMovesNoteToTrash() {
        // insertNoteValue returns the new row's id, kept as a string to compare with getId.
        String id = String.valueOf(db.insertNoteValue("Plan", "steps", "01/02/2026", "Notes"));
        home();
        AddNote note = open(0, AddNote.class);
        note.findViewById(R.id.llShare).performClick();
        // Delete from the editor's menu closes it and moves the note to Trash without erasing it:
        // Trash has one row and the record still exists.
        pick(R.id.delete);
        assertTrue(note.isFinishing());
        view(R.id.mnuTrash);
        assertEquals(1, rows().getChildCount());
        assertEquals(id, db.getAllrecordForPrev(null).get(0).getId());
    }

    @Test
    public void trashEditorRestoresOrDeletesForGood() {
        // Status "2" puts a note in Trash. Both notes are trashed, and row 0 is "Back", the one
        // inserted last.
        db.updatePositionStatus(String.valueOf(db.insertNoteValue("Gone", "x", "01/02/2026", "Notes")), "2");
        db.updatePositionStatus(String.valueOf(db.insertNoteValue("Back", "y", "01/02/2026", "Notes")), "2");
        view(R.id.mnuTrash);
        AddNote note = open(0, AddNote.class);
        assertEquals("Back", text(note, R.id.etTitle));
        // Undo asks for confirmation; the positive answer restores the note and closes the editor.
        note.findViewById(R.id.imgUndo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(note.isFinishing());

        // Trash is still the listed view, so row 0 is now "Gone". imgTrash with a positive answer
        // deletes it for good, leaving Trash empty while Home holds only the restored note.
        home();
        note = open(0, AddNote.class);
        note.findViewById(R.id.imgTrash).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        home();
        assertEquals(0, rows().getChildCount());
        view(R.id.mnuHome);
        assertEquals(1, rows().getChildCount());
        assertEquals("Notes: Back", text(rows().getChildAt(0), R.id.txtMsg));
    }

    @Test
    public void backClosesEditorWithoutSaving() {
        AddNote note = add(R.id.mnuNotes, AddNote.class);
        type(note, R.id.edit_story, "Draft");
        // Back finishes the editor, starts nothing and stores no record of the typed draft.
        note.onBackPressed();
        assertTrue(note.isFinishing());
        assertNull(shadowOf(note).getNextStartedActivity());
        assertEquals(0, db.getAllrecordForPrev(null).size());
    }
}
