/*
 * Lists integers one per row, writing each number as text into the tv_opt_num view of a reused or
 * newly inflated row.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvivo.interaction.R;

import java.util.List;

public class OptNumListAdapter extends ArrayAdapter<Integer> {

	private LayoutInflater mLayoutInflater = null;
	private List<Integer> mOptNumList = null;

	public OptNumListAdapter(Context context, int textViewResourceId, List<Integer> objects) {
		super(context, textViewResourceId, objects);
		mLayoutInflater = LayoutInflater.from(context);
		mOptNumList = objects;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int optNum = mOptNumList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_opt_num_list, parent, false);
		}
		
		TextView tvOptNum = (TextView)convertView.findViewById(R.id.tv_opt_num);
		// Appending "" turns the int into its decimal text, so 3 shows as "3"; passing the int to
		// setText directly would be read as a string resource id.
		tvOptNum.setText(optNum + "");
		
		return convertView;
	}
}
