package com.mirarix.bcw.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List adapter for "title<>path" entries: each row shows the title and carries the path as its
 * tag.
 */
public class ReportAdapter extends ArrayAdapter<String> {

	private static final String SEPARATOR = "<>";

	public ReportAdapter(Context context, String[] values) {
		super(context, android.R.layout.simple_list_item_1, values);
	}

	/**
	 * The tag is set on every call, so a recycled row never keeps an earlier row's path.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		String[] valArray = getItem(position).split(SEPARATOR);
		row.setText(valArray[0]);
		// An entry without "<>" gets a null tag. With more than one separator, only the second
		// part becomes the tag.
		row.setTag(valArray.length > 1 ? valArray[1] : null);
		return row;
	}
}
