/*
 * Collects a customer's job request (pickup and drop-off points, car type filter, parcel size,
 * head count, pickup and delivery times, driver note and bid amount) and sends it to the JOB web
 * service. init fills the form in one of two ways: from a CustomerHistoryVo carried in the intent
 * extras when editing or repeating, or from the pickup values already held in Constants for a new
 * job. The drop-off point is chosen on a separate map screen, and onResume reads it back from
 * Constants.str_destinationAddress. setSubmitJob checks the form in a fixed order and builds the
 * parameter map. setAddJobCustomer_API posts that map and, on success, moves to the next screen.
 * Leaving through Home or back clears the static pickup fields in Constants.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.CustomerHistoryVo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * Screen where a customer creates a new job bid or edits/repeats an existing one.
 */
public class CustMakeBidActivity extends MasterActionBarActivity implements
		OnClickListener {

	private TextView txt_selectDestAddress, txtCarType, txtNoneParTab,
			txtSmParTab, txtMedParTab, txtLarParTab, txtFullAddress;
	private CustMakeBidActivity activity;
	private String TITLE_CAR_TYPE = "Taxi or Car";
	private String[] strArrayCarType = { "Taxi", "Car" };
	/**
	 * These three collections move together. selectedItems holds the checked state shown in the
	 * car-type dialog, seletedItems holds the checked indexes in the order they were picked, and
	 * seletedItemsName holds the matching names. The dialog listener updates all three at once.
	 */
	private boolean[] selectedItems;
	private List<Integer> seletedItems;
	private List<String> seletedItemsName;
	/**
	 * Comma-separated car type ids sent as carType. This is the starting value and also the
	 * fallback used when the dialog is confirmed with nothing checked.
	 */
	private String getFilterCarId = "0, 4";
	private String strPickupTime = "";
	private String strDeliveryTime = "";
	private String getFilterCarName = "";
	/**
	 * Seconds since the epoch, written by timePickerListener. isPickupTime decides which of the
	 * two is set.
	 */
	private long longPickupTime = 0;
	private long longDeliveryTime = 0;
	private EditText edtAmtPep;
	/**
	 * Mirrors the direct-delivery checkbox as 1 or 0 and is sent as directdelivery.
	 */
	private int intCbDirDelivery = 1;
	private EditText edtNote;
	private EditText edtBidAmt;
	/**
	 * Values run from 0 to 3 and are set only by the four parcel tab methods. The value is sent as
	 * parcelSize.
	 */
	private int intParcelSize = 0;
	/**
	 * Dialog ids passed to showDialog and matched again in onCreateDialog.
	 */
	private static final int DELIVERY_DIALOG_ID = 1112;
	private TextView txtDeliveryDateTime, txtStartDateTime;
	private CheckBox cbDirDelivery;
	private LocationManager locationManager;
	Date PickupDate;
	Date DiliveryDate;
	private Intent intent;
	private CustomerHistoryVo selectedCustomerHistoryVo;
	private TextView txtFullDestinationAddress;
	public String destAddress;
	private String pickaddd;
	public String str_amountofpeople, str_biamount, str_notedriver;
	public String str_small;
	public String str_mid;
	public String str_large;
	public String str_none;
	public String str_parsize;
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String MY_PREFS_NAME = "Reg";
	Intent store;
	private Calendar calendar;
	/**
	 * These are static, so their values outlive this activity instance and are shared by every
	 * instance. The two makebid coordinates are handed to the destination map screen.
	 */
	private static double makebidletpickpoint = 0;
	private static double makebidlngpickpoint = 0;
	private static double addJobNewLatitude = 0;
	private static double addJobNewLongitude = 0;
	private static final int TIME_DIALOG_ID = 1111;
	private int hour = 0;
	private int minute = 0;
	private boolean isPickupTime = false;
	/**
	 * isNewJob chooses action 1 or 2 on submit. isEditOrRepeat becomes true when the extras carry
	 * selectedCustomerHistoryVo.
	 */
	private boolean isNewJob = false;
	private boolean isEditOrRepeat = false;
	/**
	 * Pickup and delivery times in seconds since the epoch, sent as pickupTime and deliveryTime.
	 */
	private long timestamp_start;
	private long timestamp_dilivery;
	private String str_DeliveryDateTime, str_StartDateTime;
	private String str_destinationAddress;
	private String str_pickupAddress;
	private String letpoint;
	private String longpoin;
	DecimalFormat dFormat;
	String str_getpickadd = "";
	String getAddPick = "";
	int int_Delivery;
	/**
	 * Kept in a field so the OK handler inside the success dialog can dismiss the dialog that
	 * contains it.
	 */
	private AlertDialog alertDialogCustom;
	Bug_Repoter un = null;
	public String car;
	int count = 0;
	int int_psize;
	Throwable throwable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs Bug_Repoter as the process-wide default handler for uncaught exceptions. Many
		// handlers below reinstall it before doing their work.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_cust_make_bid);
		// Any exception that escapes init is printed and swallowed, so the screen can stay open
		// with only part of its setup done.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every step sits in one try block, so the first exception skips all setup after it. Examples
	 * are missing extras or an unparseable coordinate.
	 */
	@SuppressLint("SimpleDateFormat")
	private void init() {
		try {
			activity = this;

			GCarApplication.getInstance().setActionBar(activity, true);
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			// This value can be replaced further down by the copy carried in the intent extras.
			selectedCustomerHistoryVo = GCarApplication.getInstance()
					.getSelectedCustomerHistoryVo();

			// Ad mob
			setAdModSetup();

			String usertype = SharedPrefrenceUtil.getPrefrence(activity,
					"usertype", "");

			// Starts with every car type checked. With two types this gives selectedItems {true,
			// true}, seletedItems [0, 1] and names [Taxi, Car].
			seletedItems = new ArrayList<>();
			seletedItemsName = new ArrayList<>();
			selectedItems = new boolean[strArrayCarType.length];
			for (int i = 0; i < selectedItems.length; i++) {
				selectedItems[i] = true;
				seletedItems.add(i);
				seletedItemsName.add(strArrayCarType[i]);
			}

			// get a current time
			calendar = java.util.Calendar.getInstance();
			// hour is read before the 30-minute shift and minute after it. At 10:45, hour becomes
			// 10 and the calendar moves to 11:15, so minute becomes 15. These values seed the
			// TimePickerDialogs.
			hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
			calendar.add(Calendar.MINUTE, +30);
			SimpleDateFormat sdmin = new SimpleDateFormat("mm");
			minute = Integer.parseInt(sdmin.format(calendar.getTime()));

			Log.e("hour", "-------->" + hour);
			Log.e("minute", "-------->" + minute);
			edtAmtPep = (EditText) findViewById(R.id.activity_make_bid_edittext_amt_people);
			edtNote = (EditText) findViewById(R.id.activity_make_bid_edittext_note_driver);
			edtBidAmt = (EditText) findViewById(R.id.activity_make_bid_edittext_bid_amt);
			txtStartDateTime = (TextView) findViewById(R.id.activity_make_bid_textview_pickup_time);
			txtDeliveryDateTime = (TextView) findViewById(R.id.activity_make_bid_textview_del);

			intent = getIntent();
			// getExtras() must not be null here. A launch without extras throws, and the outer
			// catch then ends init early.
			isNewJob = intent.getExtras().getBoolean("isNewJob");
			pickaddd = intent.getExtras().getString("pickAddd");

			((Button) findViewById(R.id.activity_make_bid_button_cancel))
					.setOnClickListener(this);
			((Button) findViewById(R.id.activity_make_bid_button_submit))
					.setOnClickListener(this);

			txt_selectDestAddress = (TextView) findViewById(R.id.activity_make_bid_textview_select_dest);
			txtCarType = (TextView) findViewById(R.id.activity_make_bid_textview_cartype);
			txtCarType.setSelected(true);
			txtNoneParTab = (TextView) findViewById(R.id.activity_make_bid_textview_nonepar);
			txtSmParTab = (TextView) findViewById(R.id.activity_make_bid_textview_smpar);
			txtMedParTab = (TextView) findViewById(R.id.activity_make_bid_textview_medpar);
			txtLarParTab = (TextView) findViewById(R.id.activity_make_bid_textview_larpar);
			txtFullAddress = (TextView) findViewById(R.id.activity_make_bid_textview_fulladdress);
			txtFullAddress.setText(pickaddd);
			txtFullDestinationAddress = (TextView) findViewById(R.id.activity_make_bid_textview_fuldestinationaddress);
			txtFullDestinationAddress.setVisibility(View.GONE);

			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			txt_selectDestAddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the pickup coordinates and the edit flag to the map screen. This
					// screen gets no result back directly; onResume shows whatever
					// Constants.str_destinationAddress holds when the user returns.
					Intent intent = new Intent(CustMakeBidActivity.this, CustGoogleMapDestinationPointActivity.class);
					intent.putExtra("makebidletpickpoint", makebidletpickpoint);
					intent.putExtra("makebidlngpickpoint", makebidlngpickpoint);
					intent.putExtra("isEditOrRepeat", isEditOrRepeat);
					startActivity(intent);
				}
			});

			txtStartDateTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
					showReminderPickerStarTime();
				}
			});
			txtDeliveryDateTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
					showReminderPickerEndTime();

				}
			});

			Bundle bundle = getIntent().getExtras();
			// A destaddress extra shows the drop-off point at once and becomes the destination
			// address used on submit.
			if (bundle.getString("destaddress") != null) {
				destAddress = (String) bundle.get("destaddress");
				isNewJob = bundle.getBoolean("isNewJob");
				txtFullDestinationAddress.setVisibility(View.VISIBLE);
				txtFullDestinationAddress.setText("Drop Off Point: \n" + destAddress);
				str_destinationAddress =destAddress;
			}

			txtNoneParTab.setOnClickListener(this);
			txtSmParTab.setOnClickListener(this);
			txtMedParTab.setOnClickListener(this);
			txtLarParTab.setOnClickListener(this);

			cbDirDelivery = (CheckBox) findViewById(R.id.activity_make_bid_checkbox_dir_del_only);
			((LinearLayout) findViewById(R.id.activity_make_bid_linlyt_time_pickup))
					.setOnClickListener(this);
			((LinearLayout) findViewById(R.id.activity_make_bid_linlyt_del_time_pick))
					.setOnClickListener(this);

			// The same view is looked up again. Its listener is replaced further down by an
			// anonymous one, and setOnClickListener keeps only the last listener set.
			txtCarType = (TextView) findViewById(R.id.activity_make_bid_textview_cartype);
			txtCarType.setOnClickListener(this);

			// Only usertype "1" sees the car type selector. For other users it is hidden and
			// getFilterCarId keeps its default.
			if (usertype.equalsIgnoreCase("1")) {
				txtCarType.setSelected(true);
				txtCarType.setText(TITLE_CAR_TYPE);
				txtCarType.setVisibility(View.VISIBLE);
			} else {
				txtCarType.setVisibility(View.GONE);
			}

			Bundle getlet = getIntent().getExtras();
			// These coordinates arrive as strings, and they are read only when present.
			if (getlet.getString("addJobNewLatitude") != null) {
				letpoint = (String) getlet.get("addJobNewLatitude");
				Log.e("addJobNewLatitude from ", "-----------------------"
						+ letpoint);
			}

			Bundle getlong = getIntent().getExtras();
			if (getlong.getString("addJobNewLongitude") != null) {
				longpoin = (String) getlong.get("addJobNewLongitude");
				Log.e("addJobNewLongitude from ", "-----------------------"
						+ longpoin);
			}

			txtCarType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
					setFilterCarType();
				}
			});

			// Both default times are set to now plus 30 minutes. Formatting and then parsing with
			// the minute-level pattern drops seconds and milliseconds, so 14:37:42 becomes
			// 14:37:00 and each timestamp is a whole number of minutes.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
			c.add(Calendar.MINUTE, +30);
			String formattedDate = df.format(c.getTime());
			Log.e("PASS formattedDate ", "--->" + formattedDate);

			try {
				PickupDate = df.parse(formattedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				DiliveryDate = df.parse(formattedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If either parse failed, the Date is still null. The division then throws, and the
			// outer catch ends init.
			timestamp_start = PickupDate.getTime() / 1000;
			timestamp_dilivery = DiliveryDate.getTime() / 1000;
			Log.e("PASS timestamp_start ", "" + timestamp_start);
			txtStartDateTime.setText(formattedDate);
			txtDeliveryDateTime.setText(formattedDate);

			SimpleDateFormat st = new SimpleDateFormat("hh:mm");

			String curTime = st.format(calendar.getTime());

			String crTimeHH = curTime.split(":")[0];
			String crTimeMM = curTime.split(":")[1];

			String crTimee = crTimeHH + "h:" + crTimeMM + "m";

			// These come from the shared calendar (now plus 30 minutes), with seconds kept, before
			// any time is picked.
			longPickupTime = (calendar.getTimeInMillis()) / 1000;
			longDeliveryTime = (calendar.getTimeInMillis()) / 1000;

			// This listener also fires when the edit branch below calls setChecked, so
			// intCbDirDelivery follows the checkbox after that call.
			cbDirDelivery
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								intCbDirDelivery = 1;
							} else {
								intCbDirDelivery = 0;
							}
						}
					});
			// Edit or repeat branch. The form is refilled from the stored job instead of the
			// new-job defaults.
			if (intent.getExtras() != null && intent.getExtras().containsKey("selectedCustomerHistoryVo")) {

				isEditOrRepeat = true;
				selectedCustomerHistoryVo = (CustomerHistoryVo) intent
						.getExtras().getSerializable("selectedCustomerHistoryVo");
				Log.e("VO ===>", "VO" + selectedCustomerHistoryVo);
				// setSubmitJob tests these double copies for zero to decide whether a destination
				// exists.
				Constants.double_DestinationLattitude = Double
						.parseDouble(selectedCustomerHistoryVo
								.getDestinationLatitude());
				Constants.double_DestinationLongLttitude = Double
						.parseDouble(selectedCustomerHistoryVo
								.getDestinationLongitude());
				// The checkbox is first forced on and then set from the stored value. Any value
				// other than "1" unchecks it, and the listener then sets intCbDirDelivery to 0.
				intCbDirDelivery = Integer
						.parseInt(selectedCustomerHistoryVo.getDirectdelivery());
				cbDirDelivery.setChecked(true);
				if (selectedCustomerHistoryVo.getDirectdelivery().equalsIgnoreCase(
						("1"))) {
					cbDirDelivery.setChecked(true);
				}
				else {
					cbDirDelivery.setChecked(false);
				}
				edtAmtPep.setText(selectedCustomerHistoryVo.getPersonNumber());
				// Stored parcel sizes "0" to "3" select the matching tab. Any other value leaves
				// the tabs alone and intParcelSize at its initial 0.
				if (selectedCustomerHistoryVo.getParcelSize().equalsIgnoreCase(
						"0")) {
					setNone();
				} else if (selectedCustomerHistoryVo.getParcelSize()
						.equalsIgnoreCase("1")) {
					setSampar();
				} else if (selectedCustomerHistoryVo.getParcelSize()
						.equalsIgnoreCase("2")) {
					setMedpar();
				}

				if (selectedCustomerHistoryVo.getParcelSize().equalsIgnoreCase(
						"3")) {
					setLarpar();
				}
				edtNote.setText(selectedCustomerHistoryVo.getNotefordriver());

				car = GCarApplication.getInstance().getTexiNameById(
						selectedCustomerHistoryVo.getCarType());
				txtCarType.setText(car);
				// The stored car type string is used as is. The remapping in setSubmitJob applies
				// only if it exactly matches one of the forms handled there.
				getFilterCarId = selectedCustomerHistoryVo.getCarType();

				// The stored times are turned into display strings with the application's getTime.
				// They are then parsed back with the same pattern used by the pickers.
				str_StartDateTime = GCarApplication.getInstance().getTime(
						selectedCustomerHistoryVo.getPickupTime());
				str_DeliveryDateTime = GCarApplication.getInstance().getTime(
						selectedCustomerHistoryVo.getDeliveryTime());
				DateFormat formatter = new SimpleDateFormat(
						"MMM dd, yyyy hh:mm a");
				try {
					PickupDate = formatter.parse(str_StartDateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				DateFormat formatterdilivery = new SimpleDateFormat(
						"MMM dd, yyyy hh:mm a");
				try {
					DiliveryDate = formatterdilivery.parse(str_StartDateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Log.e("timestamp_dilivery", "Today is ---->"
						+ DiliveryDate.getTime());
				if (isEditOrRepeat) {
					Log.e("PASS timestamp_start ",
							"==>" + selectedCustomerHistoryVo.getPickupTime());
					Log.e("PASS timestamp_dilivery",
							"==>" + selectedCustomerHistoryVo.getDeliveryTime());
					// In this branch the timestamps are the stored seconds themselves, not values
					// parsed back from the display strings.
					timestamp_start = Long
							.parseLong(selectedCustomerHistoryVo.getPickupTime());
					timestamp_dilivery = Long
							.parseLong(selectedCustomerHistoryVo.getDeliveryTime());
					Log.e("IF PASS timestamp_start ", "==>");
				} else {
					timestamp_start = PickupDate.getTime() / 1000;
					timestamp_dilivery = DiliveryDate.getTime() / 1000;
					Log.e("PASS timestamp_start ", "" + timestamp_start);
					Log.e("PASS timestamp_dilivery", "" + timestamp_dilivery);
					Log.e("ELSE PASS timestamp_start ", "==>");
				}
				txtStartDateTime.setText(str_StartDateTime);
				txtDeliveryDateTime.setText(str_DeliveryDateTime);

				edtBidAmt.setText(selectedCustomerHistoryVo.getBidAmount());

				Bundle bundlee = getIntent().getExtras();
				// A newpikupaddres extra overrides the stored pickup. Its coordinates come from
				// the string extras, and if either is missing, Double.parseDouble throws into the
				// outer catch.
				if (bundlee.getString("newpikupaddres") != null) {
					String newPickupAddress = (String) bundlee.get("newpikupaddres");
					txtFullAddress.setText("Pick Up Point: \n" + newPickupAddress);
					str_pickupAddress =newPickupAddress;
					Constants.str_pickupLatitude=bundlee.getString("addJobNewLatitude");
					Constants.str_pickupLongLatitude=bundlee.getString("addJobNewLongitude");
					Constants.str_pickupAddress = GCarApplication.getInstance()
							.getAddress(Double.parseDouble(Constants.str_pickupLatitude),
									Double.parseDouble(Constants.str_pickupLongLatitude));
				} else {

					// Without an override, the pickup comes from the stored job, and its address
					// is looked up from the coordinates through getAddress.
					addJobNewLatitude = Double
							.parseDouble(selectedCustomerHistoryVo
									.getPickupLatitude());
					addJobNewLongitude = Double
							.parseDouble(selectedCustomerHistoryVo
									.getPickupLongitude());
					Constants.str_pickupLatitude = selectedCustomerHistoryVo.getPickupLatitude();
					Constants.str_pickupLongLatitude = selectedCustomerHistoryVo.getPickupLongitude();

					String getAddPickk = GCarApplication.getInstance()
							.getAddress(addJobNewLatitude, addJobNewLongitude);
					txtFullAddress.setText("Pick Up Point: \n" + getAddPickk);
					str_pickupAddress = getAddPickk;
				}

				// Add drop-off point Lat & long
				double addJobNewLatitudee = Double
						.parseDouble(selectedCustomerHistoryVo
								.getDestinationLatitude());
				double addJobNewLongitudee = Double
						.parseDouble(selectedCustomerHistoryVo
								.getDestinationLongitude());

				Constants.str_DestinationLattitude=selectedCustomerHistoryVo
						.getDestinationLatitude();
				Constants.str_DestinationLongLttitude=selectedCustomerHistoryVo
						.getDestinationLongitude();
				Constants.str_destinationAddress=GCarApplication.getInstance()
						.getAddress(addJobNewLatitudee,
								addJobNewLongitudee);
				txtFullDestinationAddress.setText("Drop Off Point: \n"
						+ Constants.str_destinationAddress
						);

				txtFullDestinationAddress.setVisibility(View.VISIBLE);
				str_destinationAddress = Constants.str_destinationAddress;

			} else {
					// New job branch. Constants must already hold parseable pickup coordinates; an
					// empty string throws NumberFormatException and init stops here.
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
					activity));
					isEditOrRepeat = false;
					makebidletpickpoint = Double
							.parseDouble(Constants.str_pickupLatitude);
					makebidlngpickpoint = Double
							.parseDouble(Constants.str_pickupLongLatitude);
					// The inner catch swallows failures while the pickup address is shown, so
					// str_pickupAddress may stay null and submit will then ask for a pickup
					// address.
					try {
						getAddPick = Constants.str_pickupAddress;
						txtFullAddress.setText("Pick Up Point: \n"
								+ Constants.str_pickupAddress);
						str_pickupAddress = Constants.str_pickupAddress;
					} catch (Exception e) {
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the settings prompt comes back each time the screen returns
		// while GPS is off.
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGPSDisabledAlertToUser();
		}

		// Constants.str_destinationAddress must not be null here. An empty string means no
		// drop-off point has been chosen yet.
		if (!Constants.str_destinationAddress.equalsIgnoreCase("")) {
				Log.e("else Constants.pickAdd",
						"onResume" + Constants.str_destinationAddress);
				txtFullDestinationAddress.setText("Drop Off Point: \n"
						+ Constants.str_destinationAddress);
				txtFullDestinationAddress.setVisibility(View.VISIBLE);
				str_destinationAddress = Constants.str_destinationAddress;
		}
	}

	private void showGPSDisabledAlertToUser() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed by tapping outside. Settings opens the system location
		// settings, and Cancel just closes the dialog.
		alertDialogBuilder
				.setMessage("GPS is not enabled. Do you want to go to settings menu?")
				.setCancelable(false)
				.setPositiveButton("Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent callGPSSettingIntent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(callGPSSettingIntent);
							}
						});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	// AD mob setup
	private void setAdModSetup() {
		// Loads an ad into adViewgoogle. The layout must contain that view, or the call throws.
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			// Goes to HomeActivity and clears the static pickup fields so the next job starts
			// without a stale pickup. The destination fields in Constants are left as they are.
			Intent i = new Intent(
					CustMakeBidActivity.this,
					HomeActivity.class);
			startActivity(i);
			this.finish();
			Constants.str_pickupAddress = "";
			Constants.str_pickupLatitude = "";
			Constants.str_pickupLongLatitude = "";
			flag = true;
		}
			break;

		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		// Same exit as the Home menu item: open HomeActivity, finish, and clear the static pickup
		// fields.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent i = new Intent(CustMakeBidActivity.this,
				HomeActivity.class);
		startActivity(i);
		this.finish();
		Constants.str_pickupAddress = "";
		Constants.str_pickupLatitude = "";
		Constants.str_pickupLongLatitude = "";
	}

	@Override
	public void onClick(View v) {
		// The parcel tabs, the time rows and the two buttons all route through here. The
		// destination and date-time text views have their own listeners set in init.
		switch (v.getId()) {
		case R.id.activity_make_bid_textview_cartype:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFilterCarType();
			break;
		case R.id.activity_make_bid_textview_nonepar:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setNone();
			break;
		case R.id.activity_make_bid_textview_smpar:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setSampar();
			break;
		case R.id.activity_make_bid_textview_medpar:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setMedpar();
			break;
		case R.id.activity_make_bid_textview_larpar:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setLarpar();
			break;
		case R.id.activity_make_bid_linlyt_time_pickup:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setTimePickup();
			break;
		case R.id.activity_make_bid_linlyt_del_time_pick:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setDeliveryTimeLimitPickup();
			break;
		case R.id.activity_make_bid_button_cancel:
			setFinish();
			break;
		case R.id.activity_make_bid_button_submit:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setSubmitJob();
			break;
		default:
			break;
		}
	}

	/**
	 * Status: This method used for filter car type
	 */
	private void setFilterCarType() {

		// Multi-choice dialog for car types. Toggles apply to the collections at once, so they
		// stay changed even if the dialog is cancelled.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(TITLE_CAR_TYPE);
		builder.setMultiChoiceItems(strArrayCarType, selectedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int indexSelected, boolean isChecked) {
						// The toggle is decided by membership in seletedItems, not by isChecked.
						// Starting from [0, 1], unticking Taxi removes 0 and ticking it again
						// appends it, which gives [1, 0].
						if (!seletedItems.contains(indexSelected)) {
							Log.e("if", "-->");
							seletedItems.add(indexSelected);
							seletedItemsName.add(strArrayCarType[indexSelected]);
							selectedItems[indexSelected] = true;
						} else {
							Log.e("else", "-->");
							seletedItemsName.remove(strArrayCarType[indexSelected]);
							seletedItems.remove(Integer.valueOf(indexSelected));
							selectedItems[indexSelected] = false;
						}
					}
				}).setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// When offline, the toggles already made stay in the collections, but the
						// id string and the label are not rebuilt.
						if (!GCarApplication.getInstance().isConnectInternet()) {
							GCarApplication.getInstance().setShowDialog(
									activity,
									"",
									getString(R.string.no_internet_connection));
						} else {
							// Ids are joined in selection order with ", ". From [1, 0] this gives
							// "1, 0", which setSubmitJob sends as "4, 0".
							getFilterCarId = "";
							getFilterCarName = "";
							if (seletedItems != null && seletedItems.size() > 0) {
								for (Integer integer : seletedItems) {
									if (getFilterCarId.equalsIgnoreCase(""))
										getFilterCarId = String.valueOf(integer);
									else
										getFilterCarId = getFilterCarId + ", "
												+ String.valueOf(integer);
								}

								for (String stringNames : seletedItemsName) {
									if (getFilterCarName.equalsIgnoreCase(""))
										getFilterCarName = stringNames;
									else
										getFilterCarName = getFilterCarName
												+ ", " + stringNames;
								}
							} else {
								// With nothing checked, the default ids and the dialog title are
								// restored as the filter and the label.
								getFilterCarId = "0, 4";
								getFilterCarName = TITLE_CAR_TYPE;
								seletedItems.clear();
							}
							txtCarType.setText(getFilterCarName);
						}
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shared by both buttons of the pickup picker, so it branches on which button was pressed. The
	 * exact class comparison means other dialog types are ignored.
	 */
	DialogInterface.OnClickListener dialog_onclick_start = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				if (dialog.getClass() == DateTimePickerDialog.class) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						final DateTimePickerDialog reminderDl = (DateTimePickerDialog) dialog;
						final Date date = reminderDl.getDate();
						try {
							// The picked date goes to a string and is parsed back, which drops
							// anything finer than a minute, and the result is shown.
							String myTime = Helper.dateToString(date,
									"MMM dd, yyyy hh:mm a");
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"MMM dd, yyyy hh:mm a");
							Date parsedDate = dateFormat.parse(myTime);
							Calendar cal = Calendar.getInstance();
							cal.setTime(parsedDate);

							String formattedDate = dateFormat.format(cal.getTime());
							Log.e("PASS formattedDate ", "--->"
									+ formattedDate);
							txtStartDateTime.setText(formattedDate);
							str_StartDateTime = txtStartDateTime.getText()
									.toString();
							Log.e("str_StartDateTime---------->", ""
									+ str_StartDateTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MMM dd, yyyy hh:mm a");
							Calendar cal = Calendar.getInstance();
							cal.setFirstDayOfWeek(Calendar.MONDAY);
							Date dt;
							// The displayed text is parsed again to get timestamp_start in
							// seconds. A parse failure shows the exception text in an error
							// dialog.
							dt = sdf.parse(str_StartDateTime);
							cal.setTime(dt);
							timestamp_start = cal.getTimeInMillis() / 1000;
							Log.e("-", "longPickupTime is=====>: "
									+ timestamp_start);
						} catch (ParseException e2) {
							e2.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", (e2.toString()));
						}
						break;
					}
				}
			} catch (Exception e) {
				Log.e("CustMakeBidActivity", e.getMessage());
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						(e.toString()));
			}
		}
	};
	/**
	 * Delivery picker counterpart. It shows the picked date and stores it in seconds in
	 * timestamp_dilivery.
	 */
	DialogInterface.OnClickListener dialog_onclick_end = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				if (dialog.getClass() == DateTimePickerDialog.class) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						final DateTimePickerDialog reminderDl = (DateTimePickerDialog) dialog;
						final Date date = reminderDl.getDate();
						// The display string, not the Date, is what gets parsed below, so the
						// stored value is truncated to whole minutes.
						txtDeliveryDateTime.setText(Helper.dateToString(date,
								"MMM dd, yyyy hh:mm a"));
						str_DeliveryDateTime = txtDeliveryDateTime.getText()
								.toString();
						Log.e("str_DeliveryDateTime---------->", ""
								+ str_DeliveryDateTime);

						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MMM dd, yyyy hh:mm a");
							Calendar cal = Calendar.getInstance();
							cal.setFirstDayOfWeek(Calendar.MONDAY);
							Date dt;

							dt = sdf.parse(str_DeliveryDateTime);
							cal.setTime(dt);
							timestamp_dilivery = cal.getTimeInMillis() / 1000;
							Log.e("", "str_DeliveryDateTime is=====>: "
									+ timestamp_dilivery);
						} catch (ParseException e1) {
							e1.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", (e1.toString()));
						}

						break;
					}
				}
			} catch (Exception e) {
				Log.e("CustMakeBidActivity", e.getMessage());
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						(e.toString()));
			}
		}
	};

	/**
	 * A new picker is built on every call. Both buttons use one listener, which tells them apart
	 * by the button id.
	 */
	public void showReminderPickerStarTime() {
		DateTimePickerDialog dtpDialog = new DateTimePickerDialog(this);
		Calendar cal = Calendar.getInstance();
		dtpDialog.setTitle("Set pickup date time");
		dtpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				dialog_onclick_start);
		dtpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				dialog_onclick_start);
		dtpDialog.show();
	}

	public void showReminderPickerEndTime() {
		DateTimePickerDialog dtpDialog = new DateTimePickerDialog(this);
		Calendar cal = Calendar.getInstance();
		dtpDialog.setTitle("Set delivery date time");
		dtpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				dialog_onclick_end);
		dtpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				dialog_onclick_end);
		dtpDialog.show();
	}

	private void setDeliveryTimeLimitPickup() {
		// isPickupTime tells the shared timePickerListener and updateTime which time they are
		// writing.
		isPickupTime = false;
		showDialog(DELIVERY_DIALOG_ID);
	}

	private void setTimePickup() {
		isPickupTime = true;
		showDialog(TIME_DIALOG_ID);
	}

	/**
	 * Sets the hour and minute on the shared calendar and zeroes the seconds. The date part stays
	 * as it was when init set the calendar to now plus 30 minutes.
	 */
	private OnTimeSetListener timePickerListener = new OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			calendar.set(Calendar.MINUTE, selectedMinute);
			calendar.set(Calendar.SECOND, 0);

			if (isPickupTime) {
				longPickupTime = (calendar.getTimeInMillis()) / 1000;
			} else {
				longDeliveryTime = (calendar.getTimeInMillis()) / 1000;
			}

			updateTime(hour, minute);

		}
	};

	/********
	 * Status: These methods highlight the selected parcel size tab
	 ******/
	private void setNone() {
		// Marks the active tab with black text on text_bg and gives the other three the reverse
		// colours. It then records the size code sent as parcelSize.
		txtNoneParTab.setTextColor(Color.BLACK);
		txtNoneParTab.setBackgroundColor(resources
				.getColor(R.color.text_bg));
		txtSmParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtSmParTab.setBackgroundColor(Color.BLACK);
		txtMedParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtMedParTab.setBackgroundColor(Color.BLACK);
		txtLarParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtLarParTab.setBackgroundColor(Color.BLACK);

		intParcelSize = 0;
	}

	/**
	 * Size code 1. Same pattern as setNone, with the small tab active.
	 */
	private void setSampar() {
		txtSmParTab.setTextColor(Color.BLACK);
		txtSmParTab.setBackgroundColor(resources
				.getColor(R.color.text_bg));
		txtNoneParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtNoneParTab.setBackgroundColor(Color.BLACK);
		txtMedParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtMedParTab.setBackgroundColor(Color.BLACK);
		txtLarParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtLarParTab.setBackgroundColor(Color.BLACK);
		intParcelSize = 1;
	}

	/**
	 * Size code 2, with the medium tab active.
	 */
	private void setMedpar() {
		txtMedParTab.setTextColor(Color.BLACK);
		txtMedParTab.setBackgroundColor(resources
				.getColor(R.color.text_bg));
		txtSmParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtSmParTab.setBackgroundColor(Color.BLACK);
		txtNoneParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtNoneParTab.setBackgroundColor(Color.BLACK);
		txtLarParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtLarParTab.setBackgroundColor(Color.BLACK);
		intParcelSize = 2;
	}

	/**
	 * Size code 3, with the large tab active.
	 */
	private void setLarpar() {
		txtLarParTab.setTextColor(Color.BLACK);
		txtLarParTab.setBackgroundColor(resources
				.getColor(R.color.text_bg));
		txtMedParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtMedParTab.setBackgroundColor(Color.BLACK);
		txtSmParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtSmParTab.setBackgroundColor(Color.BLACK);
		txtNoneParTab.setTextColor(resources.getColor(R.color.text_bg));
		txtNoneParTab.setBackgroundColor(Color.BLACK);
		intParcelSize = 3;
	}

	/**
	 * Through showDialog, a dialog is created once per id and then reused. Later shows therefore
	 * open at the hour and minute that were current when it was first created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			// throw up the dialog
			TimePickerDialog timePickerDialog = new TimePickerDialog(this,
					timePickerListener, hour, minute, false);
			timePickerDialog.setTitle("Pickup Time");
			return timePickerDialog;
		case DELIVERY_DIALOG_ID:
			TimePickerDialog timePickerDialogDel = new TimePickerDialog(this,
					timePickerListener, hour, minute, false);
			timePickerDialogDel.setTitle("Delivery Time Limit");
			return timePickerDialogDel;
		}
		return null;
	}

	/**
	 * Converts a 24-hour value to 12-hour form: 0 becomes 12, 13 becomes 1, and 12 stays 12. The
	 * padded result, such as "01h:05m", is stored in strPickupTime or strDeliveryTime.
	 */
	private void updateTime(int hours, int mins) {
		int crTimeHH = hours;
		int crTimeMM = mins;
		if (hours > 12)
			crTimeHH = hours - 12;
		else if (hours == 0)
			crTimeHH += 12;

		String strmins = getValueTime(crTimeMM);
		String strhours = getValueTime(crTimeHH);
		if (isPickupTime)
			strPickupTime = strhours + "h" + ":" + strmins + "m";
		else
			strDeliveryTime = strhours + "h" + ":" + strmins + "m";

	}

	/**
	 * Builds a "dd,mm,yyyy hhh:mmm" style string from its parts, so 5, 3, 2024, 9, 7 gives
	 * "05,03,2024 09h:07m". The isPickupTime parameter hides the field of the same name.
	 */
	private void updateTimeIsEdit(int date, int month, int year, int hours,
			int mins, boolean isPickupTime) {
		int crTimeHH = hours;
		int crTimeMM = mins;
		int crTimeDD = date;
		int crTimeMO = month;
		int crTimeYY = year;

		String strmins = getValueTime(crTimeMM);
		String strhours = getValueTime(crTimeHH);
		String strdate = getValueTime(crTimeDD);
		String strmpnth = getValueTime(crTimeMO);
		String stryear = getValueTime(crTimeYY);

		if (isPickupTime)
			strPickupTime = strdate + "," + strmpnth + "," + stryear + " "
					+ strhours + "h" + ":" + strmins + "m";
		else
			strDeliveryTime = strdate + "," + strmpnth + "," + stryear + " "
					+ strhours + "h" + ":" + strmins + "m";

	}

	/**
	 * Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	private String getValueTime(int value) {
		return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
	}

	/**
	 * The checks run in order and the first failure shows its message and stops. The order is car
	 * filter, destination coordinates, bid amount, internet, destination latitude, destination
	 * address, then pickup address.
	 */
	private void setSubmitJob() {


		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		if (getFilterCarId.equalsIgnoreCase("")) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					TITLE_CAR_TYPE);
		}
		else if (Constants.double_DestinationLattitude == 0
				&& Constants.double_DestinationLongLttitude == 0) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.dest_add));
		}
		else if (edtBidAmt.getText().toString().trim().length() == 0) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					"Enter the bid amount");
		}
		else if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else if (Constants.double_DestinationLattitude == 0) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					"Please Select Destination..!");
		} else if (str_destinationAddress == null
				|| str_destinationAddress.equalsIgnoreCase("")) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					"Please Select Destination..!");
		}
		else if (str_pickupAddress != null && !str_pickupAddress.equalsIgnoreCase("")) {

			String userId = SharedPrefrenceUtil.getPrefrence(this, "userId", "");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			Log.e("getFilterCarId", "===>" + getFilterCarId);
			// Dialog index 1 is sent as car type 4. "0, 1" becomes "0, 4", "1, 0" becomes "4, 0"
			// and "1" becomes "4". Any other string, such as the default "0, 4", is sent
			// unchanged.
			if (getFilterCarId.equalsIgnoreCase("0, 1")) {
				String newString = "0, 1".replace("0, 1", "0, 4");
				params.put("carType", newString);
			} else if (getFilterCarId.equalsIgnoreCase("1, 0")) {
				String newString = "1, 0".replace("1, 0", "4, 0");
				params.put("carType", newString);
			} else if (getFilterCarId.equalsIgnoreCase("0")) {
				params.put("carType", "0");
			} else if (getFilterCarId.equalsIgnoreCase("1")) {
				params.put("carType", "4");
			} else
				params.put("carType", getFilterCarId);

			params.put("deliveryTime", timestamp_dilivery);
			params.put("pickupTime", timestamp_start);
			params.put("destinationLatitude",
					Constants.double_DestinationLattitude);
			params.put("destinationLongitude",
					Constants.double_DestinationLongLttitude);
			params.put("pickupLatitude", Constants.str_pickupLatitude);
			params.put("pickupLongitude", Constants.str_pickupLongLatitude);
			params.put("pickupAddress", str_pickupAddress);
			params.put("destinationAddress", str_destinationAddress);
			params.put("notefordriver", edtNote.getText().toString()
					.trim());
			params.put("directdelivery", intCbDirDelivery);

			// A blank people field is sent as the number 0, and anything else as the trimmed text.
			if (edtAmtPep.getText().toString().trim().length() > 0) {
				params.put("personNumber", edtAmtPep.getText().toString().trim());
				Log.e("IF str_personnum-->", "---->");
			} else {
				params.put("personNumber", 0);
				Log.e("ELSE str_personnum-->", "--->");
			}
			params.put("parcelSize", intParcelSize);
			params.put("bidAmount", edtBidAmt.getText().toString().trim());
			params.put("jobRange",
					GCarApplication.getInstance().getSelectedCustRange());

			// New job -> action 1, update of an existing job -> action 2
			int intActionJob = 1;
			// For an update, selectedCustomerHistoryVo must be set, because its jobId is sent with
			// action 2.
			if (!isNewJob) {
				// Update job
				intActionJob = 2;
				params.put("jobId", selectedCustomerHistoryVo.getJobId());
			}
			params.put("action", intActionJob);
			setAddJobCustomer_API(WebServiceURL.JOB,
					params);
			Log.e("PUT MAKE BID", "add job>" + params.toString());
		}
		else
			{
			GCarApplication.getInstance().setShowDialog(activity, "",
					"Please Select PickupAddress..!");
			}

	}

	private void setAddJobCustomer_API(String URL, Map<String, Object> parms) {
		// Sends the map to the URL through AQuery while the application's progress dialog is
		// shown, and handles the JSON reply in the callback.
		AQuery mAQuery = new AQuery(activity);
		mAQuery
				.progress(GCarApplication.getInstance().getProgressDialog(
						activity))
				.ajax(URL, parms, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status) {
								try {
									// A null or empty reply is reported as a missing internet
									// connection.
									if (object != null && object.length() > 0) {
										Log.e("MAKE BID", "Response>>"
												+ object.toString());
										// The reply must hold a data object with Message and
										// Success strings. A missing key throws JSONException,
										// which is shown as an error dialog.
										JSONObject jsonObjectData = object
												.getJSONObject("data");
										String Message = jsonObjectData.getString("Message");
										String Success = jsonObjectData.getString("Success");
										if (Success.equalsIgnoreCase("1")) {

											AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
													activity);
											LayoutInflater inflater = activity
													.getLayoutInflater();
											View dialogView = inflater
													.inflate(
															R.layout.custom_dialog_error_msg,
															null);
											dialogBuilder.setView(dialogView);
											TextView textView_headder_massage = (TextView) dialogView
													.findViewById(R.id.textView_headder_massage);
											TextView textView_cancel = (TextView) dialogView
													.findViewById(R.id.textView_cancel);

											textView_headder_massage
													.setText(Message);

											textView_cancel.setText(activity
													.getString(R.string.ok));
											textView_cancel
													.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// Edit or repeat: finishes the repeat-job map screen
															// if the application has one registered, then opens
															// HomeActivity. If none is registered, this click
															// only dismisses the dialog.
															if (intent
																	.getExtras() != null
																	&& intent
																			.getExtras()
																			.containsKey("selectedCustomerHistoryVo")) {
																if (GCarApplication
																		.getInstance()
																		.getCustGoogleMapRepeatJobActivity() != null) {
																	GCarApplication
																			.getInstance()
																			.getCustGoogleMapRepeatJobActivity()
																			.finish();
																	Intent intent = new Intent(
																			CustMakeBidActivity.this,
																			HomeActivity.class);
																	startActivity(intent);
																}
															} else {
																// New job: flags success in the application, clears
																// every key in the Reg preferences, and opens
																// MakeBid_Detail_View with the submitted values. The
																// destination address travels under the key "j".
																GCarApplication
																		.getInstance()
																		.setJobSuccess(
																				true);
																SharedPreferences prefs = getSharedPreferences(
																		MY_PREFS_NAME,
																		Context.MODE_PRIVATE);
																SharedPreferences.Editor editor = prefs
																		.edit();
																editor.remove("edtnote");
																editor.clear();
																editor.commit();
																finish();
																Intent intent = new Intent(
																		getApplicationContext(),
																		MakeBid_Detail_View.class);
																intent.putExtra(
																		"edtBidAmt",
																		edtBidAmt
																				.getText()
																				.toString()
																				.trim());
																intent.putExtra(
																		"getAddPick",
																		getAddPick);
																intent.putExtra(
																		"j",
																		str_destinationAddress);
																intent.putExtra(
																		"getFilterCarName",
																		getFilterCarName);

																if (edtAmtPep
																		.getText()
																		.toString()
																		.trim()
																		.length() == 0) {
																	intent.putExtra(
																			"personNumber",
																			"0");
																	Log.e("IF PASS INTANT O",
																			"=====>");
																} else {
																	intent.putExtra(
																			"personNumber",
																			edtAmtPep
																					.getText()
																					.toString()
																					.trim());
																}

																intent.putExtra(
																		"intParcelSize",
																		intParcelSize);
																Log.e("intParcelSize pass",
																		""
																				+ intParcelSize);
																intent.putExtra(
																		"intCbDirDelivery",
																		intCbDirDelivery);
																Log.e("intCbDirDelivery pass",
																		""
																				+ intCbDirDelivery);
																intent.putExtra(
																		"timestamp_start",
																		timestamp_start);
																Log.e("timestamp_start pass",
																		""
																				+ timestamp_start);
																intent.putExtra(
																		"timestamp_dilivery",
																		timestamp_dilivery);
																Log.e("timestamp_dilivery pass",
																		""
																				+ timestamp_dilivery);
																intent.putExtra(
																		"notefordriver",
																		edtNote.getText()
																				.toString()
																				.trim());
																startActivity(intent);
																finish();
															}
															alertDialogCustom
																	.dismiss();
														}
													});

											// The listener above reads this field only when
											// clicked, and by then the dialog has been assigned.
											alertDialogCustom = dialogBuilder
													.create();
											// The title feature and transparent background are set
											// before show so the custom layout fills the dialog
											// window.
											alertDialogCustom
													.requestWindowFeature(Window.FEATURE_NO_TITLE);
											alertDialogCustom.getWindow()
													.setBackgroundDrawable(
															new ColorDrawable(
																	Color.TRANSPARENT));

											alertDialogCustom.show();

										} else 
										{
										
											// On failure, the server's Message is shown as is and
											// the form stays open for another try.
											GCarApplication.getInstance().setShowDialog(activity, "", Message);
										}

									} else {
										GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
								}
							}
						});
	}

}
