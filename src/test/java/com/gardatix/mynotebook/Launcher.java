/*
 * A single test does the whole run in order: build MainActivity, let queued main-thread work
 * finish, read the rows of llInflate and txtNoNotes, then draw the decor view into a bitmap and
 * save it as a PNG.
 */
package com.gardatix.mynotebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host here: MainActivity under Robolectric. Prints the home screen's title
 * and rows and writes a screenshot of it. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets work posted to the main looper within 300 ms run, so the list is filled before it
        // is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        System.out.println("Title: " + activity.getTitle());
        ViewGroup list = activity.findViewById(R.id.llInflate);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.txtMsg)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.txtDate)).getText());
        }
        TextView txtNoNotes = activity.findViewById(R.id.txtNoNotes);
        if (txtNoNotes.getVisibility() == View.VISIBLE)
            System.out.println("Shown: " + txtNoNotes.getText());
        View decor = activity.getWindow().getDecorView();
        // createBitmap needs a positive width and height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; making it absolute gives a full location
        // to print.
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
