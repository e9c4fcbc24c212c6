/*
 * Tests the main list, which shows one row per note for the selected view. Notes are inserted
 * straight into db, and updatePositionStatus moves them: status "1" files a note in Archive and
 * "2" in Trash, while Home shows the rest. home refreshes the list, view switches views by menu
 * id, and rowMenu with pick drives each row's popup menu.
 */
package com.gardatix.mynotebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import com.gardatix.mynotebook.shoplist.ShoplistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Screens {

    @Test
    public void homeListShowsEachNoteOrNoNotes() {
        assertEquals("Business Notebook", main.get().getTitle());
        // The empty-list text shows only while no row is listed.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.txtNoNotes).getVisibility());

        db.insertNoteValue("Groceries", "milk", "01/02/2026", "Notes");
        home();
        assertEquals(1, rows().getChildCount());
        // A row reads type and title, with the note's date in txtDate.
        assertEquals("Notes: Groceries", rowText(0, R.id.txtMsg).getText().toString());
        assertEquals("01/02/2026", rowText(0, R.id.txtDate).getText().toString());
        assertEquals(View.GONE, main.get().findViewById(R.id.txtNoNotes).getVisibility());
    }

    @Test
    public void eachViewShowsOnlyItsOwnNotes() {
        db.insertNoteValue("Home note", "a", "01/02/2026", "Notes");
        db.updatePositionStatus(String.valueOf(db.insertNoteValue("Old note", "b", "01/02/2026", "Notes")), "1");
        db.updatePositionStatus(String.valueOf(db.insertNoteValue("Bin note", "c", "01/02/2026", "Notes")), "2");

        view(R.id.mnuArchive);
        assertEquals("Archive", main.get().getTitle());
        // fabHome is hidden in Archive and shown again on Home, and Trash rows hide their llOption
        // area.
        assertEquals(View.GONE, main.get().findViewById(R.id.fabHome).getVisibility());
        assertEquals(1, rows().getChildCount());
        assertEquals("Notes: Old note", rowText(0, R.id.txtMsg).getText().toString());

        view(R.id.mnuTrash);
        assertEquals("Trash", main.get().getTitle());
        assertEquals(1, rows().getChildCount());
        assertEquals("Notes: Bin note", rowText(0, R.id.txtMsg).getText().toString());
        assertEquals(View.GONE, rows().getChildAt(0).findViewById(R.id.llOption).getVisibility());

        view(R.id.mnuHome);
        assertEquals("Business Notebook", main.get().getTitle());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.fabHome).getVisibility());
        assertEquals(1, rows().getChildCount());
        assertEquals("Notes: Home note", rowText(0, R.id.txtMsg).getText().toString());
    }

    @Test
    public void rowMenuChecksArchivesAndDeletes() {
        String id = String.valueOf(db.insertNoteValue("Task", "t", "01/02/2026", "Shoplist"));
        home();
        rowMenu(0);
        // Check strikes the title through and renames the menu item to "Uncheck"; picking it again
        // clears the flag.
        pick(R.id.check);
        assertTrue((rowText(0, R.id.txtMsg).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        rowMenu(0);
        assertEquals("Uncheck", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.check).getTitle());
        pick(R.id.check);
        assertEquals(0, rowText(0, R.id.txtMsg).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        rowMenu(0);
        pick(R.id.viewDetails);
        // View details opens the editor that matches the note type, here ShoplistActivity for
        // "Shoplist", with the id as a string extra.
        Intent details = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ShoplistActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("id"));

        rowMenu(0);
        // Archiving drops the row from Home. In Archive the item reads "Un Archive", and delete
        // moves the note on to Trash.
        pick(R.id.achive);
        assertEquals(0, rows().getChildCount());
        view(R.id.mnuArchive);
        rowMenu(0);
        assertEquals("Un Archive", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.achive).getTitle());
        pick(R.id.delete);
        assertEquals(0, rows().getChildCount());
        view(R.id.mnuTrash);
        assertEquals(1, rows().getChildCount());
    }

    @Test
    public void emptyingTrashDeletesOnlyTrashedNotesAndFiles() throws Exception {
        File kept = new File(main.get().getCacheDir(), "kept.png");
        File trashed = new File(main.get().getCacheDir(), "trashed.png");
        assertTrue(kept.createNewFile() && trashed.createNewFile());
        // For Handwriting notes the stored text is the image file's path, which emptying Trash
        // removes along with the record.
        String keptId = String.valueOf(db.insertNoteValue("k", kept.getPath(), "01/02/2026", "Handwriting"));
        String trashedId = String.valueOf(db.insertNoteValue("t", trashed.getPath(), "01/02/2026", "Handwriting"));
        db.updatePositionStatus(trashedId, "2");

        view(R.id.mnuTrash);
        // imgTool asks for confirmation. Afterwards Trash is empty and the button hides, while the
        // note outside Trash and its file remain.
        main.get().findViewById(R.id.imgTool).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, rows().getChildCount());
        assertEquals(View.GONE, main.get().findViewById(R.id.imgTool).getVisibility());
        assertFalse(trashed.exists());
        assertEquals(0, db.getAllrecordForPrev(trashedId).size());
        assertTrue(kept.exists());
        assertEquals(1, db.getAllrecordForPrev(keptId).size());
    }

    @Test
    public void moreAppsStartsMarketSearch() {
        main.get().findViewById(R.id.fabHome).performClick();
        // The more-apps entry in the fab menu opens a market: URI with ACTION_VIEW.
        pick(R.id.mnuMoreApps);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
    }
}
