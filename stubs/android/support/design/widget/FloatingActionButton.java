// Stand-in for the support library's FloatingActionButton (no registry here serves the support
// library): a plain ImageButton that a layout can hold.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    /**
     * Only the layout constructor exists here; the support library's class also takes just a
     * Context.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
