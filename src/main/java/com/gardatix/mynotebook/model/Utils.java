/*
 * Static helpers for a note screen's actions. openPopupMenu builds a menu whose items call Share
 * or ExportToPdf, change the note's status in the database, or start a reminder activity.
 * ExportToPdf writes a PDF into a folder on external storage, using addTitlePage for the content.
 * showAlert confirms a permanent delete or a restore against the database, and showOkAlert shows a
 * one-button message. Results reach the user only through dialogs, and the delete and restore
 * paths finish the calling activity.
 */
package com.gardatix.mynotebook.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.gardatix.mynotebook.R;
import com.gardatix.mynotebook.database.DatabaseHelper;
import com.gardatix.mynotebook.remind.ReminderAddActivity;
import com.gardatix.mynotebook.remind.ReminderEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    /**
     * Shared static state, reassigned at the start of every ExportToPdf call; it holds the export
     * folder path with a trailing slash.
     */
    private static String tempDir;
    /**
     * rememberStatus and story must not be null, since equals is called on them. A null id hides
     * the remind item and makes delete only finish the activity. rememberStatus "1" switches
     * reminders to the edit path keyed by tractId.
     */
    public static void openPopupMenu(final Activity activity,
            final View v, final String rememberStatus, final String title,
            final String story, final String id, final String tractId) {
        final DatabaseHelper db = DatabaseHelper.getInstance(activity);
        PopupMenu popupMenu = new PopupMenu(activity, v);
        // Reflection looks up PopupMenu's private mPopup helper and calls its
        // setForceShowIcon(true) so item icons appear. Any failure here, such as a missing field
        // or method, is caught and printed, and the menu still shows without icons.
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater().inflate(R.menu.share_export_list,
                popupMenu.getMenu());
        if (id == null) {
            popupMenu.getMenu().findItem(R.id.remind).setVisible(false);
        }
        // The same "1" check picks the edit activity in the remind case, so the title and the
        // action stay in step.
        if (rememberStatus.equals("1")) {
            popupMenu.getMenu().findItem(R.id.remind)
                    .setTitle("View Remind");
        }
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each handled item returns true to consume the click; any other item
                        // falls through to false.
                        switch (item.getItemId()) {
                            case R.id.share:
                                Share(title, story, v, activity);
                                return true;
                            case R.id.export:
                                // An empty story blocks export with a message, the same check
                                // Share makes.
                                if (story.equals("")) {
                                    showOkAlert("Please write something",
                                            activity);
                                } else {
                                    ExportToPdf(activity, title, story);
                                    
                                }
                                return true;
                            case R.id.delete:
                                // Sets the status to "2" instead of removing the row; the
                                // permanent removal happens through showAlert's delete path.
                                if (id != null) {
                                    db.updatePositionStatus(id, "2");
                                }
                                activity.finish();
                                return true;
                            case R.id.remind:
                                if (story.equals("")) {
                                    showOkAlert("Please write something",
                                            activity);
                                } else {
                                    // An existing reminder is opened for editing by tractId, with
                                    // request code 1 so the result returns to the activity. A new
                                    // reminder receives the note's title and id and is started
                                    // without a result.
                                    if (rememberStatus.equals("1")) {
                                        Intent in = new Intent(activity,
                                                ReminderEditActivity.class);
                                        in.putExtra("Reminder_ID", tractId);
                                        activity.startActivityForResult(in, 1);
                                    } else {
                                        Intent in = new Intent(activity,
                                                ReminderAddActivity.class);
                                        in.putExtra("title", title);
                                        in.putExtra("id", id);
                                        activity.startActivity(in);
                                    }
                                }
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                });

        popupMenu.show();
    }

    /**
     * For a non-empty story, sends it through a system chooser so the user picks the target app:
     * the title travels as the subject and the story as the plain-text body.
     */
    public static void Share(String title, String story,View v,Activity activity) {
        if (story.equals("")) {
            showOkAlert("Please Write something",activity);
        } else {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TEXT, story);
            activity.startActivity(Intent.createChooser(sendIntent,
                    "Sahre Via Business Notebook"));
        }

    }

    /**
     * The folder is created on first use. The file name embeds the current time in milliseconds,
     * so each export creates a new file instead of overwriting an earlier one.
     */
    public static void ExportToPdf(Activity activity, String title, String story) {
        tempDir = Environment.getExternalStorageDirectory() + "/"
                + "BusinessNoteBook" + "/";
        File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = "note" + String.valueOf(new Date().getTime()) + ".PDF";

        Document document = new Document(PageSize.A4);
        File f = new File(tempDir + fileName);
        // The stream is closed even when opening the document or adding the page fails, and only
        // a written PDF is reported as downloaded.
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Binds the document to the stream; this must come before open so the added content is
            // written to the file.
            PdfWriter.getInstance(document, out);

            document.open();
            /* adding text */
            addTitlePage(document, activity, title, story);
            // Closing the document finishes the PDF before try-with-resources closes the stream,
            // and the success message appears only after that.
            document.close();
            showOkAlert("Your Notes downloaded Successfully.\n Please Find  BusinessNoteBook Folder",activity);
        } catch (Exception e) {
            showOkAlert("Your Notes could not be downloaded.", activity);
        }
    }

    /**
     * Lays out a centred, grey, underlined 22-point title. Below it comes a block holding "Title"
     * and today's date in dd/MM/yyyy, then the story in normal weight.
     */
    private static void addTitlePage(Document document, Activity activity,
            String title, String story) throws DocumentException {
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD
                | Font.UNDERLINE, BaseColor.GRAY);
        Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        // Add title
        Paragraph preface = new Paragraph();
        preface.setFont(titleFont);
        preface.add(title + "\n");
        preface.setAlignment(Element.ALIGN_CENTER);
        document.add(preface);
        // First page

        Paragraph para = new Paragraph();
        para.setFont(boldFont);
        para.add("\n \n Title : " + title);
        // If getting or formatting the date fails, the date line is left out and the rest of the
        // page is still built.
        try {
            Date today = Calendar.getInstance().getTime();
            String todayText = new SimpleDateFormat("dd/MM/yyyy")
                    .format(today);
            para.add("\n Date : " + todayText);
        } catch (Exception e) {

        }

        // Paragraph.setFont applies to text added afterwards, so the title and date lines stay
        // bold and the story is normal.
        para.setFont(normalFont);
        para.add("\n" + story);
        para.setFont(boldFont);
        document.add(para);
        document.newPage();
    }

    /**
     * status "del" asks for a permanent delete; any other value asks to restore the note by
     * setting its status to "0". val is an optional path to a file belonging to the note. The
     * Cancel button only closes the dialog.
     */
    public static void showAlert(final String id, final String status,
            final Activity activity, final String val) {
        final DatabaseHelper db = DatabaseHelper.getInstance(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Message");
        String st;
        if (status.equals("del")) {
            st = "Are you sure you want to \n permanently delete this note?";
        } else {
            st = " Do you want to restore note?";
        }
        builder.setMessage(st);

        LayoutInflater layoutInflaterManager = activity.getLayoutInflater();

        // Inflated with no parent and set as the dialog's custom view below the message.
        View view = layoutInflaterManager.inflate(R.layout.add_view,
                null);
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {//alert yes

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (status.equals("del")) {
                            int del = db.deleteNotes(id);
                            // The file is removed only when deleteNotes reports at least one
                            // deleted row, so a failed database delete keeps the file.
                            if (del > 0 && val != null) {
                                File del_file = new File(val);
                                if (del_file.exists()) {
                                    del_file.delete();
                                }
                            }
                        } else
                            db.updatePositionStatus(id, "0");
                        // Runs after either choice, so the caller's screen closes once the note is
                        // deleted or restored.
                        activity.finish();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });

        builder.setView(view);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the message with a single OK button. The empty listener adds no action, and pressing
     * the button simply dismisses the dialog.
     */
    private static void showOkAlert(String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Message");
        builder.setMessage(message);

        LayoutInflater layoutInflaterManager = activity.getLayoutInflater();

        View view = layoutInflaterManager.inflate(R.layout.add_view,
                null);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setView(view);
        AlertDialog alert = builder.create();
        alert.show();

    }

}
