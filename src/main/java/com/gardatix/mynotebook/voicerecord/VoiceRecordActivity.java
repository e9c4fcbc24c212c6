/*
 * Edits one voice note: given an "id" extra it loads that note, otherwise it starts a new one. One
 * MediaRecorder field holds any recording, and record, play, save and destroy each stop it first,
 * so at most one is open. audioPath ties recording, playback, sharing and the stored note
 * together. Saving joins title and description with "*~*". In the Trash view (noteArchiveFlag 2)
 * editing and recording are hidden and save only closes. The more menu opens the reminder screens
 * for a stored note.
 */
package com.gardatix.mynotebook.voicerecord;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatix.mynotebook.MainActivity;
import com.gardatix.mynotebook.R;
import com.gardatix.mynotebook.RootActivity;
import com.gardatix.mynotebook.database.DatabaseHelper;
import com.gardatix.mynotebook.model.NoteGetterSetter;
import com.gardatix.mynotebook.model.Utils;
import com.gardatix.mynotebook.remind.ReminderAddActivity;
import com.gardatix.mynotebook.remind.ReminderEditActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Voice note: records an audio file into the BusinessNoteBook folder and plays it. The note's
 * title is stored as "title*~*description" and its text is the audio file's path.
 */
public class VoiceRecordActivity extends RootActivity implements View.OnClickListener {
    EditText etTitle, etDesc;
    TextView txtDate;
    ImageView imgSave, imgMore, imgTrash, imgUndo, imgRecord, imgStop, imgPlay;
    DatabaseHelper db;
    MediaRecorder recorder;
    /**
     * Defaults for a new note: id null means not stored yet, audioPath "" means nothing recorded,
     * rememberStatus "0" means no reminder.
     */
    String tempDir = "", audioPath = "", date = "", id = null, rememberStatus = "0", tractId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_voice_record);
        initView();
        clickEvent();
    }

    private void initView() {
        db = DatabaseHelper.getInstance(getApplicationContext());
        etTitle = findViewById(R.id.etTitle);
        etDesc = findViewById(R.id.etDesc);
        txtDate = findViewById(R.id.txtDate);
        imgSave = findViewById(R.id.imgSave);
        imgMore = findViewById(R.id.imgMore);
        imgTrash = findViewById(R.id.imgTrash);
        imgUndo = findViewById(R.id.imgUndo);
        imgRecord = findViewById(R.id.imgRecord);
        imgStop = findViewById(R.id.imgStop);
        imgPlay = findViewById(R.id.imgPlay);
        // The folder sits at the external storage root; the result of mkdirs is not checked.
        tempDir = Environment.getExternalStorageDirectory() + "/BusinessNoteBook/";
        File mDir = new File(tempDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        id = getIntent().getStringExtra("id");
        // saveNotes writes this field, so updating a stored note stores today's date, not the
        // loaded one that txtDate shows.
        date = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        txtDate.setText(date);

        // In Trash the note can only be played, deleted for good with its file, or restored.
        if (MainActivity.noteArchiveFlag == 2) {
            etTitle.setEnabled(false);
            etDesc.setEnabled(false);
            imgRecord.setVisibility(View.GONE);
            imgStop.setVisibility(View.GONE);
            imgMore.setVisibility(View.GONE);
            imgUndo.setVisibility(View.VISIBLE);
            imgTrash.setVisibility(View.VISIBLE);
            imgTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlert(id, "del", VoiceRecordActivity.this, audioPath);
                }
            });
            imgUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlert(id, "undo", VoiceRecordActivity.this, null);
                }
            });
        }
        // Runs after id is read; the Trash setup above does not depend on it.
        showPopulateData();
    }

    private void clickEvent() {
        imgSave.setOnClickListener(this);
        imgRecord.setOnClickListener(this);
        imgStop.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgMore.setOnClickListener(this);
    }

    private void showPopulateData() {
        if (id != null) {
            // Fetched by id, so the note loads whatever view it sits in.
            ArrayList<NoteGetterSetter> recordList = db.getAllrecordForPrev(id);
            if (recordList.size() > 0) {
                rememberStatus = recordList.get(0).getRemindStatus();
                tractId = recordList.get(0).getRemTractId();
                // A limit of 2 splits at the first marker only, e.g. "Call*~*a*~*b" gives "Call"
                // and "a*~*b". A title without the marker gives one part and leaves the
                // description empty.
                String[] title = recordList.get(0).getTitle().split("\\*~\\*", 2);
                etTitle.setText(title[0]);
                if (title.length > 1)
                    etDesc.setText(title[1]);
                audioPath = recordList.get(0).getNoteTxt();
                txtDate.setText(recordList.get(0).getDate());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgRecord:
                if (checkPermission())
                    startRecording();
                else
                    ActivityCompat.requestPermissions(this,
                            new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case R.id.imgStop:
                stopRecording();
                break;
            case R.id.imgPlay:
                play();
                break;
            case R.id.imgMore:
                showOptionMore();
                break;
            case R.id.imgSave:
                // Trash notes close without writing.
                if (MainActivity.noteArchiveFlag != 2)
                    saveNotes();
                finish();
                break;
        }
    }

    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results follow the request order. A cancelled request gives empty arrays, which the
        // length check turns into the toast. requestCode is not checked.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            startRecording();
        else
            Toast.makeText(this, "Need microphone and storage Permission for recording",
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Each recording goes to a new file named by the current time in milliseconds.
     */
    private void startRecording() {
        // Stops any earlier recording so its file is finished. Each take gets its own name, e.g.
        // Voice_123456.3gp.
        stopRecording();
        audioPath = tempDir + "Voice_" + new Date().getTime() + ".3gp";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(audioPath);
        // If prepare or start fails, only the stack trace is printed; audioPath already names the
        // new file.
        try {
            recorder.prepare();
            recorder.start();
            Toast.makeText(this, "Recording", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws when nothing valid was captured, e.g. right after start; it is
                // caught so release still runs.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    private void play() {
        // Ends any recording first so the file can be read.
        stopRecording();
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(audioPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Any failure ends here, including an empty audioPath.
            Toast.makeText(this, "Nothing recorded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A new note with nothing recorded is not stored; a stored one is updated.
     */
    private void saveNotes() {
        stopRecording();
        // E.g. "Shopping" and "milk" give "Shopping*~*milk"; two empty fields give "*~*".
        String title = etTitle.getText().toString() + "*~*" + etDesc.getText().toString();
        // A new note with no recording is not stored at all.
        if (id == null) {
            if (!audioPath.equals(""))
                db.insertNoteValue(title, audioPath, date, "VoiceRecord");
        } else
            db.updateNote(id, title, audioPath, date);
    }

    private void showOptionMore() {
        PopupMenu popup = new PopupMenu(this, imgMore);
        popup.getMenuInflater().inflate(R.menu.share_export_list, popup.getMenu());
        popup.getMenu().findItem(R.id.export).setVisible(false);
        if (rememberStatus.equals("1"))
            popup.getMenu().findItem(R.id.remind).setTitle("View Remind");
        // A reminder needs a stored note id, so new notes hide it.
        if (id == null)
            popup.getMenu().findItem(R.id.remind).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        if (audioPath.equals("")) {
                            Toast.makeText(getApplicationContext(), "Nothing recorded",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            // A file Uri; see the StrictMode policy in onCreate.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(audioPath)));
                            startActivity(Intent.createChooser(intent,
                                    "Share Audio Via Business Notebook"));
                        }
                        return true;
                    case R.id.remind:
                        // A set reminder opens its editor by the reminder id; otherwise the add
                        // screen gets the note id and the title as typed now.
                        if (rememberStatus.equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), ReminderEditActivity.class);
                            intent.putExtra("Reminder_ID", tractId);
                            startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ReminderAddActivity.class);
                            intent.putExtra("title", etTitle.getText().toString());
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                        return true;
                    case R.id.delete:
                        // Moves a stored note to Trash; a new note just closes without being
                        // stored.
                        if (id != null)
                            db.updatePositionStatus(id, "2");
                        finish();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder if the screen closes mid-recording.
        stopRecording();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        StartAppAd.showAd(this);
    }
}
