/*
 * Lists drivers' offers for a customer's job, one row per offer with photo, average rating,
 * vehicle details, bid amount, note and an accept button. getView recycles rows through a
 * ViewHolder and rebinds every widget and click listener from the offer at that position.
 * Accepting asks for confirmation, then sends the driver id and the job id stored in shared
 * preferences under "offerjoid" to the accept-driver web service through AQuery. It shows the
 * service's message, and on success marks the row accepted and opens HomeActivity. Tapping a row
 * opens the driver's details for the same stored job id.
 */
package com.torlazo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.R;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.DriverDetailsCustSideActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.CustomerSideDriverOfferVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class AdapterOffer extends BaseAdapter {

	private Context context;
	private AdapterOffer adpHistory;
	private List<CustomerSideDriverOfferVo> listDriverOfferVo;
	private List<CustomerSideDriverOfferVo> listCustomerSideDriverOfferVo;
	private ListView listView;
	/**
	 * Shared across getView calls and reassigned on each one, so it always refers to the row bound
	 * last; the accept callback uses the per-call copy made in getView instead.
	 */
	ViewHolder holder = null;

	private ProgressDialog progressDialog;
	/**
	 * Overwritten on every bind, so after a pass over the list these hold the name and driver id
	 * of the last bound offer.
	 */
	String Name, driverid;

	public AdapterOffer(Context context,
			List<CustomerSideDriverOfferVo> listCustomerSideDriverOfferVo) {
		this.context = context;
		// Only this list backs getCount and getItem. It is stored as passed, so the caller's later
		// changes show after a redraw.
		this.listDriverOfferVo = listCustomerSideDriverOfferVo;
		notifyDataSetChanged();

	}

	public int getCount() {
		return listDriverOfferVo.size();
	}

	public CustomerSideDriverOfferVo getItem(int position) {
		return listDriverOfferVo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every view whose visibility depends on the offer is set on each call.
	 * The rating must be a number (the driver's average, such as "4.5", shows its whole stars), and
	 * the accepted and open-job values must be non-null, or binding throws.
	 */
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.row_offer, null);

			holder = new ViewHolder();
			holder.img_offer = (NetworkImageView) convertView
					.findViewById(R.id.img_offer);
			holder.ratingbar_offer = (RatingBar) convertView
					.findViewById(R.id.ratingbar_offer);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_driver_id = (TextView) convertView
					.findViewById(R.id.txt_driver_id);
			holder.txt_accepted = (TextView) convertView
					.findViewById(R.id.txt_accepted);
			holder.txt_offer_exp = (TextView) convertView
					.findViewById(R.id.txt_offer_exp);
			holder.txt_offer_cartype = (TextView) convertView
					.findViewById(R.id.txt_offer_cartype);
			holder.txt_offer_carnumber = (TextView) convertView
					.findViewById(R.id.txt_offer_carnumber);
			holder.txt_offer_carnumbermodel = (TextView) convertView
					.findViewById(R.id.txt_offer_carnumbermakemodel);
			holder.txt_offer_biamount = (TextView) convertView
					.findViewById(R.id.txt_offer_biamount);
			holder.txt_offer_totalcomjob = (TextView) convertView
					.findViewById(R.id.txt_offer_totalcomjob);
			holder.txt_open_profile = (TextView) convertView
					.findViewById(R.id.txt_open_profile);
			holder.txt_offer_note = (TextView) convertView
					.findViewById(R.id.txt_offer_note);
			holder.btn_offer_done = (Button) convertView
					.findViewById(R.id.btn_offer_done);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CustomerSideDriverOfferVo offerVo = getItem(position);
		// Holder of this row, kept for the accept callback
		final ViewHolder rowHolder = holder;
		// Loads the offer's photo value into the network image view through the application
		// singleton, with the size given by the last two arguments.
		GCarApplication.getInstance().setOnlineImageRequest(holder.img_offer,
				(offerVo.getPhoto()), 55, 55);

		GCarApplication.getInstance().getSelectedCustomerHistoryVo();

		int getRat = (int) Double.parseDouble(offerVo.getRating());
		holder.ratingbar_offer.setRating(getRat);
		holder.ratingbar_offer.setEnabled(false);
		holder.ratingbar_offer.setVisibility(View.VISIBLE);

		String Exp, CarType, CarMakeModel, CarReg, Bidamount, Note;

		Name = offerVo.getFirstName() + " " + offerVo.getSecondName();
		Exp = offerVo.getDrivingExperience();
		CarType = offerVo.getCarType();
		// The Make And Model text comes from getCarNumber and the Registration text from
		// getCarNumberReg.
		CarMakeModel = offerVo.getCarNumber();
		CarReg = offerVo.getCarNumberReg();
		Bidamount = offerVo.getAmountDone();
		Note = offerVo.getNoteforCustomer();
		driverid = offerVo.getDriverId();
		// These defaults are replaced below by the accepted and open-job checks, which set both
		// views in every case.
		holder.btn_offer_done.setVisibility(View.VISIBLE);
		holder.txt_accepted.setVisibility(View.GONE);
		holder.txt_driver_id.setText(driverid);
		holder.txt_name.setText(Name);
		holder.txt_offer_exp.setText(Html.fromHtml("<b>Experience: </b>" + Exp
				+ " year(s)"));
		holder.txt_offer_cartype.setText(Html.fromHtml("<b>Vehicle: </b>"
				+ CarType));
		holder.txt_offer_carnumber.setText(Html.fromHtml("<b>Registration: </b>"
				+ CarReg));
		holder.txt_offer_carnumbermodel.setText(Html
				.fromHtml("<b>Make And Model: </b>" + CarMakeModel));

		holder.txt_offer_biamount.setText(Html.fromHtml("<b>Offer: </b>"
				+ Bidamount));

		holder.txt_offer_totalcomjob.setText(Html
				.fromHtml("<b>Total Completed Jobs: </b>"
						+ offerVo.getTotalCompletedJobs()));
		holder.txt_offer_note
				.setText(Html.fromHtml("<b>Note: </b>" + Note));

		// The Facebook id comes from the app's stored preferences, not from the offer, so every
		// row links to the same profile. An empty string, the default when nothing is stored,
		// hides the link.
		final String fbuserId = SharedPrefrenceUtil.getPrefrence(context,
				Constants.fbuserId, "");
		Log.e("fbuserId for notify activity ", "=>" + fbuserId);
		if (fbuserId.equalsIgnoreCase("")) {
			holder.txt_open_profile.setVisibility(View.GONE);
		} else {

			holder.txt_open_profile.setVisibility(View.VISIBLE);
		}

		holder.txt_open_profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Open the profile in the Facebook app if installed, else in the browser
				try {
					// getPackageInfo throws when the Facebook app package is absent, which jumps
					// to the browser fallback; any exception from starting the fb: intent falls
					// back the same way.
					Log.e("1", "==>" + Uri.parse("fb://profile/" + fbuserId));
					context.getPackageManager().getPackageInfo(
							"com.facebook.katana", 0);
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("fb://profile/" + fbuserId));
					context.startActivity(i);
				} catch (Exception e) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.facebook.com/" + fbuserId));
					context.startActivity(i);
				}

			}
		});

		// An accepted value of "1", "3" or "4" shows the accepted label; any other value, such as
		// "0" or "2", hides it.
		if (offerVo.getAccepted().equalsIgnoreCase("1")
				|| offerVo.getAccepted().equalsIgnoreCase("4")
				|| offerVo.getAccepted().equalsIgnoreCase("3")) {

			holder.txt_accepted.setVisibility(View.VISIBLE);
		} else {
			holder.txt_accepted.setVisibility(View.GONE);
		}

		// The accept button shows only when open-job is "1"; any other value hides it for this
		// row.
		if (offerVo.getOpenjob().equalsIgnoreCase("1")) {
			holder.btn_offer_done.setVisibility(View.VISIBLE);
		} else {
			holder.btn_offer_done.setVisibility(View.GONE);
		}

		// Replaces any listener left from an earlier bind of this recycled row, so the dialog
		// names and accepts this offer's driver.
		holder.btn_offer_done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);

				alertDialogBuilder
						.setMessage(
								"Do you want to accept "
										+ offerVo.getFirstName() + " "
										+ offerVo.getSecondName()
										+ " for this job?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										// The job id is read at tap time, so it reflects whatever
										// job is stored then; an empty string is sent if none is
										// stored.
										String offerjoid = SharedPrefrenceUtil
												.getPrefrence(context,
														"offerjoid", "");

										// ACCEPT OFFER API /////
										Map<String, Object> params = new HashMap<String, Object>();
										params.put("driverId",
												offerVo.getDriverId());
										params.put("jobId", offerjoid);

										setAcceptJob_API(
												WebServiceURL.ACCEPT_DRIVER,
												params);
										Log.e("OFEER API params", "params"
												+ params);
									}

									// Sends parms to url asynchronously through AQuery and handles
									// the JSON reply in the callback; the Yes handler returns
									// before the reply arrives.
									private void setAcceptJob_API(String url,
											Map<String, Object> parms) {
										AQuery mAQuery = new AQuery(context);

										mAQuery.ajax(url, parms,
												JSONObject.class,
												new AjaxCallback<JSONObject>() {
													@SuppressLint("DefaultLocale")
													@Override
													public void callback(
															String url,
															JSONObject object,
															AjaxStatus status) {
														try {
															// Null or empty replies, such as those after a
															// network failure, are ignored without any message.
															if (object != null
																	&& object
																			.length() > 0) {
																Log.e("OFEER API",
																		"ACCEPTED>"
																				+ object.toString());

																JSONObject jsonObjectData = object
																		.getJSONObject("data");

																// The message is shown whatever the Success value. A
																// missing data, Message or Success key throws
																// JSONException, which is only printed, so the row
																// stays unchanged.
																String Message = jsonObjectData
																		.getString("Message");
																GCarApplication
																		.getInstance()
																		.setShowAdapterDialog(
																				context,
																				"",
																				Message);

																if (jsonObjectData
																		.getString(
																				"Success")
																		.equalsIgnoreCase(
																				"1")) {
																	// Switches the row to its accepted state before
																	// opening HomeActivity.
																	rowHolder.btn_offer_done
																			.setVisibility(View.GONE);
																	rowHolder.txt_accepted
																			.setVisibility(View.VISIBLE);
																	Intent intent = new Intent(
																			context,
																			HomeActivity.class);
																	context.startActivity(intent);
																	Log.e("call notifydata==",
																			""
																					+ jsonObjectData
																							.getString("Success"));
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Closes the dialog without calling the service.
										dialog.cancel();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});

		// Tapping the offer opens the driver's details, for the job the offers belong to
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the offer's driver id and the stored job id, which is empty when none is
				// stored.
				Intent intent = new Intent(context, DriverDetailsCustSideActivity.class);
				intent.putExtra("driverId", offerVo.getDriverId());
				intent.putExtra("jobId", SharedPrefrenceUtil.getPrefrence(context, "offerjoid", ""));
				context.startActivity(intent);
			}
		});

		return convertView;

	}

	/**
	 * Inner holder of one row's widgets, stored as the row's tag so recycled rows skip the
	 * lookups.
	 */
	class ViewHolder {
		NetworkImageView img_offer;
		RatingBar ratingbar_offer;
		Button btn_offer_done;
		TextView txt_name, txt_driver_id, txt_offer_exp, txt_offer_cartype,
				txt_offer_carnumber, txt_offer_biamount, txt_offer_totalcomjob,
				txt_offer_note, txt_open_profile, txt_offer_carnumbermodel,
				txt_accepted;
	}


}
