/*
 * Checks the drawing editor, used both for plain handwriting and for writing on an image, by
 * producing real pixels and reading them back. Native graphics mode makes Robolectric render into
 * bitmaps, so a touch stroke, a picked gallery image or a camera photo can be checked through
 * pixel. Images reach the screen through content URIs: Gallery answers a pick, and photo writes
 * into the output URI that the camera intent carries. CanvasView.mPaint is read statically, so
 * colour choices are checked without a view instance.
 */
package com.gardatix.mynotebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardatix.mynotebook.handwriting.CanvasView;
import com.gardatix.mynotebook.handwriting.HandwritingActivity;
import com.gardatix.mynotebook.model.NoteGetterSetter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandwritingTest extends Screens {
    /**
     * The colour a stroke gets on a new drawing, and again after choosing the last entry in the
     * colour picker.
     */
    static final int PEN = -1691897;

    /**
     * Reads one pixel of the bitmap behind the CanvasView at R.id.draw, in bitmap coordinates.
     */
    static int pixel(Activity screen, int x, int y) {
        return ((CanvasView) screen.findViewById(R.id.draw)).getBitmap().getPixel(x, y);
    }

    @Test
    public void drawingIsSavedAsPngAndDrawnBack() {
        HandwritingActivity writing = add(R.id.mnuWriting, HandwritingActivity.class);
        View draw = writing.findViewById(R.id.draw);
        // Each row is an action plus a coordinate used for both x and y, so the stroke runs
        // diagonally through (20,20), (60,60) and (100,100), and pixel (60,60) lies on it.
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 100}};
        for (int[] point : stroke)
            draw.dispatchTouchEvent(MotionEvent.obtain(0, 0, point[0], point[1], point[1], 0));
        writing.findViewById(R.id.imgSave).performClick();
        assertTrue(writing.isFinishing());

        NoteGetterSetter note = db.getAllrecordForPrev(null).get(0);
        assertEquals("Handwriting", note.getNotesType());
        assertTrue(note.getNoteTxt().endsWith(".png"));
        // The saved note's text is the PNG's path; decoding that file shows the stroke was written
        // to it.
        assertEquals(PEN, BitmapFactory.decodeFile(note.getNoteTxt()).getPixel(60, 60));
        home();
        assertEquals("Handwriting: " + note.getTitle(), text(rows().getChildAt(0), R.id.txtMsg));

        writing = open(0, HandwritingActivity.class);
        assertEquals(PEN, pixel(writing, 60, 60));
        // imgColorStatic offers fixed colours; btn2 sets the shared paint to opaque red.
        writing.findViewById(R.id.imgColorStatic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn2).performClick();
        assertEquals(0xFFFF0000, CanvasView.mPaint.getColor());

        writing.findViewById(R.id.imgColor).performClick();
        // The colour picker dialog's content holds one ViewGroup, and its last child sets the
        // paint back to PEN.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        assertEquals(PEN, CanvasView.mPaint.getColor());
    }

    @Test
    public void pickedImageIsDrawnAndSaved() throws Exception {
        // Storage is granted up front, so choosing the gallery starts the pick intent without a
        // permission request.
        shadowOf(main.get().getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery.path = new File(main.get().getCacheDir(), "photo.png").getPath();
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(Gallery.path));
        Robolectric.setupContentProvider(Gallery.class, "gallery");

        HandwritingActivity writing = add(R.id.mnuWriteOnImage, HandwritingActivity.class);
        // Item 1 of the source dialog shown on opening picks from the gallery; item 0 uses the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(writing).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The screen reads the returned URI and draws the 10 by 10 blue image, so pixel (5,5)
        // turns blue.
        shadowOf(writing).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/1")));
        assertEquals(Color.BLUE, pixel(writing, 5, 5));
        writing.findViewById(R.id.imgSave).performClick();
        assertEquals("WriteonImage", db.getAllrecordForPrev(null).get(0).getNotesType());
    }

    @Test
    public void cameraPhotoIsDrawn() throws Exception {
        shadowOf(main.get().getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        HandwritingActivity writing = add(R.id.mnuWriteOnImage, HandwritingActivity.class);
        photo(writing, Color.GREEN);
        assertEquals(Color.GREEN, pixel(writing, 5, 5));

        // Cancelling a second camera request leaves the current image unchanged.
        writing.findViewById(R.id.imgBrowse).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(writing).receiveResult(shadowOf(writing).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Color.GREEN, pixel(writing, 5, 5));

        writing.findViewById(R.id.imgSave).performClick();
        home();
        // A reopened saved note can still take a new photo, which replaces the green one.
        writing = open(0, HandwritingActivity.class);
        writing.findViewById(R.id.imgBrowse).performClick();
        photo(writing, Color.BLUE);
        assertEquals(Color.BLUE, pixel(writing, 5, 5));
    }

    /** Takes a photo of one colour with the camera that the screen asks for. */
    static void photo(HandwritingActivity writing, int color) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(writing).getNextStartedActivity();
        // The photo goes to the URI in EXTRA_OUTPUT, served by the app's own provider. The result
        // carries no data, so the screen must read that URI itself.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.gardatix.mynotebook.provider", output.getAuthority());
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (OutputStream out = writing.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(writing).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void refusedStorageThenCancelClosesTheScreen() {
        HandwritingActivity writing = add(R.id.mnuWriteOnImage, HandwritingActivity.class);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Without granted storage, choosing the gallery requests permission. Denying it and
        // pressing the negative button of the next dialog closes the screen.
        ShadowActivity.PermissionsRequest request = shadowOf(writing).getLastRequestedPermission();
        writing.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(writing.isFinishing());
    }

    /** A gallery whose one image is the file at path. */
    public static class Gallery extends FileProvider {
        /**
         * Shared with query and set before the provider is queried.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs one value per column, so this serves callers that ask for
            // exactly one column.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }
}
