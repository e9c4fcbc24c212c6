package com.gardatix.mynotebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatix.mynotebook.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, from MainActivity's home screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    ActivityController<MainActivity> main;
    DatabaseHelper db;

    @Before
    public void startApp() throws Exception {
        // The helper lives in a static field that outlives a test; clearing it makes getInstance
        // build a new one here rather than return the one closed by an earlier test.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() runs create, start, resume and makes the window visible, so the home screen has
        // its rows and menu.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        db = DatabaseHelper.getInstance(main.get());
        idle();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /** Runs what the screens have posted, the list's 200 ms reload among it. */
    static void idle() {
        // Runs everything due within the next 300 ms, so the 200 ms reload runs with 100 ms to
        // spare.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Brings the home screen back to the front, which reloads its list. */
    void home() {
        main.pause().resume();
        idle();
    }

    /** Picks a menu item on the home screen's options menu (Home, Archive, Trash). */
    void view(int itemId) {
        shadowOf(main.get()).clickMenuItem(itemId);
        idle();
    }

    LinearLayout rows() {
        return main.get().findViewById(R.id.llInflate);
    }

    /**
     * getChildAt gives null past the last row, so a bad index fails here with a
     * NullPointerException.
     */
    TextView rowText(int i, int id) {
        return rows().getChildAt(i).findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the options of the home list's row i. */
    void rowMenu(int i) {
        rows().getChildAt(i).findViewById(R.id.llOption).performClick();
    }

    /** Picks an item of the popup menu on screen. */
    static void pick(int itemId) {
        // Acts on the last popup shown; the caller must have opened one first.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Picks an item of the home screen's add menu and opens the editor that it starts. */
    <T extends Activity> T add(int itemId, Class<T> type) {
        main.get().findViewById(R.id.fabHome).performClick();
        pick(itemId);
        return started(main.get(), type);
    }

    /** Opens the editor of the home list's row i. */
    <T extends Activity> T open(int i, Class<T> type) {
        rows().getChildAt(i).performClick();
        return started(main.get(), type);
    }

    /** Starts the activity that from asked for last. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the next one, or null, which fails
        // at getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the intent so that its extras reach the new screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses a button of the dialog on screen. */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }
}
