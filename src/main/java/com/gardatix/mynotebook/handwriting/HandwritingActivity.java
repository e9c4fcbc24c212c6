/*
 * Lets the user draw with a finger on a CanvasView, either on a blank page or over a photo, and
 * saves the result as a PNG on external storage with a matching database row. initView wires the
 * toolbar and reads the "id" and "from" extras. 100 ms later showPopulateData loads an existing
 * note's image into the static CanvasView.mCanvas and replaces tempDir with that image's file
 * path. Pen colour and width live in the static CanvasView.mPaint, which the pencil, eraser, both
 * colour dialogs and the stroke dialog all change in place. When MainActivity.noteArchiveFlag is 2
 * the screen shows a trashed note read-only and save just closes it.
 */
package com.gardatix.mynotebook.handwriting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements OnClickListener only for the save button, which clickEvent registers; every other
 * view gets its own anonymous listener.
 */
public class HandwritingActivity extends RootActivity implements View.OnClickListener {
    /**
     * Read only by Picker1Click, where its background colour seeds the colour picker.
     */
    TextView ShowColor;
    private CanvasView myDrawView;
    ImageView imgSave, imgMore, imgTrash, imgUndo;
    DatabaseHelper db;
    /**
     * tempDir starts as the app folder on external storage; for an existing note showPopulateData
     * replaces it with the full path of that note's image file. picturePath is the photo file that
     * onActivityResult draws.
     */
    String tempDir = "", picturePath = "";
    /**
     * Display size in pixels. Camera and gallery images are scaled to it, and saveImage crops the
     * PNG to it.
     */
    int width, height = 0;
    TextView txtHeader;
    /**
     * rememberStatus "1" means the note already has a reminder, whose id is kept in tractId. The
     * title is passed to the reminder screen and to updateNote.
     */
    String date = "", id = null, from = "", rememberStatus = "0", tractId = "", title = "Handeriting";

    /**
     * strokeWidth is the pencil width that survives the eraser's fixed width. prevColor is the
     * pencil colour saved when the eraser takes over.
     */
    int strokeWidth = 5, prevColor = -1691897;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_handwriting);
        // initView must run first because clickEvent uses imgSave, which initView looks up.
        initView();
        clickEvent();
    }

    private void initView() {
        db = DatabaseHelper.getInstance(getApplicationContext());
        myDrawView = findViewById(R.id.draw);
        ShowColor = findViewById(R.id.textView);
        imgSave = findViewById(R.id.imgSave);
        imgMore = findViewById(R.id.imgMore);
        imgTrash = findViewById(R.id.imgTrash);
        imgUndo = findViewById(R.id.imgUndo);
        txtHeader = findViewById(R.id.txtHeader);
        // Image files for new notes are written here, so the folder is created up front if it is
        // missing.
        tempDir = Environment.getExternalStorageDirectory() + "/BusinessNoteBook/";
        File mDir = new File(tempDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        Intent intent = getIntent();
        // A null id means a new, unsaved note; from decides between plain handwriting and writing
        // on an image.
        id = intent.getStringExtra("id");
        from = intent.getStringExtra("from");
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();  // deprecated
        height = display.getHeight();  // deprecated

        String pattern = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The date is stored with the note on save, using two-digit day and month and a four-digit
        // year.
        date = simpleDateFormat.format(Calendar.getInstance().getTime());

        // Trash mode swaps the more menu for restore and delete buttons and relabels the header.
        if(MainActivity.noteArchiveFlag==2){
            imgMore.setVisibility(View.GONE);
            imgUndo.setVisibility(View.VISIBLE);
            imgTrash.setVisibility(View.VISIBLE);
            imgTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlert(id,"del",HandwritingActivity.this,tempDir);
                }
            });
            imgUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlert(id,"undo",HandwritingActivity.this,null);
                }
            });
            txtHeader.setText("Trash");
        }
        final ImageView eraser = findViewById(R.id.imgErase);
        // Write-on-image mode adds a browse button and hides the eraser, because the eraser paints
        // white and would cover the photo rather than reveal it.
        if (from.equals("WriteonImage") && MainActivity.noteArchiveFlag != 2) {
            final ImageView imgBrowse = findViewById(R.id.imgBrowse);
            imgBrowse.setVisibility(View.VISIBLE);
            imgBrowse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });
            // A new image note opens the photo source chooser at once, so the user starts with a
            // picture.
            if (id == null)
                selectImage();
            txtHeader.setText("Write on Image");
            eraser.setVisibility(View.GONE);
        }else{
            eraser.setVisibility(View.VISIBLE);
        }
        final Handler handler = new Handler();
        // Runs once after 100 ms on the main thread instead of inline. Until it fires, tempDir is
        // still the folder, so an existing note's save path is only correct after this load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPopulateData();
            }
        }, 100);

        showOptionMore();
        final ImageView imgColor = findViewById(R.id.imgColor);
        final ImageView imgPencil = findViewById(R.id.imgPencil);
        ImageView imgColorStatic = findViewById(R.id.imgColorStatic);

        // A trashed note is view only, so every drawing tool is hidden.
        if(MainActivity.noteArchiveFlag==2){
            imgPencil.setVisibility(View.GONE);
            imgColor.setVisibility(View.GONE);
            imgColorStatic.setVisibility(View.GONE);
            eraser.setVisibility(View.GONE);
        }

        imgPencil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HandwritingActivity.this, "Pencil mode",Toast.LENGTH_SHORT).show();
                // Resets the width, since the eraser forces it to 25.
                CanvasView.mPaint.setStrokeWidth(strokeWidth);
                // Color.WHITE is the value stored when the eraser was active. Returning to the
                // pencil restores the default colour instead of drawing in white.
                if(prevColor==Color.WHITE){
                    prevColor=-1691897;
                }
                CanvasView.mPaint.setColor(prevColor);
                openDialog();
            }
        });
        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HandwritingActivity.this, "Erasing mode",Toast.LENGTH_SHORT).show();
                // Remembers the colour so the pencil can return to it. Tapping the eraser twice
                // stores white, which the pencil handler then maps back to the default colour.
                prevColor = CanvasView.mPaint.getColor();
                CanvasView.mPaint.setStrokeWidth(25);
                // Erasing is drawing in white at width 25; it does not clear pixels.
                CanvasView.mPaint.setColor(Color.WHITE);
            }
        });
        imgColorStatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fixed palette. Each button sets the paint colour at once and previews it on
                // btnSelect, and OK only closes the dialog. None of them updates prevColor, so the
                // eraser captures whatever colour is current when it is tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(HandwritingActivity.this);
                builder.setTitle("Pick Color");
                View vi = getLayoutInflater().inflate(R.layout.color_pick_static, null);
                final Button btn1 = vi.findViewById(R.id.btn1);
                final Button btn2 = vi.findViewById(R.id.btn2);
                final Button btn3 = vi.findViewById(R.id.btn3);
                final Button btn4 = vi.findViewById(R.id.btn4);
                final Button btn5 = vi.findViewById(R.id.btn5);
                final Button btn6 = vi.findViewById(R.id.btn6);
                final Button btn7 = vi.findViewById(R.id.btn7);
                final Button btn8 = vi.findViewById(R.id.btn8);
                final Button btn9 = vi.findViewById(R.id.btn9);
                final Button btn10 = vi.findViewById(R.id.btn10);
                final Button btnSelect = vi.findViewById(R.id.btnSelect);


                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFF000000);
                            btnSelect.setBackgroundColor(0xFF000000);
                        }
                    });
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFFFF0000);
                            btnSelect.setBackgroundColor(0xFFFF0000);
                        }
                    });
                    btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFFFBBE66);
                            btnSelect.setBackgroundColor(0xFFFBBE66);
                        }
                    });
                    btn4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFF65A657);
                            btnSelect.setBackgroundColor(0xFF65A657);
                        }
                    });
                    btn5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFF1096EF);
                            btnSelect.setBackgroundColor(0xFF1096EF);
                        }
                    });
                    btn6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFF992416);
                            btnSelect.setBackgroundColor(0xFF992416);
                        }
                    });
                    btn7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFFBF0000);
                            btnSelect.setBackgroundColor(0xFFBF0000);
                        }
                    });
                    btn8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFF70BF42);
                            btnSelect.setBackgroundColor(0xFF70BF42);
                        }
                    });
                    btn9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CanvasView.mPaint.setColor(0xFFBFBFBF);
                            btnSelect.setBackgroundColor(0xFFBFBFBF);
                        }
                    });
                    btn10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This swatch is white, the same as the eraser. Choosing it, then the
                            // eraser, then the pencil gives the default colour, not white.
                            CanvasView.mPaint.setColor(0xFFFFFFFF);
                            btnSelect.setBackgroundColor(0xFFFFFFFF);
                        }
                    });
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setView(vi);
                    builder.create().show();
                }
        });
    }

    private void clickEvent() {
        imgSave.setOnClickListener(this);
    }

    /**
     * Opens the free colour picker only when ShowColor's background is a plain colour; any other
     * background makes the call do nothing.
     */
    public void Picker1Click(View view) {
        if (ShowColor.getBackground() instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) ShowColor.getBackground();
            int colorCode = cd.getColor();
            new ColorPickerDialog(this, new UpdateColor(), colorCode).show();
        }
    }

    /**
     * Changes only the paint colour; strokeWidth and prevColor stay as they were.
     */
    public class UpdateColor implements ColorPickerDialog.OnColorChangedListener {
        public void colorChanged(int color) {
            CanvasView.mPaint.setColor(color);
        }
    }

    /**
     * The seek bar starts at the last chosen width. Each move updates strokeWidth and the paint
     * stroke at once.
     */
    private void openDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("stroke width");
        View view = getLayoutInflater().inflate(R.layout.stroke, null);
        SeekBar strokeBarDraw = view.findViewById(R.id.sizeBarDraw);
        // The bar starts at the current width, so reopening the dialog shows the last choice.
        strokeBarDraw.setProgress(strokeWidth);
        strokeBarDraw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                strokeWidth=i;
                CanvasView.mPaint.setStrokeWidth(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the thumb back to the stored value. Since strokeWidth was already set on
                // each move, this changes nothing visible.
                seekBar.setProgress(strokeWidth);
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // In trash mode nothing is written; the button just closes the screen.
        if (view.getId() == R.id.imgSave) {
            if (MainActivity.noteArchiveFlag != 2)
                saveImage("save");
           finish();
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so renaming an item in items breaks its
                // branch.
                if (items[item].equals("Take Photo")) {
                    if (checkPermission())
                        callCamera();
                    else
                        requestPermission();

                } else if (items[item].equals("Choose from Gallery")) {
                    if (checkPermissionForGall())
                        callGallery();
                    else
                        requestPermissionForGall();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //region permissions
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionForGall() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Request code 1 lists CAMERA before WRITE_EXTERNAL_STORAGE, which is why
        // onRequestPermissionsResult reads grantResults[0] as camera and [1] as storage.
        ActivityCompat.requestPermissions(this, new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, 1);
    }

    private void requestPermissionForGall() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 1 and 2 match requestPermission and requestPermissionForGall. An empty
        // grantResults, as when the request is interrupted, leaves the screen unchanged.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && writeAccepted) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                        callCamera();
                    } else {
                        showAlert("cam");
                    }

                }

                break;
            case 2:
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeAccepted) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                        callGallery();
                    } else {
                        showAlert("gall");
                    }

                }

                break;


        }

    }

    /**
     * YES repeats the same permission request; Cancel closes the whole screen.
     */
    public void showAlert(final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        if (status.equals("cam"))
            builder.setMessage("Need Camera and storage Permission for capture image");
        else
            builder.setMessage("Need storage Permission for browse image");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (status.equals("cam")) {
                    requestPermission();
                } else {
                    requestPermissionForGall();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }
    //endregion

    //region gallery and camera call
    private void callCamera() {
        // tempDir holds the note's image path once an existing note is loaded, so the photo goes
        // straight into the notes folder.
        String photoDir = Environment.getExternalStorageDirectory() + "/BusinessNoteBook/";
        File mDir = new File(photoDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        // The name carries the current time in milliseconds, so repeated captures do not overwrite
        // each other.
        final String tempName = "Camera_" + String.valueOf(new Date().getTime()) + ".jpg";
        File photo = new File(photoDir, tempName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(this,"com.gardatix.mynotebook.provider",photo);
        // picturePath is set before the camera starts because onActivityResult decodes this path;
        // the camera itself only receives the content Uri.
        picturePath = photoDir + tempName;
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        startActivityForResult(intent, 1);
    }

    private void callGallery() {
        // The pick returns a content Uri, which onActivityResult turns into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a photo taken (1) or picked (2) clears the canvas and draws picturePath; a
        // cancelled request and the reminder edit screen (3) leave the drawing as it is. If
        // nothing can be decoded, the exception is caught and the canvas is left blank.
        if (resultCode != RESULT_OK || requestCode > 2)
            return;
        if (requestCode == 2) {
            Uri selectedImage = data.getData();
            // Reads the DATA column to get a file path. If the cursor is empty or lacks the
            // column, picturePath keeps its previous value.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            if (c != null) {
                int columnIndex = c.getColumnIndex(filePath[0]);
                if (c.moveToFirst() && columnIndex >= 0)
                    picturePath = c.getString(columnIndex);
                c.close();
            }
        }
        try {
            myDrawView.clear();
            Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
            // Stretches the image to exactly the display size with no regard for aspect ratio; for
            // example, a 4000×3000 photo on a 1080×1920 screen becomes 1080×1920.
            CanvasView.mCanvas.drawBitmap(Bitmap.createScaledBitmap(thumbnail, width, height, true), new Matrix(), new Paint());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region show populate data
    private void showPopulateData() {
        if (id != null) {
            // The note's text field is read as its image file path.
            ArrayList<NoteGetterSetter> recordList = db.getAllrecordForPrev(id);
            if (recordList.size() > 0) {
                rememberStatus = recordList.get(0).getRemindStatus();
                tractId = recordList.get(0).getRemTractId();
                title = recordList.get(0).getTitle();
                tempDir = recordList.get(0).getNoteTxt().trim();
                // A trashed note is shown in a TouchImageView instead of the canvas, so it can be
                // viewed but not drawn on.
                if (MainActivity.noteArchiveFlag == 2) {
                    TouchImageView imgDel = findViewById(R.id.imgDel);
                    imgDel.setImageBitmap(BitmapFactory.decodeFile(tempDir));
                    imgDel.setVisibility(View.VISIBLE);
                    myDrawView.setVisibility(View.GONE);
                } else {
                    try {
                        myDrawView.clear();
                        Bitmap thumbnail = BitmapFactory.decodeFile(recordList.get(0).getNoteTxt().trim());
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        // Drawn unscaled at the top-left, since saveImage wrote it at display
                        // size.
                        CanvasView.mCanvas.drawBitmap(thumbnail, 0, 0, paint);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    //endregion

    //region option more
    private void showOptionMore() {
        // No menu is wired in trash mode, because the button is hidden there.
        if (MainActivity.noteArchiveFlag != 2) {
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(HandwritingActivity.this, imgMore);
                    try {
                        // Force the popup menu to show item icons via reflection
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
                    popup.getMenuInflater().inflate(R.menu.share_export_list, popup.getMenu());
                    // Export is hidden and share is relabelled; the reminder entry appears only
                    // for a saved note, since both reminder screens need its id.
                    popup.getMenu().findItem(R.id.export).setVisible(false);
                    if (rememberStatus.equals("1"))
                        popup.getMenu().findItem(R.id.remind).setTitle("View Remind");
                    if (id == null)
                        popup.getMenu().findItem(R.id.remind).setVisible(false);
                    popup.getMenu().findItem(R.id.share).setTitle("Share Image");
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.remind:
                                    if (rememberStatus.equals("1")) {
                                        Intent intent = new Intent(getApplicationContext(), ReminderEditActivity.class);
                                        intent.putExtra("Reminder_ID", tractId);
                                        // Request code 3 keeps its result apart from the camera's (1).
                                        startActivityForResult(intent, 3);
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), ReminderAddActivity.class);
                                        intent.putExtra("title", title);
                                        intent.putExtra("id", id);
                                        startActivity(intent);
                                    }
                                    return true;

                                case R.id.share:
                                    // Share writes the file first, so the shared image includes
                                    // the current strokes.
                                    saveImage("share");
                                    return true;
                                case R.id.delete:
                                    if (id != null) {
                                        // Sets the note's position status to "2". An unsaved note
                                        // is simply closed without being written.
                                        db.updatePositionStatus(id, "2");
                                    }
                                    finish();
                                    return true;

                                default:
                                    return false;
                            }

                        }
                    });
                    popup.show();
                }
            });
        }
    }

    /**
     * The screen finishes right after the chooser starts, so the user does not come back to the
     * editor.
     */
    private void shareImage(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Image Via Business Notebook"));
        finish();
    }

    private void saveImage(final String action) {
        // Worked case: a new note that draws n = 42 becomes 42.png in the app folder, with the
        // loop redrawing n if that file already exists. For an existing note the loop runs once
        // and n is unused, because tempDir is already a full file path.
        Random generator = new Random();
        int n;
        // A new note gets a file named by a random number from 0 to 9999 inside tempDir that no
        // other note's file has; an existing note overwrites the file whose path tempDir now holds.
        do {
            n = generator.nextInt(10000);
        } while (id == null && new File(tempDir, n + ".png").exists());
        final String imgFileName = n + ".png";
        File imgFile;
        if (id == null)
            imgFile = new File(tempDir, imgFileName);
        else
            imgFile = new File(tempDir);
        // Creates an empty file if it is missing; a failure here is only logged, and the stream
        // below then reports its own error.
        if (!imgFile.exists()) {
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (FileOutputStream ostream = new FileOutputStream(imgFile)) {
            Bitmap clearImg = myDrawView.getBitmap();
            // Paints a white full-screen background and lays the canvas bitmap over it, so
            // transparent areas come out white in the PNG.
            Bitmap bgImg  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            Canvas canvas = new Canvas(bgImg);
            canvas.drawRect(new Rect(0, 0, width, height), paint);
            canvas.drawBitmap(clearImg, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bgImg.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "some error occure. please close it and try again it", Toast.LENGTH_LONG).show();
        }
        // A new note is stored with its file name as the first value and its full path as the
        // second. An existing note is updated in place with its current title and the path in
        // tempDir.
        if (id == null)
            db.insertNoteValue(imgFileName, tempDir + imgFileName, date, from);
        else
            db.updateNote(id, title, tempDir, date);
        if(action.equals("share")){
            try {
                Uri uri = null;
                // Points at the same file the save above chose.
                if(id==null)
                    uri=Uri.fromFile(new File(tempDir+imgFileName));
                else
                    uri=Uri.fromFile(new File(tempDir));
                shareImage(uri);
            }catch (Exception e){

            }

        }
     }

    @Override
    public void onBackPressed() {
        // Back closes without saving; only the save button and share write the drawing.
        // StartAppAd.showAd is then called with this activity.
        finish();
        StartAppAd.showAd(this);
    }
    //endregion
}
