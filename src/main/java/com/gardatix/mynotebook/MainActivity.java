package com.gardatix.mynotebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.gardatix.mynotebook.fragment.HomeFragment;

/**
 * Launcher. Shows the note list of the view that noteArchiveFlag selects: 0 Home, 1 Archive,
 * 2 Trash.
 */
public class MainActivity extends Activity {
    /**
     * Static, so every activity in the process shares it. DatabaseHelper.getAllrecordForPrev(null)
     * and the editors read it, so it must be set before a list is built or an editor opens.
     */
    public static int noteArchiveFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showNotes(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuHome:
                showNotes(0);
                return true;
            case R.id.mnuArchive:
                showNotes(1);
                return true;
            case R.id.mnuTrash:
                showNotes(2);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selects the view and shows a new list for it. imgTool adds a note, or empties the trash in
     * the Trash view.
     */
    private void showNotes(int flag) {
        // Set before the new fragment is created, because the list query reads this value.
        noteArchiveFlag = flag;
        ImageView imgTool = findViewById(R.id.imgTool);
        imgTool.setVisibility(View.VISIBLE);
        // The same button adds a note or empties the trash, so its icon is the only sign of which
        // it will do.
        imgTool.setImageResource(flag == 2 ? android.R.drawable.ic_menu_delete
                : android.R.drawable.ic_input_add);
        // replace drops the previous list rather than stacking one more on each menu tap.
        getFragmentManager().beginTransaction().replace(R.id.flContainer, new HomeFragment())
                .commit();
    }
}
