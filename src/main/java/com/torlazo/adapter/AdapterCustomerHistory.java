/*
 * Binds a list of customer history records to list rows, each showing two read-only rating bars
 * and an HTML summary of the job. getView inflates the row layout, caches its widgets in a
 * ViewHolder, then fills them from the record at that position. The record's rejected-by value
 * decides which rating bar gives way to a "can't give rating" label. The parcel receiver value
 * decides whether a receiver line is added to the summary. Vehicle names are looked up by car type
 * through the application singleton.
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
import android.widget.TextView;

import com.torlazo.R;
import com.torlazo.application.GCarApplication;
import com.torlazo.vo.CustomerHistoryVo;

import java.util.List;

public class AdapterCustomerHistory extends BaseAdapter {
	private Context context;
	/**
	 * getCount and getItem read this list. It is stored as passed, so later changes by the caller
	 * show once the list view redraws.
	 */
	private List<CustomerHistoryVo> listCustomerHistoryVo;
	public static final String PREFS_NAME = "MyPrefsFile";

	public AdapterCustomerHistory(Context context,
			List<CustomerHistoryVo> listCustomerHistoryVo) {
		this.context = context;
		this.listCustomerHistoryVo = listCustomerHistoryVo;
	}

	public int getCount() {
		return listCustomerHistoryVo.size();
	}

	public CustomerHistoryVo getItem(int position) {
		return listCustomerHistoryVo.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the row id, so an id follows the position and not the record when
		// the list changes.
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
			// The labels set here are defaults; textView1 and textView2 are overwritten below when
			// the matching rating cannot be given.
			holder.txtCusHistory = (TextView) view
					.findViewById(R.id.row_textview_title);
			holder.textView2 = (TextView) view.findViewById(R.id.textView2);
			holder.textView2.setText(Html.fromHtml("<b>Driver Rated:</b>"));
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.textView1.setText(Html.fromHtml("<b>You Rated: </b>"));
			holder.textView2.setVisibility(View.VISIBLE);
			holder.row_total_ratingbar = (RatingBar) view
					.findViewById(R.id.row_total_ratingbar);
			holder.row_total_ratingbar_driver = (RatingBar) view
					.findViewById(R.id.row_total_ratingbar_driver);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		CustomerHistoryVo historyVo = getItem(position);
		
		// The rejected-by value must be non-null. "1" hides the customer's own rating bar and "2"
		// hides the driver's; any other value, such as "0", leaves both bars visible with their
		// parsed ratings.
		String CheckRejectRet = historyVo.getRejectedBy();
		Log.e("CheckRejectRet==============", ""+CheckRejectRet);
		if (CheckRejectRet.equalsIgnoreCase("1")) {
			String youret = "You can't give rating.";
				holder.textView1.setText(Html.fromHtml("<b>You Rated: </b>" + youret));
				holder.row_total_ratingbar.setVisibility(View.GONE);
		}else {	
		// The user rating must be a whole-number string: "3" gives three stars, while "3.5" or an
		// empty string makes parseInt throw NumberFormatException.
		int getRat = Integer.parseInt(historyVo.getUser_rating());
		holder.row_total_ratingbar.setRating(getRat);
		// Disabled so the stored rating is for display only and cannot be changed by touch.
		holder.row_total_ratingbar.setEnabled(false);
		holder.row_total_ratingbar.setVisibility(View.VISIBLE);
		}
		
		if (CheckRejectRet.equalsIgnoreCase("2")) {
			String youret = "Driver can't give rating.";
			holder.textView2.setText(Html.fromHtml("<b>Driver Rated: </b>" + youret));
			holder.row_total_ratingbar_driver.setVisibility(View.GONE);
		}else {
		int getRatdry = Integer.parseInt(historyVo.getDriver_rating());
		holder.row_total_ratingbar_driver.setRating(getRatdry);
		holder.row_total_ratingbar_driver.setEnabled(false);
		holder.row_total_ratingbar_driver.setVisibility(View.VISIBLE);
		}	
		
		String historyText = null;

		// The parcel receiver must be non-null. An empty value selects the plain summary; any
		// other value, even a single space, adds a Parcel Receiver line before Status.
		if (historyVo.getParcelReceiver().equalsIgnoreCase("")) {
			// Record values are concatenated into the markup as they are, and Html.fromHtml
			// renders the bold labels and br line breaks around them.
			historyText = "<b>Bid Amount: </b>"
					+ historyVo.getBidAmount()
					+ "<b><br/>Pick up Point:</b>"
					+ historyVo.getPickAdd()
					+ "<b><br/>Drop off Point: </b>"
					+ historyVo.getDestAdd()
					+

					"<b><br/>Vehicle(s): </b>"
					+ GCarApplication.getInstance().getTexiNameById(
							historyVo.getCarType())

					+ "<b><br/>Note for Driver: </b>"
					+ historyVo.getNotefordriver()
					+ "<b><br/>Note for Passenger: </b>"
					+ historyVo.getNoteforcustomer()
					+ "<b><br/>Status: </b>" + historyVo.getJobStatus();
			holder.txtCusHistory.setText(Html.fromHtml(historyText));
		} else {
			historyText = "<b>Bid Amount: </b>"
					+ historyVo.getBidAmount()
					+ "<b><br/>Pick up Point:</b>"
					+ historyVo.getPickAdd()
					+ "<b><br/>Drop off Point: </b>"
					+ historyVo.getDestAdd()
					
					+ "<b><br/>Vehicle(s): </b>"
					+ GCarApplication.getInstance().getTexiNameById(
							historyVo.getCarType())

					+ "<b><br/>Note for Driver: </b>"
					+ historyVo.getNotefordriver()
					+ "<b><br/>Note for Passenger: </b>"
					+ historyVo.getNoteforcustomer()
					+ "<b><br/>Parcel Receiver: </b>"
					+ historyVo.getParcelReceiver()
					+ "<b><br/>Status: </b>" + historyVo.getJobStatus();
			holder.txtCusHistory.setText(Html.fromHtml(historyText));
		}

		return view;

	}

	/**
	 * Caches the widget lookups of one inflated row.
	 */
	static class ViewHolder {
		private TextView txtCusHistory;

		private RatingBar row_total_ratingbar, row_total_ratingbar_driver;
		private TextView textView2, textView1;
	}
}
