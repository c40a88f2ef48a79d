/*
 * Sizes and fills one square ImageView per row; the strings passed in set only how many rows there
 * are, since getView never reads them. Every call decodes the row's file again, so a picture
 * written since the last draw shows on the next one.
 */
package com.velrilin.screen_shot;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.exafa.screen_shot2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The entry list of MainActivity. Each row shows the picture of its entry, the file
 * <position><extension> in the activity's folder, as a thumbnail, or the images placeholder when
 * there is none. The row at selectedPosition is marked by an orange background.
 */
public class ImageListAdapter extends ArrayAdapter<String> {

	private final MainActivity activity;
	
	int selectedPosition = 0;
	
	public ImageListAdapter(MainActivity activity, ArrayList<String> imageNames) {
		super(activity, 0, imageNames);
		this.activity = activity;
	}
	
	/**
	 * Only stores the position; a row shows the mark when getView next draws it.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail = (ImageView) convertView;
		if (thumbnail == null) {
			float density = activity.getResources().getDisplayMetrics().density;
			// 56 dp and 4 dp in pixels, e.g. density 2 gives 112 and 8.
			int size = Math.round(56 * density);
			int border = Math.round(4 * density);
			thumbnail = new ImageView(activity);
			thumbnail.setLayoutParams(new AbsListView.LayoutParams(size, size));
			thumbnail.setPadding(border, border, border, border);
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		File existingFile = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + activity.folderName + "/" + position + activity.fileExtension);
		if (existingFile.exists()) {
			thumbnail.setImageBitmap(BitmapFactory.decodeFile(existingFile.getAbsolutePath()));
		} else {
			thumbnail.setImageResource(R.drawable.images);
		}
		
		// Set on every call, because a recycled view may still carry the mark of the row it showed
		// before.
		thumbnail.setBackgroundColor(position == selectedPosition ? Color.rgb(0xFF, 0x98, 0x00) : Color.TRANSPARENT);
		return thumbnail;
	}
}
