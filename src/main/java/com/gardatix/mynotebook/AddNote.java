/*
 * Lets the user write or edit a plain-text note and stores it through DatabaseHelper. An "id"
 * extra selects an existing record, which showPopulateData loads into the body, title, date and
 * reminder fields; with no id, today's date is shown. Until the user fixes a title, a text watcher
 * copies the body into the title, and writeStatus, shared by the loader, the watcher and the title
 * focus listener, switches this off. Save-and-exit writes the note and closes; back closes without
 * saving.
 */
package com.gardatix.mynotebook;

import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatix.mynotebook.database.DatabaseHelper;
import com.gardatix.mynotebook.model.LineEditText;
import com.gardatix.mynotebook.model.NoteGetterSetter;
import com.gardatix.mynotebook.model.Utils;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddNote extends RootActivity {
    EditText edit_story, etTitle;
    ImageView imgTrash;
    TextView txtDate;
    DatabaseHelper db;
    String id = null, rememberStatus = "0", tempDir, tractId = "";
    ImageView imgMore, imgUndo;
    LinearLayout llSaveAndExit, llShare;
    boolean writeStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Allows every operation on the main thread, so the directory creation and database calls
        // below run on the UI thread without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LineEditText.colorSt = 0x826A3000;
        setContentView(R.layout.activity_add_note);

        edit_story = findViewById(R.id.edit_story);
        imgTrash = findViewById(R.id.imgTrash);
        imgUndo = findViewById(R.id.imgUndo);
        imgMore = findViewById(R.id.imgMore);
        etTitle = findViewById(R.id.etTitle);
        llSaveAndExit = findViewById(R.id.llSaveAndExit);
        llShare = findViewById(R.id.llShare);

        edit_story.requestFocus();

        // Flag value 2 opens the note read-only: both fields are disabled, the exit button reads
        // "Discard", and trash and undo replace the more button, each passing the note id to
        // Utils.showAlert.
        if (MainActivity.noteArchiveFlag == 2) {
            edit_story.setEnabled(false);
            etTitle.setEnabled(false);
            ((TextView) findViewById(R.id.txtExit)).setText("Discard");
            imgMore.setVisibility(View.GONE);
            imgUndo.setVisibility(View.VISIBLE);
            imgTrash.setVisibility(View.VISIBLE);

            imgTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showAlert(id, "del", AddNote.this, null);
                }
            });

            imgUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showAlert(id, "undo", AddNote.this, null);
                }
            });

        }


        txtDate = findViewById(R.id.txtDate);

        db = DatabaseHelper.getInstance(getApplicationContext());

        // id stays null for a new note, and the save and load paths branch on that.
        id = getIntent().getStringExtra("id");


        tempDir = Environment.getExternalStorageDirectory() + "/BusinessNoteBook/";
        File file = new File(tempDir);
        if (!file.exists())
            file.mkdirs();


        llSaveAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In read-only mode the button only closes the screen and nothing is written.
                if (MainActivity.noteArchiveFlag != 2) {

                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    // The stored date is always the save date in dd/MM/yyyy, even when an existing
                    // note is updated.
                    String date = format.format(Calendar.getInstance().getTime());
                    String noteInsert = edit_story.getText().toString();
                    if (id == null) {
                        // A new note with an empty body is not inserted, even if a title was
                        // typed; an existing note is updated even when emptied.
                        if (!noteInsert.equals("")) {
                            // Title newlines become spaces, which matters because the
                            // body-to-title mirror can copy a line break into the title.
                            db.insertNoteValue(etTitle.getText().toString().replaceAll("\n", " "),
                                    noteInsert, date, "Notes");
                        }
                    } else
                        db.updateNote(id, etTitle.getText().toString().replaceAll("\n", " "),
                                noteInsert, date);
                }

                finish();
            }
        });


        showPopulateData();
    }

    private void showPopulateData() {

        if (id != null) {
            ArrayList<NoteGetterSetter> alSelectData = db.getAllrecordForPrev(id);
            if (alSelectData.size() > 0) {

                edit_story.setText(alSelectData.get(0).getNoteTxt());
                txtDate.setText(alSelectData.get(0).getDate());
                etTitle.setText(alSelectData.get(0).getTitle());
                // A loaded title counts as one the user has set, so body edits leave it alone.
                writeStatus = etTitle.length() > 0;
                rememberStatus = alSelectData.get(0).getRemindStatus();
                tractId = alSelectData.get(0).getRemTractId();
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            String date = format.format(Calendar.getInstance().getTime());
            txtDate.setText(date);
        }

        edit_story.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change copies the whole body into the title. Once the body holds a line
                // break or passes 20 characters, the watcher removes itself, leaving the title
                // frozen at that text. For example, typing "Buy milk" gives the title "Buy milk";
                // typing a 21st character copies all 21 and then detaches.
                if (s.length() > 0) {
                    String string = s.toString();
                    if (!writeStatus) {
                        etTitle.setText(string);
                        if (string.contains("\n") || s.length() > 20) {
                            edit_story.removeTextChangedListener(this);
                        } else if (writeStatus) {
                            edit_story.removeTextChangedListener(this);
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

        // Sharing is wired only for editable notes. The popup reads the current title, body,
        // reminder status and tracking id at click time, so it sees unsaved edits.
        if (MainActivity.noteArchiveFlag != 2)
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openPopupMenu(AddNote.this, llShare, rememberStatus, etTitle.getText()
                            .toString(), edit_story.getText().toString(), id, tractId);
                }
            });


        etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Leaving the title with text in it stops mirroring. The watcher stays attached
                // but skips its work while writeStatus is true.
                if (!b)
                    if (etTitle.getText().toString().length() > 0)
                        writeStatus = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes without saving, then shows an ad.
        finish();
        StartAppAd.showAd(AddNote.this);
    }

}
