/*
 * Edits a checklist note as rows, each an EditText and CheckBox stored at the same index in alTxt
 * and alChk. Rows come from typing into etPlus or from a stored JSON array of {"check","value"}
 * objects. saveNotes turns the rows back into that array and inserts it as "Checklist" or updates
 * it by id. A popup menu offers sharing as text, PDF export to the BusinessNoteBook folder on
 * external storage, delete and reminders. When MainActivity.noteArchiveFlag is 2 the screen is
 * read-only and offers trash and undo through Utils.showAlert. onCreate must run initView before
 * clickEvent, because clickEvent attaches listeners to views that initView looks up.
 */
package com.gardatix.mynotebook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.gardatix.mynotebook.database.DatabaseHelper;
import com.gardatix.mynotebook.model.NoteGetterSetter;
import com.gardatix.mynotebook.model.Utils;
import com.gardatix.mynotebook.remind.ReminderAddActivity;
import com.gardatix.mynotebook.remind.ReminderEditActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckActivity extends RootActivity implements View.OnClickListener {

    /**
     * alTxt and alChk are parallel lists: index i in each belongs to the same row. Rows are added
     * to and removed from both together, and Share, saveNotes and addTitlePage read them by a
     * shared index.
     */
    private ArrayList<EditText> alTxt = new ArrayList<EditText>();
    private ArrayList<CheckBox> alChk = new ArrayList<CheckBox>();
    DatabaseHelper db;
    String id = null, rememberStatus = "0", tractId = "";
    ImageView imgSave, imgMore, imgTrash, imgUndo;
    String tempDir = "", date = "";
    TextView txtDate;
    private EditText etTitleChk,etPlus;
    private LinearLayout llInflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        initView();
        clickEvent();
    }

    @Override
    public void onClick(View view) {
        // Only imgSave and imgMore are routed here; trash and undo get their own listeners in
        // initView.
        switch (view.getId()) {
            case R.id.imgSave:
                saveNotes();
                break;
            case R.id.imgMore:
                moreOption();
                break;
        }
    }

    private void moreOption() {
        PopupMenu popup = new PopupMenu(CheckActivity.this, imgMore);

        // Reflection reaches PopupMenu's private mPopup helper and calls setForceShowIcon(true) so
        // menu icons appear. If the field or method is absent, the exception is printed and the
        // menu still shows, without icons.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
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

        final MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.share_export_list, popup.getMenu());


        // An unsaved note has no id to attach a reminder to, so the remind item is hidden.
        if (id == null) {
            popup.getMenu().findItem(R.id.remind).setVisible(false);
        }

        // rememberStatus "1", loaded from the record, means a reminder exists. The item then opens
        // ReminderEditActivity with tractId instead of ReminderAddActivity.
        if (rememberStatus.equals("1")) {
            popup.getMenu().findItem(R.id.remind).setTitle("View Remind");
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        Share();
                        return true;
                    case R.id.export:
                        if (alChk.size() > 0)
                            exportAsPdf();
                        else
                            Toast.makeText(getApplicationContext(), "Please write something", Toast.LENGTH_LONG).show();
                        return true;
                    case R.id.delete:
                        // Sets position status "2" on a saved note; an unsaved note is just
                        // closed.
                        if (id != null)
                            db.updatePositionStatus(id, "2");
                        finish();
                        return true;
                    case R.id.remind:
                        if (alChk.size() == 0) {
                            Toast.makeText(getApplicationContext(), "Please write something", Toast.LENGTH_LONG).show();
                        } else if (rememberStatus.equals("1")) {
                            Intent toReminderAdd = new Intent(getApplicationContext(), ReminderEditActivity.class);
                            toReminderAdd.putExtra("Reminder_ID", tractId);
                            startActivityForResult(toReminderAdd, 1);
                        } else {
                            Intent toReminderAdd = new Intent(getApplicationContext(), ReminderAddActivity.class);
                            toReminderAdd.putExtra("title", etTitleChk.getText().toString());
                            toReminderAdd.putExtra("id", id);
                            startActivity(toReminderAdd);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    private void exportAsPdf() {

        // Names the file from the current epoch milliseconds; a time of 1234 would give
        // note1234.PDF in tempDir, which initView creates.
        String filname = "note" + new Date().getTime() + ".PDF";
        Document document = new Document(PageSize.A4);
        File file = new File(tempDir + filname);
        // Only a PDF that was written is reported as downloaded.
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, out);
            document.open();
            addTitlePage(document);
            document.close();
            showOkAlert("Your Notes downloaded Sucessfully.\n Please Find  BusinessNoteBook Folder");
        } catch (Exception d) {
            showOkAlert("Your Notes could not be downloaded.");
        }

    }

    private void Share() {
        // Builds one numbered line per row, starting at 1. Checked rows get "✔" and unchecked rows
        // another mark. For example, a checked "Eggs" followed by an unchecked "Milk" gives "1.
        // ✔Eggs" and then "2. " with the other mark and "Milk". The note title becomes the
        // subject.
        if (alChk.size() > 0) {
            String shareText = "Share from Business Notebook \n";
            try {
                for (int i = 0; i < alChk.size(); i++) {
                    if (alChk.get(i).isChecked()) {
                        shareText = shareText + ((i + 1) + ". ✔" + alTxt.get(i).getText().toString()) + "\n";
                    } else {
                        shareText = shareText + ((i + 1) + ". \uD83D\uDDF9" + alTxt.get(i).getText().toString()) + "\n";
                    }
                }
            } catch (Exception d) {
            }
            String shareSub = etTitleChk.getText().toString();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, "Sahre Via Business Notebook"));
        } else
            showOkAlert("Please Write something");
    }

    private void showOkAlert(String msg) {

        // The dialog body is the add_view layout under the message. The OK button only dismisses
        // it.
        AlertDialog.Builder alert = new AlertDialog.Builder(CheckActivity.this);
        alert.setTitle("Message");
        alert.setMessage(msg);
        View viewInflated = getLayoutInflater().inflate(R.layout.add_view, null);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.setView(viewInflated);
        alert.create().show();
    }


    private void initView() {
        db = DatabaseHelper.getInstance(getApplicationContext());

        id = getIntent().getStringExtra("id");
        alTxt.clear();
        alChk.clear();
        etTitleChk = findViewById(R.id.etTitleChk);
        etPlus = findViewById(R.id.etPlus);
        imgSave = findViewById(R.id.imgSave);
        imgMore = findViewById(R.id.imgMore);
        txtDate = findViewById(R.id.txtDate);
        imgTrash = findViewById(R.id.imgTrash);
        imgUndo = findViewById(R.id.imgUndo);

        if (MainActivity.noteArchiveFlag == 2) {
            etPlus.setEnabled(false);
        }else {
            etPlus.requestFocus();
        }

        llInflate = findViewById(R.id.llInflate);

        // Any text typed into etPlus is moved into a new unchecked row and etPlus is cleared. The
        // cleared text fires this callback again with length 0, which the guard skips. The new row
        // takes focus unless the note is read-only, so typing continues in that row.
        etPlus.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    etPlus.setText("");
                    inflateChklistRow(s.toString(), false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                System.out.print("");
            }
        });

        // Runs before txtDate is set below, so the screen shows today's date even for a loaded
        // note; date is also the value saveNotes stores.
        showPopulateData();

        tempDir = Environment.getExternalStorageDirectory() + "/BusinessNoteBook/";
        File file = new File(tempDir);
        if (!file.exists())
            file.mkdirs();


        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        date = format.format(Calendar.getInstance().getTime());

        txtDate.setText(date);

        if (MainActivity.noteArchiveFlag == 2) {
            etTitleChk.setEnabled(false);
            imgMore.setVisibility(View.GONE);
            imgUndo.setVisibility(View.VISIBLE);
            imgTrash.setVisibility(View.VISIBLE);

            imgTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showAlert(id, "del", CheckActivity.this, null);
                }
            });

            imgUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showAlert(id, "undo", CheckActivity.this, null);
                }
            });
        }


    }

    private void clickEvent() {
        imgSave.setOnClickListener(this);
        imgMore.setOnClickListener(this);
    }

    private void showPopulateData() {


        // Title, date and reminder fields are set before the body is parsed. If the body is not a
        // valid JSON array, loading stops there; rows inflated before the failing element remain.
        if (id != null) {

            ArrayList<NoteGetterSetter> alData = db.getAllrecordForPrev(id);

            if (alData.size() > 0) {

                try {
                    etTitleChk.setText(alData.get(0).getTitle());
                    txtDate.setText(alData.get(0).getDate());
                    rememberStatus = alData.get(0).getRemindStatus();
                    tractId = alData.get(0).getRemTractId();
                    JSONArray jaValue = new JSONArray(alData.get(0).getNoteTxt());

                    if (jaValue.length() > 0) {
                        for (int i = 0; i < jaValue.length(); i++) {
                            inflateChklistRow(jaValue.getJSONObject(i).getString("value"), jaValue.getJSONObject(i).getBoolean("check"));
                        }
                    }
                } catch (Exception d) {

                }
            }
        }
    }

    private void saveNotes() {

        // In read-only mode, saving only closes the screen.
        if (MainActivity.noteArchiveFlag != 2) {

            try {
                // With no rows, nothing is written, even if a title was typed; the screen still
                // closes.
                if (alChk.size() > 0) {
                    JSONArray jaValue = new JSONArray();
                    for (int i = 0; i < alChk.size(); i++) {
                        JSONObject joValue = new JSONObject();

                        joValue.put("check", alChk.get(i).isChecked());
                        joValue.put("value", alTxt.get(i).getText().toString());
                        jaValue.put(joValue);
                    }

                    if (id == null)
                        db.insertNoteValue(etTitleChk.getText().toString(), jaValue.toString(), date, "Checklist");
                    else
                        db.updateNote(id, etTitleChk.getText().toString(), jaValue.toString(), date);
                }
            } catch (Exception d) {
                d.printStackTrace();
            }

        }

        finish();
    }

    /**
     * Creates a row, registers its views at the end of both lists, and appends it to llInflate, so
     * list order matches screen order. When the note is read-only the row is disabled and has no
     * close button.
     */
    private void inflateChklistRow(String getTxt, boolean isCheck) {

        final View rowView = getLayoutInflater().inflate(R.layout.inflate_checklist, null);

        final EditText etTxt = rowView.findViewById(R.id.etTxt);
        final CheckBox chk = rowView.findViewById(R.id.chk);
        ImageView imgClose = rowView.findViewById(R.id.imgClosse);
        chk.setChecked(isCheck);

        alTxt.add(etTxt);
        alChk.add(chk);
        etTxt.setText(getTxt);

        // A checked row loaded from storage is struck through in #999999. Ticking a row by hand
        // later uses #4f4a4a, and unticking restores black and removes the strike.
        if (isCheck) {
            etTxt.setPaintFlags(etTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            etTxt.setTextColor(Color.parseColor("#999999"));
        }

        if (MainActivity.noteArchiveFlag == 2) {
            etTxt.setEnabled(false);
            chk.setEnabled(false);
            etTitleChk.setEnabled(false);
            imgClose.setVisibility(View.GONE);
        }else {
            etTxt.requestFocus();
        }

        chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {

                    etTxt.setPaintFlags(etTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    etTxt.setTextColor(Color.parseColor("#4f4a4a"));
                } else {

                    etTxt.setPaintFlags(etTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    etTxt.setTextColor(Color.parseColor("#000000"));
                }

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The CheckBox is removed only when its EditText was found, keeping both lists the
                // same length. The row view is then detached from its parent.
                if (alTxt.remove(etTxt)) {
                    alChk.remove(chk);
                }
                ((ViewGroup) rowView.getParent()).removeView(rowView);
            }
        });

        llInflate.addView(rowView);
    }

    /**
     * Uses the same numbered format as Share, without the header line. The page has a centred
     * title, a centred tagline, then the note title and items, followed by a page break.
     * DocumentException from document.add reaches exportAsPdf's catch.
     */
    public void addTitlePage(Document document) throws DocumentException {


        String shareText = "";
        try {
            for (int i = 0; i < alChk.size(); i++) {
                if (alChk.get(i).isChecked()) {
                    shareText = shareText + ((i + 1) + ". ✔" + alTxt.get(i).getText().toString()) + "\n";
                } else {
                    shareText = shareText + ((i + 1) + ". \uD83D\uDDF9" + alTxt.get(i).getText().toString()) + "\n";
                }
            }
        } catch (Exception d) {

        }
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        /* Init Paragraph */
        Paragraph prHead = new Paragraph();

        prHead.setFont(titleFont);
        prHead.add("Business Notebook" + "\n");
        prHead.setAlignment(Paragraph.ALIGN_CENTER);
        /* Add to the pdf file */
        document.add(prHead);

        Paragraph prDec = new Paragraph();
        prDec.setFont(boldFont);
        prDec.add("\n Business Notebook is The Fastest Growing Notebook App in the World \n");
        prDec.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(prDec);

        // The font is switched before each add, so the title line is bold and the item lines are
        // normal.
        Paragraph preface = new Paragraph();
        preface.setFont(boldFont);
        preface.add("\n \n Title : " + etTitleChk.getText().toString());
        preface.setFont(normalFont);
        preface.add("\n" + shareText);
        preface.setFont(boldFont);
        document.add(preface);
        document.newPage();
    }

    @Override
    public void onBackPressed() {
        // Back closes without saving, then shows an ad.
        finish();
        StartAppAd.showAd(CheckActivity.this);
    }
}
