/*
 * Shows the notebook's home list of notes and the menus that create, open and change them.
 * onResume sets the title and the add button's visibility from the shared
 * MainActivity.noteArchiveFlag (0 main list, 1 Archive, 2 Trash), then rebuilds the list 200 ms
 * later through getAllNotes. Each row opens the editor that matches its notes type, and its
 * options button opens showPopupWindow in per-note mode. Check, archive and delete actions write
 * through DatabaseHelper and rebuild the list only when the update reports more than zero rows. In
 * Trash mode the toolbar tool icon asks before deleting every note and the files their note text
 * points to.
 */
package com.gardatix.mynotebook.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatix.mynotebook.AddNote;
import com.gardatix.mynotebook.CheckActivity;
import com.gardatix.mynotebook.MainActivity;
import com.gardatix.mynotebook.R;
import com.gardatix.mynotebook.database.DatabaseHelper;
import com.gardatix.mynotebook.handwriting.HandwritingActivity;
import com.gardatix.mynotebook.model.NoteGetterSetter;
import com.gardatix.mynotebook.remind.ReminderAddActivity;
import com.gardatix.mynotebook.remind.ReminderEditActivity;
import com.gardatix.mynotebook.shoplist.ShoplistActivity;
import com.gardatix.mynotebook.voicerecord.VoiceRecordActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fragment that fills llInflate with one inflated row per database record and routes the toolbar
 * tool icon's clicks through onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated fragment_home layout; getAllNotes looks up txtNoNotes in it on each refresh.
     */
    View rootView;
    /**
     * Add button; it is shown only when noteArchiveFlag is 0, so new notes start only from the
     * main list.
     */
    FloatingActionButton fab;
    /**
     * Container that getAllNotes empties and refills on each refresh, so rows never pile up across
     * refreshes.
     */
    LinearLayout llInflate;
    /**
     * Shared DatabaseHelper from getInstance, used for every read and update in this fragment.
     */
    DatabaseHelper db;
    /**
     * Tool icon that lives in the host activity's layout, not in rootView, so it can be hidden
     * from here and stays hidden after the trash is emptied.
     */
    private ImageView imgTool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Declares that this fragment takes part in the options menu; this class adds no items
        // itself.
        setHasOptionsMenu(true);

        // Permits every StrictMode check on the calling thread, so the database reads that run on
        // the main thread in this fragment are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run before clickEvent, because clickEvent uses imgTool, which initView
        // looks up.
        initView();
        clickEvent();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTool:
                // Flag value 2 is Trash mode, where the tool icon asks to empty the trash instead
                // of offering the add menu.
                if (MainActivity.noteArchiveFlag == 2) {
                    showAlert();
                } else {
                    // Type 0 selects the add menu; the note fields are unused in that mode, so
                    // empty strings are passed.
                    showPopupWindow(imgTool, 0, "", "", "", "", "", "");
                }
                break;
        }
    }

    private void clickEvent() {
        imgTool.setOnClickListener(this);
    }

    private void initView() {

        db = DatabaseHelper.getInstance(getActivity());
        llInflate = rootView.findViewById(R.id.llInflate);
        fab = rootView.findViewById(R.id.fabHome);
        // Looked up through getActivity() because the icon belongs to the activity's toolbar, not
        // to this fragment's layout.
        imgTool = getActivity().findViewById(R.id.imgTool);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The add button anchors the popup on the toolbar icon rather than on itself, so
                // both entry points show the same menu in the same place.
                showPopupWindow(imgTool, 0, "", "", "", "", "", "");
            }

        });

        // Creates the BusinessNoteBook folder on external storage off the main thread; if it
        // already exists nothing happens, and the result of mkdirs is not checked.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String path = Environment.getExternalStorageDirectory()
                        + "/BusinessNoteBook/";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
        }).start();
    }

    /**
     * Builds and shows a popup menu anchored on v. Type 0 shows the add-note menu; any other type
     * shows the per-note menu, whose labels and actions depend on status, remindStatus and
     * noteArchiveFlag, and which uses id, remember_track_id, title and notesType to start
     * activities or update the row.
     */
    void showPopupWindow(View v, int type, final String status, final String remindStatus, final String id, final String remember_track_id, final String title, final String notesType) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        // Uses reflection to find PopupMenu's private mPopup helper and call its
        // setForceShowIcon(true), so menu items show their icons; if the field or method is not
        // found, the exception is printed and the menu shows without icons.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 0 is the add-note menu; each item starts the matching editor with no id, so that
        // editor creates a new note.
        if (type == 0) {
            popup.getMenuInflater().inflate(R.menu.menu_add_home, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.mnuNotes:
                            Intent notes = new Intent(getActivity(), AddNote.class);
                            startActivity(notes);
                            return true;

                        case R.id.mnuWriting:
                            Intent Writting = new Intent(getActivity(), HandwritingActivity.class);
                            // The "from" extra tells HandwritingActivity which mode to open in;
                            // "WriteonImage" below starts the same activity in its other mode.
                            Writting.putExtra("from", "Handwriting");
                            startActivity(Writting);
                            return true;

                        case R.id.mnuCheckList:
                            Intent CheckList = new Intent(getActivity(), CheckActivity.class);
                            startActivity(CheckList);
                            return true;

                        case R.id.mnuWriteOnImage:
                            Intent WriteOnImage = new Intent(getActivity(), HandwritingActivity.class);
                            WriteOnImage.putExtra("from", "WriteonImage");
                            startActivity(WriteOnImage);
                            return true;

                        case R.id.mnuRecording:
                            Intent Recording = new Intent(getActivity(), VoiceRecordActivity.class);
                            Recording.putExtra("from", "VoiceRecord");
                            startActivity(Recording);
                            return true;

                        case R.id.mnuShop:
                            Intent Shoplist = new Intent(getActivity(), ShoplistActivity.class);
                            Shoplist.putExtra("from", "Shoplist");
                            startActivity(Shoplist);
                            return true;
                        case R.id.mnuMoreApps:
                            // Opens a market search link through ACTION_VIEW; startActivity throws
                            // if no app on the device handles that scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
                            return true;
                    }
                    return false;
                }
            });
        } else {
            // Per-note menu; titles are adjusted before show() so one menu resource serves checked
            // and unchecked, reminded and unreminded, and archived and active notes.
            popup.getMenuInflater().inflate(R.menu.show_more_list, popup.getMenu());
            // status "1" means the note is checked, so the check item is relabeled to undo it.
            if (status.equals("1")) {
                popup.getMenu().findItem(R.id.check).setTitle("Uncheck");
                popup.getMenu().findItem(R.id.check).setIcon(R.drawable.check);
            }
            if (remindStatus.equals("1")) {
                popup.getMenu().findItem(R.id.remainder).setTitle("View Remind");
            }
            // In Archive mode the archive item becomes Un Archive, and on click it writes position
            // status "0" instead of "1".
            if (MainActivity.noteArchiveFlag == 1) {
                popup.getMenu().findItem(R.id.achive).setTitle("Un Archive");
                popup.getMenu().findItem(R.id.achive).setIcon(R.drawable.unarchive);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.viewDetails:
                            goToDetailsPage(id, notesType);
                            return true;

                        case R.id.check:
                            // The current status is passed along, and DatabaseHelper.updateCheck
                            // decides the new value from it; the list is rebuilt only if a row was
                            // updated.
                            CheckTask(id, status);
                            return true;

                        case R.id.remainder:
                            // An existing reminder opens the edit screen with its tracking id, and
                            // a missing one opens the add screen with the note's title.
                            if (remindStatus.equals("1")) {
                                Intent remind = new Intent(getActivity(), ReminderEditActivity.class);
                                remind.putExtra("Reminder_ID", remember_track_id);
                                remind.putExtra("id", id);
                                // Started for a result with request code 1, but this fragment does
                                // not override onActivityResult; the list instead refreshes in
                                // onResume when the user returns.
                                startActivityForResult(remind, 1);
                            } else {
                                Intent reminderAdd = new Intent(getActivity(), ReminderAddActivity.class);
                                reminderAdd.putExtra("title", title);
                                reminderAdd.putExtra("id", id);
                                startActivity(reminderAdd);
                            }
                            return true;

                        case R.id.achive:
                            if (MainActivity.noteArchiveFlag == 1) {
                                updatePositionStatus(id, "0");
                            } else {
                                updatePositionStatus(id, "1");
                            }
                            return true;
                        case R.id.delete:
                            // Delete writes position status "2", the same value as the Trash mode
                            // flag, instead of removing the row.
                            updatePositionStatus(id, "2");
                            return true;
                    }
                    return false;
                }
            });
        }
        popup.show();
    }

    /**
     * Rebuilds the list from db.getAllrecordForPrev(null), inflating one inflate_home_notes row
     * per record and wiring its click, options and reminder handlers. Any exception in the whole
     * pass is caught and ignored, which also covers getActivity() returning null when this runs
     * after the fragment is detached.
     */
    private void getAllNotes() {
        try {
            final TextView txtNoNotes = rootView
                    .findViewById(R.id.txtNoNotes);
            ArrayList<NoteGetterSetter> allData = db.getAllrecordForPrev(null);
            if (allData.size() > 0) {
                txtNoNotes.setVisibility(View.GONE);
                // Clears old rows before adding fresh ones, because this method runs again after
                // every check, archive, delete or resume.
                llInflate.removeAllViews();
                for (int i = 0; i < allData.size(); i++) {
                    final String id = allData.get(i).getId();
                    final String title = allData.get(i).getTitle();
                    final String remember_track_id = allData.get(i).getRemTractId();
                    final String remindTime = allData.get(i).getRemindTime();
                    final String status = allData.get(i).getStatus();
                    final String remindStatus = allData.get(i).getRemindStatus();
                    final String notesType = allData.get(i).getNotesType();

                    // Row fields are copied into final locals so the click listeners created below
                    // can capture them.
                    View row = getActivity().getLayoutInflater().inflate(
                            R.layout.inflate_home_notes, null);
                    TextView txtMsg = row.findViewById(R.id.txtMsg);
                    TextView txtDate = row.findViewById(R.id.txtDate);
                    LinearLayout llOption = row.findViewById(R.id.llOption);
                    RelativeLayout llForRemind = row.findViewById(R.id.llForRemind);
                    ImageView imgRemind = row.findViewById(R.id.imgRemind);
                    ImageView imgType = row.findViewById(R.id.imgType);

                    try {
                        // Default label is the type, a colon, then the title with line breaks
                        // turned into spaces; the branches below override it for some types.
                        txtMsg.setText(notesType + ": " + title.replaceAll("\n", " "));
                        if (notesType.equals("Checklist")) {
                            // A checklist without a title shows its first item instead: the note
                            // text is parsed as a JSON array and the "value" of element 0 is used;
                            // if parsing fails, the outer catch shows the raw title.
                            if (title.equals("")) {
                                JSONArray array_old = new JSONArray(allData.get(i).getNoteTxt());
                                txtMsg.setText(notesType + ": " + array_old.getJSONObject(0).getString("value"));
                            } else {
                                txtMsg.setText(notesType + ": " + title);
                            }
                            imgType.setBackgroundResource(R.drawable.checklist);

                        } else if (notesType.equals("Handwriting")) {
                            imgType.setBackgroundResource(R.drawable.handwriting);
                        } else if (notesType.equals("WriteonImage")) {
                            imgType.setBackgroundResource(R.drawable.photo_text);
                        } else if (notesType.equals("Shoplist")) {
                            imgType.setBackgroundResource(R.drawable.shop);
                        } else if (notesType.equals("VoiceRecord")) {
                            imgType.setBackgroundResource(R.drawable.voice_recording);
                            try {
                                // Voice notes keep extra text after a "*~*" marker in the title; a
                                // title made only of that marker shows just the type label.
                                if (title.equals("*~*")) {
                                    txtMsg.setText(notesType + ": ");
                                } else {
                                    if (title.contains("*~*")) {
                                        // The split pattern is a regular expression, so the label
                                        // keeps only the text before the first asterisk; for
                                        // "Memo*~*x" it shows "VoiceRecord: Memo".
                                        txtMsg.setText(notesType + ": " + title.split("\\*~*")[0]);
                                    } else {
                                        txtMsg.setText(notesType + ": " + title);
                                    }

                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building the label, such as a null title or notes
                        // type, falls back to the bare title.
                        txtMsg.setText(title);
                    }
                    txtDate.setText(allData.get(i).getDate());

                    // Checked notes, status "1", are struck through and greyed in every mode.
                    if (allData.get(i).getStatus().equals("1")) {
                        txtMsg.setPaintFlags(txtMsg.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        txtMsg.setTextColor(Color.parseColor("#999999"));
                    }
                    // In Trash mode each row shows a delete icon and hides the options button, so
                    // the per-note menu cannot be opened there.
                    if (MainActivity.noteArchiveFlag == 2) {
                        row.findViewById(R.id.imgDelete).setVisibility(View.VISIBLE);
                        llOption.setVisibility(View.GONE);
                    } else {
                        if (allData.get(i).getRemindStatus()
                                .equals("1")) {
                            imgRemind.setVisibility(View.VISIBLE);
                            // When a reminder is set, the date text shows the reminder time in red
                            // instead of the note date. getDimension returns pixels, so the size
                            // is given in pixels.
                            txtDate.setText(remindTime);
                            txtDate.setTextColor(Color.RED);
                            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size5dp));

                            // Tapping the reminder area opens the reminder editor for this note
                            // with the same extras as the menu's reminder item.
                            llForRemind.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent remind = new Intent(getActivity(), ReminderEditActivity.class);
                                    remind.putExtra("Reminder_ID", remember_track_id);
                                    remind.putExtra("id", id);
                                    startActivityForResult(remind, 1);
                                }
                            });
                        }
                    }
                    // The row is added before its listeners are set; this order makes no
                    // difference, because the listeners are only read when a click happens.
                    llInflate.addView(row);

                    row.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            goToDetailsPage(id, notesType);
                        }
                    });
                    llOption.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            try {
                                // The reminder screen gets the title without its voice-note
                                // marker; if trimming throws, for example on a null title, the
                                // catch retries with the title unchanged.
                                showPopupWindow(llOption, 1, status, remindStatus, id, remember_track_id, title.contains("*~*") ? title.split("\\*~*")[0] : title, notesType);
                            } catch (Exception e) {
                                showPopupWindow(llOption, 1, status, remindStatus, id, remember_track_id, title, notesType);
                            }
                        }
                    });
                }
            } else {
                // With no records, the container is emptied and the no-notes text is shown.
                llInflate.removeAllViews();
                txtNoNotes.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Chooses the editor from notesType and passes the note id so the editor loads that note.
     * Handwriting and WriteonImage share HandwritingActivity, told apart by the "from" extra, and
     * any unrecognized type opens AddNote as a plain note.
     */
    private void goToDetailsPage(String id, String notesType) {
        if (notesType.equals("Checklist")) {
            Intent CheckList = new Intent(getActivity(), CheckActivity.class);
            CheckList.putExtra("id", id);
            startActivity(CheckList);
        } else if (notesType.equals("Handwriting") || notesType.equals("WriteonImage")) {
            Intent Handwriting = new Intent(getActivity(), HandwritingActivity.class);
            Handwriting.putExtra("from", notesType);
            Handwriting.putExtra("id", id);
            startActivity(Handwriting);
        } else if (notesType.equals("VoiceRecord")) {
            Intent notes = new Intent(getActivity(), VoiceRecordActivity.class);
            notes.putExtra("from", notesType);
            notes.putExtra("id", id);
            startActivity(notes);
        } else if (notesType.equals("Shoplist")) {
            Intent notes = new Intent(getActivity(), ShoplistActivity.class);
            notes.putExtra("from", notesType);
            notes.putExtra("id", id);
            startActivity(notes);
        } else {
            Intent notes = new Intent(getActivity(), AddNote.class);
            notes.putExtra("id", id);
            startActivity(notes);
        }
    }

    private void CheckTask(String id, String status) {
        // The list is redrawn only when updateCheck returns a count above zero, so a failed update
        // leaves the rows as they were.
        long isNoteAsCheck = db.updateCheck(id, status);
        if (isNoteAsCheck > 0) {
            getAllNotes();
        }
    }

    /**
     * Moves a note between main list, archive and trash by writing s ("0", "1" or "2" in this
     * file's callers), then redraws when at least one row changed.
     */
    private void updatePositionStatus(String id, String s) {
        long isNoteMoved = db.updatePositionStatus(id, s);
        if (isNoteMoved > 0) {
            getAllNotes();
        }
    }

    /**
     * Confirmation for emptying the trash, shown only in Trash mode. On YES it deletes, for each
     * record from getAllrecordForPrev(null), the file at the path in its trimmed note text if one
     * exists, hides the tool icon, then calls deleteAllNotes and redraws when that reports a
     * deletion.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setTitle("Message");
        builder.setMessage("Are you sure you want to delete all notes in trash");
        // The add_view layout is inflated only to be set as the dialog's body below; no field of
        // it is read.
        final View view = getActivity().getLayoutInflater().inflate(
                R.layout.add_view, null);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<NoteGetterSetter> allData = db.getAllrecordForPrev(null);
                try {
                    if (allData.size() > 0) {
                        for (int i = 0; i < allData.size(); i++) {
                            // Note text is treated as a file path here; for records whose text is
                            // not a path, exists() is false and nothing is deleted.
                            File file = new File(allData.get(i).getNoteTxt().trim());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // The tool icon is hidden only if the file loop finishes without an exception;
                    // deleteAllNotes still runs after a failure because it sits outside the try.
                    imgTool.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long isAllNoteDeleted = db.deleteAllNotes();
                if (isAllNoteDeleted > 0) {
                    getAllNotes();
                }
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
        builder.create().show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag sets the title and hides the add button in Archive (1) and Trash (2);
        // any other value leaves both as they were.
        if (MainActivity.noteArchiveFlag == 0) {
            getActivity().setTitle("Business Notebook");
            fab.setVisibility(View.VISIBLE);
        } else if (MainActivity.noteArchiveFlag == 1) {
            getActivity().setTitle("Archive");
            fab.setVisibility(View.GONE);
        } else if (MainActivity.noteArchiveFlag == 2) {
            getActivity().setTitle("Trash");
            fab.setVisibility(View.GONE);
        }
        // The Handler is created on the main thread, so getAllNotes runs there 200 ms after resume
        // and can touch the views.
        Handler mhandler = new Handler();
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllNotes();
            }
        }, 200);
    }
}
