package com.gardatix.mynotebook;

import android.app.Activity;

/**
 * Base of the note editors.
 */
public class RootActivity extends Activity {
}
