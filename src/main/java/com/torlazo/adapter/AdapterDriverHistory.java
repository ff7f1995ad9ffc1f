/*
 * Binds a driver's job history records to list rows holding an HTML job summary and two read-only
 * rating bars. It reuses the customer history row layout with passenger-oriented labels. getView
 * inflates a row, caches its widgets in a ViewHolder, then uses the record's rejected-by value to
 * decide which rating bar gives way to a "can't give rating" label. The first bar shows the driver
 * rating and the second the user rating. An empty parcel receiver value leaves the receiver line
 * out of the summary.
 */
package com.torlazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlazo.R;
import com.torlazo.application.GCarApplication;
import com.torlazo.vo.DriverHistoryVo;

import java.util.List;

public class AdapterDriverHistory extends BaseAdapter {
	private Context context;
	private List<DriverHistoryVo> listDriverHistoryVo;
	String car;

	public AdapterDriverHistory(Context context,
			List<DriverHistoryVo> listDriverHistoryVo) {
		this.context = context;
		this.listDriverHistoryVo = listDriverHistoryVo;
	}

	public int getCount() {
		return listDriverHistoryVo.size();
	}

	public DriverHistoryVo getItem(int position) {
		return listDriverHistoryVo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Rows are not recycled; a fresh row is inflated every time
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.row_textview_cus_history,
					null);

			holder = new ViewHolder();

			holder.txtDetails = (TextView) view
					.findViewById(R.id.row_textview_title);
			holder.textView2 = (TextView) view.findViewById(R.id.textView2);
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.textView2.setText(Html.fromHtml("<b>Passenger Rated:</b>"));
			holder.textView1.setText(Html.fromHtml("<b>You Rated:</b>"));
			// The container found by the relativelayout id is made visible on each new row.
			holder.relativelayouttwo = (RelativeLayout) view
					.findViewById(R.id.relativelayout);
			holder.relativelayouttwo.setVisibility(View.VISIBLE);
			holder.row_total_ratingbar = (RatingBar) view
					.findViewById(R.id.row_total_ratingbar);
			holder.row_total_ratingbar_driver = (RatingBar) view
					.findViewById(R.id.row_total_ratingbar_driver);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DriverHistoryVo driverHistoryVo = getItem(position);

		// The codes are mirrored from the customer list: here "2" hides the driver's own bar and
		// "1" hides the passenger's. The value must be non-null.
		String CheckRejectRet = driverHistoryVo.getRejectedby();
		if (CheckRejectRet.equalsIgnoreCase("2")) {
			String youret = "You can't give rating.";
			holder.textView1
					.setText(Html.fromHtml("<b>You Rated: </b>" + youret));
			holder.row_total_ratingbar.setVisibility(View.GONE);
		} else {
			// The driver rating must be an integer string: "4" sets four stars, while "4.5" or an
			// empty string throws NumberFormatException.
			int getRat = Integer.parseInt(driverHistoryVo.getDriver_rating());
			Log.e("driver rating ", ""+driverHistoryVo.getDriver_rating());
			holder.row_total_ratingbar.setRating(getRat);
			holder.row_total_ratingbar.setEnabled(false);
			holder.row_total_ratingbar.setVisibility(View.VISIBLE);
		}

		if (CheckRejectRet.equalsIgnoreCase("1")) {
			String youret = "Passenger can't give rating.";
			holder.textView2.setText(Html.fromHtml("<b>Passenger Rated: </b>"
					+ youret));
		    holder.row_total_ratingbar_driver.setVisibility(View.GONE);
		} else {
			// This branch sets the rating without touching visibility, so the passenger bar keeps
			// the layout's setting; because each row is freshly inflated, no GONE state carries
			// over from another record.
			int getRatdry = Integer.parseInt(driverHistoryVo.getUser_rating());
			Log.e("user rating rating ", ""+driverHistoryVo.getUser_rating());
			holder.row_total_ratingbar_driver.setRating(getRatdry);
			holder.row_total_ratingbar_driver.setEnabled(false);
		}

		String rowText = null;
		// The parcel receiver must be non-null. When it is empty the summary ends with Status;
		// otherwise a Parcel Receiver line comes before Status. Notes appear passenger first, then
		// driver, the reverse of the customer list.
		if (driverHistoryVo.getParcelReceiver().equalsIgnoreCase("")) {
			rowText = "<b>Bid Amount: </b>"
					+ driverHistoryVo.getBidAmount()
					+ "<b><br/>Pick up Point:</b>"
					+ driverHistoryVo.getPickAdd()
					+ "<b><br/>Drop off Point: </b>"
					+ driverHistoryVo.getDestAdd()
					+

					"<b><br/>Vehicle(s): </b>"
					+ GCarApplication.getInstance().getTexiNameById(
							driverHistoryVo.getCarType())

					+ "<b><br/>Note for Passenger: </b>"
					+ driverHistoryVo.getNoteforcustomer()
					+ "<b><br/>Note for Driver: </b>"
					+ driverHistoryVo.getNotefordriver()

					+ "<b><br/>Status: </b>" + driverHistoryVo.getJobStatus();
			holder.txtDetails.setText(Html.fromHtml(rowText));
		} else {
			rowText = "<b>Bid Amount: </b>"
					+ driverHistoryVo.getBidAmount()
					+ "<b><br/>Pick up Point:</b>"
					+ driverHistoryVo.getPickAdd()
					+ "<b><br/>Drop off Point: </b>"
					+ driverHistoryVo.getDestAdd()
					+

					"<b><br/>Vehicle(s): </b>"
					+ GCarApplication.getInstance().getTexiNameById(
							driverHistoryVo.getCarType())

					+ "<b><br/>Note for Passenger: </b>"
					+ driverHistoryVo.getNoteforcustomer()
					+ "<b><br/>Note for Driver: </b>"
					+ driverHistoryVo.getNotefordriver()
					+ "<b><br/>Parcel Receiver: </b>"
					+ driverHistoryVo.getParcelReceiver()
					+ "<b><br/>Status: </b>" + driverHistoryVo.getJobStatus();
			holder.txtDetails.setText(Html.fromHtml(rowText));
		}

		return view;

	}

	/**
	 * Holds the widgets looked up once per inflated row.
	 */
	static class ViewHolder {
		private TextView txtDetails, textView2, textView1;
		private RatingBar row_total_ratingbar, row_total_ratingbar_driver;
		RelativeLayout relativelayouttwo, relativelayout;
	}
}
