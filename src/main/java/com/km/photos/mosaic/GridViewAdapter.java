/*
 * Fills one grid cell per ImageItem from the given layout, putting the item's bitmap and title
 * into the views with ids image and text, which the layout must contain.
 */
package com.km.photos.mosaic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One grid cell for each creation: its image over its date label.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	private int layoutResourceId;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled cell is reused; only when none is passed in is a new one inflated, with
		// attachToRoot false because the grid adds the cell itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ImageItem item = getItem(position);
		((ImageView) row.findViewById(R.id.image)).setImageBitmap(item.getImage());
		((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
		return row;
	}
}
