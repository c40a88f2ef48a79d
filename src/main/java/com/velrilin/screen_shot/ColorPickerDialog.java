/*
 * Builds an AlertDialog whose view stacks a preview strip over a label and a 0 to 255 bar for each
 * of red, green and blue, all set from the given color. Moving any bar recolours the preview from
 * all three bars through mix, and OK hands mix's result with the unchanged variable to the
 * listener.
 */
package com.velrilin.screen_shot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Mixes a color from red, green and blue, starting at the color given, with a preview. Only OK
 * hands the opaque color and the variable on to the listener; leaving the dialog any other way
 * changes nothing.
 */
public class ColorPickerDialog {

	public interface ColorPickerListener {
		void onColorSelected(int color, String variable);
	}
	
	private final Context context;
	/**
	 * Only its red, green and blue channels are read; its alpha never reaches the preview or the
	 * listener.
	 */
	private final int color;
	private final String variable;
	private final ColorPickerListener listener;
	
	public ColorPickerDialog(Context context, int color, String variable, ColorPickerListener listener) {
		this.context = context;
		this.color = color;
		this.variable = variable;
		this.listener = listener;
	}
	
	public void show() {
		AlertDialog.Builder dia = new AlertDialog.Builder(context);
		
		LinearLayout llLayout = new LinearLayout(context);
		llLayout.setOrientation(LinearLayout.VERTICAL);
		
		// For 0x80336699 this gives {0x33, 0x66, 0x99}, and the preview starts at 0xFF336699.
		int[] start = { Color.red(color), Color.green(color), Color.blue(color) };
		
		final TextView preview = new TextView(context);
		preview.setPadding(10, 40, 10, 40);
		preview.setBackgroundColor(Color.rgb(start[0], start[1], start[2]));
		llLayout.addView(preview);
		
		String[] names = { "Red", "Green", "Blue" };
		final SeekBar[] channels = new SeekBar[3];
		for (int i = 0; i < 3; i++) {
			TextView label = new TextView(context);
			label.setText(names[i]);
			label.setPadding(10, 10, 10, 0);
			llLayout.addView(label);
			
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].setProgress(start[i]);
			llLayout.addView(channels[i]);
		}
		
		// Attached only after the bars got their start values, so those setProgress calls don't
		// reach it; that is why the preview was coloured directly before.
		SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
				preview.setBackgroundColor(mix(channels));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		for (SeekBar channel : channels) {
			channel.setOnSeekBarChangeListener(update);
		}
		dia.setView(llLayout);
		
		dia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// listener is called without a null check, so it must be set.
				listener.onColorSelected(mix(channels), variable);
				dialog.dismiss();
			}
		});
		
		dia.create().show();
	}
	
	/** The opaque color that the red, green and blue bars stand at. */
	private static int mix(SeekBar[] channels) {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
	}
}
