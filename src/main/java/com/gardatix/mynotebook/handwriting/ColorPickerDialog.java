/*
 * Builds its layout in code: a preview strip, three sliders from 0 to 255 for red, green and blue,
 * and an OK button. The sliders write into one shared array, and each change recolours the
 * preview. Color.rgb always gives full alpha, so any alpha in initialColor is dropped and the
 * result is opaque.
 */
package com.gardatix.mynotebook.handwriting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix a colour from red, green and blue, starting from the initial one; OK hands it
 * to the listener and closes.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public ColorPickerDialog(Context context, final OnColorChangedListener listener,
                             int initialColor) {
        super(context);
        setTitle("Pick Color");
        // An array lets the anonymous listeners change the channel values, which they could not do
        // with final locals.
        final int[] rgb = {Color.red(initialColor), Color.green(initialColor),
                Color.blue(initialColor)};
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        // The preview is 100 pixels high.
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 100);
        for (int i = 0; i < 3; i++) {
            // A final copy of the index for the listener, e.g. the second bar writes channel 1,
            // green.
            final int channel = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            // Progress is set before the listener is attached, so this does not fire it.
            bar.setProgress(rgb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rgb[channel] = progress;
                    preview.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        Button btnOk = new Button(context);
        btnOk.setText("OK");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only OK reports a colour; closing the dialog any other way calls no listener.
                listener.colorChanged(Color.rgb(rgb[0], rgb[1], rgb[2]));
                dismiss();
            }
        });
        layout.addView(btnOk);
        setContentView(layout);
    }
}
