/*
 * Feeds a fixed string array to a list, one row per element, each row inflated from row_textview
 * with its title set to that element. Row views are reused through a ViewHolder kept in the view's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.torlazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlazo.R;

public class AdapterSlidingDrawer extends BaseAdapter{
	private Context context;
	private String[] listDrawer;
	
	public AdapterSlidingDrawer(Context context,String[] listDrawer) {
		this.context = context;
		this.listDrawer = listDrawer;
	}
	
	@Override
	public int getCount() {
		return listDrawer.length;
	}

	@Override
	public String getItem(int position) {
		return listDrawer[position];
	}

	@Override
	public long getItemId(int position) {
		// The array index doubles as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row root's layout parameters are not applied;
			// this is why the lint warning is suppressed.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.row_textview, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.row_textview_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtName.setText(getItem(position));
		
		return convertView;
	}
	static class ViewHolder {
		private TextView txtName;
	}

}
