/*
 * Edits one shopping-list note: it loads the note with the intent's "id" from DatabaseHelper,
 * shows each item as a row inflated into llInflate, and lets the user add, tick, edit and remove
 * items before saveNotes writes them back as a JSON array of check/value pairs. The lists alImg
 * and alTxt run in parallel, so index i of each belongs to the same row. The tick state lives in
 * the tick image's tag, and the item's name, count and price live as JSON in the title view's tag.
 * MainActivity.noteArchiveFlag == 2 makes every row handler and the save do nothing but close. The
 * more menu offers delete, PDF export, reminder and share.
 */
package com.gardatix.mynotebook.shoplist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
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
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoplistActivity extends RootActivity implements View.OnClickListener {

    /**
     * Starts with today's date and is replaced by the stored date when a note loads. Saving still
     * writes the field date, which is today's.
     */
    TextView txtDate;
    ImageView imgAdd, imgSave,imgMore;
    ImageView imgTrash,imgUndo;
    DatabaseHelper db;

    /**
     * Holds one title view per visible row, and each view's tag carries that item's JSON. It
     * always has the same length and order as alImg, because rows are added to both and removed
     * from both.
     */
    private ArrayList<TextView> alTxt = new ArrayList<>();
    /**
     * Holds one tick image per visible row, and each image's tag is "tick" or "ticked". It is read
     * by the same index as alTxt in save, share and export.
     */
    private ArrayList<ImageView> alImg = new ArrayList<>();
    private EditText etTitle;
    /**
     * Null means the list has never been saved: saveNotes inserts instead of updating, delete just
     * closes, and the remind menu item is hidden.
     */
    String id = null;
    /**
     * Set to "1" when the loaded record has a reminder. The remind item then opens the edit screen
     * with tractId instead of the add screen.
     */
    String rememberStatus = "0";
    String tractId = "";
    /**
     * Export folder path, filled in by initView. It ends with a slash because exportAsPdf appends
     * the file name directly.
     */
    String tempDir = "";
    String date = "";
    private LinearLayout llInflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist);
        initView();
        clickEvent();
    }

    private void initView() {
        db = DatabaseHelper.getInstance(getApplicationContext());
        id = getIntent().getStringExtra("id");
        llInflate = findViewById(R.id.llInflate);
        etTitle = findViewById(R.id.etTitle);
        imgAdd = findViewById(R.id.imgAdd);
        imgSave = findViewById(R.id.imgSave);
        txtDate = findViewById(R.id.txtDate);
        imgMore = findViewById(R.id.imgMore);
        imgTrash = findViewById(R.id.imgTrash);
        imgUndo = findViewById(R.id.imgUndo);

        etTitle.requestFocus();
        // Formats the current time as day/month/year. saveNotes stores this string as the note's
        // date.
        date = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        txtDate.setText(date);

        // Trash view (noteArchiveFlag 2) turns the screen read-only. The more menu is hidden,
        // and only delete and restore are offered through Utils.showAlert.
        if (MainActivity.noteArchiveFlag == 2) {
            etTitle.setEnabled(false);
            imgMore.setVisibility(View.GONE);
            imgUndo.setVisibility(View.VISIBLE);
            imgTrash.setVisibility(View.VISIBLE);

            imgTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlert(id, "del", ShoplistActivity.this,null);
                }
            });

            imgUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlert(id, "undo", ShoplistActivity.this,null);
                }
            });
        }

        // Runs only after llInflate is found, since loading a saved note inflates its rows into
        // it.
        showPopulateData();

        // The folder sits at the external storage root. mkdirs also creates missing parent
        // folders, and its result is not checked, so a failure shows up only when an export fails.
        tempDir = Environment.getExternalStorageDirectory()
                + "/BusinessNoteBook/";

        File dir = new File(tempDir);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * Only the first record returned for id is used. Title, date and reminder fields are set
     * before the item text is parsed. So if the JSON is bad, they stay shown and only the rows
     * from the failing element onward are missing.
     */
    private void showPopulateData() {
        if (id != null) {
            ArrayList<NoteGetterSetter> al = db.getAllrecordForPrev(id);
            if (al.size() > 0) {
                try {
                    etTitle.setText(al.get(0).getTitle());
                    txtDate.setText(al.get(0).getDate());
                    rememberStatus = al.get(0).getRemindStatus();
                    tractId = al.get(0).getRemTractId();

                    JSONArray ja = new JSONArray(al.get(0).getNoteTxt());
                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            // Status 1 tells inflateShoplistRow that the value is item JSON text,
                            // not a bare name, and keeps it as the row's tag.
                            inflateShoplistRow(ja.getJSONObject(i).getString("value")
                                    , ja.getJSONObject(i).getString("check"), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void clickEvent() {
        // The trash and undo buttons are not wired here. They get their own listeners in initView,
        // and only in the trash view.
        imgSave.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        imgMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSave:
                saveNotes();
                break;
            case R.id.imgAdd:
                EditText etPlus = findViewById(R.id.etPlus);
                // Only a fully empty field is rejected. A name of spaces is accepted as an item.
                if (etPlus.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please write shoping name",Toast.LENGTH_SHORT).show();
                    etPlus.requestFocus();
                }
                else
                {
                    // A new item always starts unticked ("tick"), and status 0 wraps the plain
                    // name in a JSON object with empty count and price.
                    inflateShoplistRow(etPlus.getText().toString(), "tick", 0);
                    etPlus.setText("");
                }
                break;
            case R.id.imgMore:
                moreOption();
                break;
        }
    }


    /**
     * Builds the overflow menu anchored on imgMore and changes its items to match the current
     * state before showing it.
     */
    private void moreOption() {
        PopupMenu popupMenu = new PopupMenu(ShoplistActivity.this, imgMore);
        try {
            // Force the popup to show menu icons via the hidden helper
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            // If the field is missing or the call fails, the exception is only logged and the menu
            // still opens, without icons.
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

        popupMenu.getMenuInflater().inflate(R.menu.share_export_list, popupMenu.getMenu());

        // A reminder needs a stored record, so the item is hidden until the list has an id.
        if (id == null)
            popupMenu.getMenu().findItem(R.id.remind).setVisible(false);

        if (rememberStatus.equals("1"))
            popupMenu.getMenu().findItem(R.id.remind).setTitle("View Remind");

        popupMenu.getMenu().findItem(R.id.share).setTitle("Share Shoplist");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.delete)
                {
                    // Delete moves the record to status "2", the trash. An unsaved list is just
                    // discarded.
                    if (id != null)
                        db.updatePositionStatus(id,"2");

                    finish();
                    return true;
                }
                else if (itemId == R.id.export)
                {
                    // Export needs at least one row; an empty list gets a toast instead of an
                    // empty PDF.
                    if (alImg.size() > 0)
                        exportAsPdf();
                    else
                        Toast.makeText(getApplicationContext(), "Please add shop", Toast.LENGTH_LONG).show();
                    return true;
                }
                else if (itemId == R.id.remind)
                {
                    if (alTxt.size() == 0)
                        Toast.makeText(getApplicationContext(), "Please add shop", Toast.LENGTH_LONG).show();
                    else
                    {
                        if (rememberStatus.equals("1"))
                        {
                            Intent reminderIntent = new Intent(getApplicationContext(), ReminderEditActivity.class);
                            reminderIntent.putExtra("Reminder_ID", tractId);
                            // The reminder is edited by its stored tractId, and the screen is
                            // started for a result with request code 1. A new reminder instead
                            // gets the title and the note id.
                            startActivityForResult(reminderIntent, 1);
                        }
                        else
                        {
                            Intent reminderIntent = new Intent(getApplicationContext(), ReminderAddActivity.class);
                            reminderIntent.putExtra("title", etTitle.getText().toString());
                            reminderIntent.putExtra("id", id);
                            startActivity(reminderIntent);
                        }
                    }
                    return true;
                }
                else if (itemId == R.id.share)
                {
                    Share();
                    return true;
                }
                // Any other menu id is left unhandled.
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * The file name uses the current millisecond time, for example "note1700000000000.PDF", so
     * repeated exports do not overwrite each other. Only a PDF that was written is reported as
     * downloaded.
     */
    private void exportAsPdf() {
        String filename = "note" + new Date().getTime()
                + ".PDF";
        Document doc = new Document(PageSize.A4);

        File file = new File(tempDir + filename);


        // The stream is closed by try-with-resources after doc.close. PdfWriter must be bound to
        // the document before open, and open must come before any add.
        try (FileOutputStream out = new FileOutputStream(file)) {
            PdfWriter.getInstance(doc, out);
            doc.open();
            addTitlePage(doc);
            doc.close();
            showOkAlert("Your Notes downloaded Sucessfully.\n Please Find  BusinessNoteBook Folder");
        } catch (Exception e) {
            showOkAlert("Your Notes could not be downloaded.");
        }


    }

    /**
     * Builds the item text from the rows by index, then writes a centred title, a subtitle and the
     * list to the document. For a ticked item {"name":"Milk","count":"2","price":""}, it adds ". ✔
     * Name: Milk" and "Qty: 2" lines and skips Price. An exception while building is swallowed, so
     * only the items before it appear.
     */
    public void addTitlePage(Document document)
            throws DocumentException {
        String shoplist = "";
        try {
            shoplist = "Shopping Title: " + etTitle.getText().toString() + "\n";
            for (int i = 0; i < alImg.size(); i++) {
                String isTick = (String) alImg.get(i).getTag();
                // The tag may be a JSONObject (new or edited rows) or the stored JSON string
                // (loaded rows), and toString gives JSON text for both.
                JSONObject object = new JSONObject(alTxt.get(i).getTag().toString());

                if (!object.getString("name").equals(""))
                    shoplist += (isTick.equals("ticked") ? ". ✔ " : "") + "Name: " + object.getString("name") + "\n";
                if (!object.getString("count").equals(""))
                    shoplist += "Qty: " + object.getString("count") + "\n";
                if (!object.getString("price").equals(""))
                    shoplist += "Price: " + object.getString("price") + "\n";
            }
        } catch (Exception e) {
        }

        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22,
                Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);

        Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.BOLD);
        Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.NORMAL);

        // Adding Title....
        Paragraph pgTitle = new Paragraph();
        pgTitle.setFont(titleFont);
        pgTitle.add("Business Notebook" + "\n");
        pgTitle.setAlignment(Element.ALIGN_CENTER);
        document.add(pgTitle);


        Paragraph pgSubTitle = new Paragraph();
        pgSubTitle.setFont(boldFont);
        pgSubTitle.add("\n Business Notebook is The Fastest Growing Notebook App in the World "
                + "\n");
        pgSubTitle.setAlignment(Element.ALIGN_CENTER);
        document.add(pgSubTitle);

        Paragraph preface = new Paragraph();
        // Because each string added takes the paragraph's current font, the "Title :" line comes
        // out bold and the item text normal. The last setFont affects nothing added after it.
        preface.setFont(boldFont);
        preface.add("\n \n Title : " + etTitle.getText().toString());
        preface.setFont(normalFont);
        preface.add("\n" + shoplist);
        preface.setFont(boldFont);
        document.add(preface);


        document.newPage();

    }

    /**
     * Sends the same item text as the PDF export, under a "Share from Business Notebook" header,
     * through the system chooser as plain text with the title as subject. An empty list shows an
     * alert instead.
     */
    private void Share() {
        String shoplist = "Share from Business Notebook \n";
        if (alTxt.size() > 0) {
            try {
                shoplist = "Share from Business Notebook \n" + "Shopping Title: " + etTitle.getText().toString() + "\n";
                for (int i = 0; i < alImg.size(); i++) {
                    String isTick = (String) alImg.get(i).getTag();
                    JSONObject object = new JSONObject(alTxt.get(i).getTag().toString());

                    if (!object.getString("name").equals(""))
                        shoplist += (isTick.equals("ticked") ? ". ✔ " : "") + "Name: " + object.getString("name") + "\n";
                    if (!object.getString("count").equals(""))
                        shoplist += "Qty: " + object.getString("count") + "\n";
                    if (!object.getString("price").equals(""))
                        shoplist += "Price: " + object.getString("price") + "\n";
                }
            } catch (Exception e) {
            }

            String subject = etTitle.getText().toString();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shoplist);
            startActivity(Intent.createChooser(sendIntent, "Sahre Via Business Notebook"));
        } else
            showOkAlert("Please Write something");
    }

    /**
     * Shows the message in a modal dialog with an OK button that only closes it.
     */
    private void showOkAlert(String string) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ShoplistActivity.this);
        builder.setTitle("Message");
        builder.setMessage(string);

        // The add_view layout is set as the dialog's custom view, below the message.
        View cv = getLayoutInflater().inflate(R.layout.add_view,null);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

            }
        });
        builder.setView(cv);
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * An empty title blocks saving and keeps the activity open. In the trash view (noteArchiveFlag
     * 2) nothing is written and the activity just finishes. With no rows, an existing note is
     * updated with an empty item text and a new note is never inserted.
     */
    private void saveNotes() {
        if (etTitle.getText().toString().equals("")) {
            etTitle.setError("Requied!");
            etTitle.requestFocus();
        } else {
            if (MainActivity.noteArchiveFlag == 2) {
                etTitle.setEnabled(false);
            } else {
                if (alTxt.size() > 0) {
                    try {
                        // Each row becomes {"check": tick tag, "value": title tag}. The value is a
                        // nested object for rows added or edited now, and a string for rows loaded
                        // and left unchanged. showPopulateData reads it back with getString either
                        // way.
                        JSONArray ja = new JSONArray();
                        for (int i = 0; i < alTxt.size(); i++) {
                            JSONObject jsonItem = new JSONObject();
                            jsonItem.put("check", alImg.get(i).getTag());
                            jsonItem.put("value", alTxt.get(i).getTag());
                            ja.put(jsonItem);
                        }
                        if (id == null)
                            db.insertNoteValue(etTitle.getText().toString(),
                                    ja.toString(), date, "Shoplist");
                        else
                            db.updateNote(id, etTitle.getText().toString(),
                                    ja.toString(), date);
                    } catch (Exception e) {
                        // A JSON error is only logged, and the activity still finishes, so these
                        // edits are not stored.
                        e.printStackTrace();
                    }
                } else {
                    if (id != null)
                        db.updateNote(id, etTitle.getText().toString(), "", date);
                }
            }
            finish();
        }
    }

    /**
     * Inflates one item row, registers it in both parallel lists, sets its text and tag, and wires
     * its close, tick and edit handlers. Status 0 means val is a bare name. Any other status means
     * val is stored item JSON, which is kept as the tag unchanged.
     */
    private void inflateShoplistRow(String val, String tick, int status) {
        final View rowView = getLayoutInflater().inflate(
                R.layout.inflate_shoplist, null);

        final ImageView imageTick = rowView
                .findViewById(R.id.imageTick);
        final ImageView imgClose = rowView
                .findViewById(R.id.imgClose);
        final TextView txtTitle = rowView.findViewById(R.id.txtTitle);
        final TextView txtDesc = rowView.findViewById(R.id.txtDesc);

        alImg.add(imageTick);
        alTxt.add(txtTitle);

        if (status == 0) {
            txtTitle.setText(val);
            try {
                JSONObject object = new JSONObject();
                object.put("name", val);
                object.put("count", "");
                object.put("price", "");
                txtTitle.setTag(object);
            } catch (Exception e) {
            }
        } else {
            try {
                JSONObject object = new JSONObject(val);
                txtTitle.setText(object.getString("name"));
                // The description shows only when count or price is set. Count "2" with price ""
                // gives "Qty 2", and count "" with price "5" gives " Price 5" with a leading
                // space.
                if (!(object.getString("count").equals("")) || !(object.getString("price").equals(""))) {
                    txtDesc.setVisibility(View.VISIBLE);
                    String txtFinal = "";
                    txtFinal = !(object.getString("count").equals("")) ? txtFinal + "Qty " + object.getString("count") : txtFinal;
                    txtFinal = !(object.getString("price").equals("")) ? txtFinal + " Price " + object.getString("price") : txtFinal;
                    txtDesc.setText(txtFinal);
                }
            } catch (Exception e) {
            }
            // The tag is set even when parsing failed, so the row keeps its raw stored text.
            txtTitle.setTag(val);
        }

        // Every row's tick image carries its tick value ("tick" or "ticked") as its tag.
        imageTick.setTag(tick);
        // A loaded ticked row gets the same tick image, strike-through and grey text that tapping
        // the tick would give.
        if (tick.equals("ticked")) {
            imageTick.setBackgroundResource(R.drawable.tick);
            txtTitle.setPaintFlags(txtTitle.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            txtTitle.setTextColor(Color.parseColor("#4f4a4a"));
        }
        imgClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (MainActivity.noteArchiveFlag == 2) {

                } else {
                    // remove returns true only while the image is still listed, so a second tap on
                    // the same row does nothing. Removing from both lists keeps their indexes
                    // paired for save, share and export.
                    if (alImg.remove(imageTick)) {
                        alTxt.remove(txtTitle);
                        txtTitle.setTag("");
                        ((ViewGroup) rowView.getParent()).removeView(rowView);
                    }
                }
            }
        });

        imageTick.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The tag is read before the trash check.
                String tag = imageTick.getTag().toString();

                if (MainActivity.noteArchiveFlag == 2) {

                } else {
                    // Each tap flips the state. "tick" becomes "ticked" with strike-through and
                    // grey text, and any other tag goes back to "tick" with the flag cleared and
                    // black text.
                    if (tag.equals("tick")) {
                        imageTick.setTag("ticked");
                        txtTitle.setPaintFlags(txtTitle.getPaintFlags()
                                | Paint.STRIKE_THRU_TEXT_FLAG);
                        txtTitle.setTextColor(Color.parseColor("#4f4a4a"));
                        imageTick.setBackgroundResource(R.drawable.tick);
                    } else {
                        imageTick.setTag("tick");
                        txtTitle.setPaintFlags(txtTitle.getPaintFlags()
                                & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        txtTitle.setTextColor(Color.parseColor("#000000"));
                        imageTick.setBackgroundResource(R.drawable.no_tick);

                    }
                }

            }
        });

        // Rows are appended in call order, so loaded items keep their stored order and new items
        // go at the end.
        llInflate.addView(rowView);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body opens the edit dialog, except in the trash view.
                if (MainActivity.noteArchiveFlag != 2)
                    openDialog(txtTitle, txtDesc);
            }
        });
    }

    /**
     * Edits one row's name, count and price in a dialog. On Save with a non-empty name, a new JSON
     * object replaces the title tag and the visible texts are redrawn. An empty name closes the
     * dialog without changing the row.
     */
    private void openDialog(TextView txtTitle,TextView txtDesc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShoplistActivity.this);
        builder.setTitle("Add item");
        View cv = getLayoutInflater().inflate(R.layout.shop_dialog,null);
        EditText etShopName = cv.findViewById(R.id.etShopName);
        EditText etCount = cv.findViewById(R.id.etCount);
        EditText etPrice = cv.findViewById(R.id.etPrice);

        etShopName.setText(txtTitle.getText().toString());

        // Count and price are prefilled from the row's tag, in a saved list and in a new one.
        try {
            JSONObject object = new JSONObject(txtTitle.getTag().toString());
            etCount.setText(object.getString("count"));
            etPrice.setText(object.getString("price"));
        } catch (Exception e) {

        }

        builder.setView(cv);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                if (!etShopName.getText().toString().equals("")){
                    try {
                        String count = etCount.getText().toString();
                        String price = etPrice.getText().toString();
                        JSONObject object = new JSONObject();
                        object.put("name",etShopName.getText().toString());
                        object.put("count",count);
                        object.put("price",price);

                        // The tag becomes a JSONObject here even for a loaded row, so saveNotes
                        // writes this item as a nested object.
                        txtTitle.setTag(object);

                        // If both fields are cleared, txtDesc is hidden.
                        if (!(count.equals("")) || !(price.equals(""))) {
                            txtDesc.setVisibility(View.VISIBLE);
                            String txtFinal = "";
                            txtFinal = !(count.equals("")) ? txtFinal + "Qty " + count : txtFinal;
                            txtFinal = !(price.equals("")) ? txtFinal + " Price " + price : txtFinal;
                            txtDesc.setText(txtFinal);
                        } else {
                            txtDesc.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    // Set after the try, so the name still updates if building the JSON failed.
                    txtTitle.setText(etShopName.getText().toString());
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int whichButton) {


            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        finish();
        StartAppAd.showAd(this);
    }
}
