/*
 * Shows each job offered to a driver as one text row: the pick-up and drop-off addresses, plus the
 * vehicle name looked up from the car type. Rows are recycled. A new row is inflated and its text
 * view cached in a ViewHolder only when the list view passes no convertView.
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
import com.torlazo.application.GCarApplication;
import com.torlazo.vo.DriverGetJobVo;

import java.util.List;

public class AdapterDriverGetJob extends BaseAdapter {
	private Context context;
	private List<DriverGetJobVo> listDriverGetJobVo;

	public AdapterDriverGetJob(Context context,
			List<DriverGetJobVo> listDriverGetJobVo) {
		this.context = context;
		this.listDriverGetJobVo = listDriverGetJobVo;
	}

	public int getCount() {
		return listDriverGetJobVo.size();
	}

	public DriverGetJobVo getItem(int position) {
		return listDriverGetJobVo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.row_textview, null);

			holder = new ViewHolder();
			holder.txtDetails = (TextView) convertView
					.findViewById(R.id.row_textview_title);
			// Puts the arrow drawable at the end of the text; the zeros leave the other three
			// sides without a drawable.
			holder.txtDetails.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_arrow_right, 0);
			holder.txtDetails.setSingleLine(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DriverGetJobVo driverGetJobVo = getItem(position);

		// For example, pick-up "A", drop-off "B" and a car type resolving to "Sedan" give "A / B"
		// on the first line and "Car: Sedan" on the second; the second line shows because
		// single-line mode was turned off.
		String rowText = driverGetJobVo.getPickAdd() + " / "
				+ driverGetJobVo.getDestAdd() + "\nCar: "
				+ GCarApplication.getInstance().getTexiNameById(driverGetJobVo.getCarType());
		holder.txtDetails.setText(rowText);

		return convertView;
	}

	static class ViewHolder {
		private TextView txtDetails;

	}
}
