/*
 * Holds one application-wide instance, reachable statically once onCreate has run, with helpers
 * the screens share: alert dialogs whose buttons forward to ICallBack, network, email and keyboard
 * checks, epoch-time and car-type text, reverse geocoding, a lazily built Volley image loader,
 * bitmap shaping, and Uri-to-file conversion for photo uploads. The last group of fields is
 * in-memory state that one screen sets and another reads.
 */
package com.torlazo.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.LruCache;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.Marker;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.customer.CustGoogleMapRepeatJobActivity;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.Constants;
import com.torlazo.vo.CustomerHistoryVo;
import com.torlazo.vo.DriverHistoryVo;

/**
 * The application object: common dialogs, checks, text and image helpers, and what the screens
 * hand each other.
 */
public class GCarApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the system has created the application.
	 */
	private static GCarApplication instance;

	public static NotificationManager notificationManager;

	private ImageLoader imageLoader;

	/**
	 * Hand-over state from here on: one screen sets a value before opening another, which reads
	 * it. It lives only in memory, so a restarted process starts with defaults.
	 */
	private CustomerHistoryVo selectedCustomerHistoryVo;
	private DriverHistoryVo selectedDriverHistoryVo;
	private int intSelectPosDriveList;
	private String selectedCustRange;
	private boolean jobSuccess;
	/**
	 * This object outlives every Activity, so an Activity stored here stays reachable until it is
	 * replaced or set to null.
	 */
	private StartupAftSplashActivity startupAftSplashActivity;
	private CustGoogleMapRepeatJobActivity custGoogleMapRepeatJobActivity;
	private Marker slectedMarker;
	private JSONObject jsonObjectFilterDriver;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static GCarApplication getInstance() {
		return instance;
	}

	/*Dialogs*/

	/** An OK alert. Called from background threads too, so it moves itself to the UI thread; there it returns null. */
	public AlertDialog setShowDialog(final Activity activity, final String title, final String message) {
		// myLooper() is null on a plain thread and another looper on a HandlerThread, so every
		// thread but the main one takes this branch; the posted Runnable re-enters this method on
		// the main thread, where the check passes.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setShowDialog(activity, title, message);
				}
			});
			return null;
		}
		return setShowAdapterDialog(activity, title, message);
	}

	public AlertDialog setShowDialogOKCallBack(Activity activity, String title, String message, ICallBack callBack, String okLabel) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(okLabel, onClick(callBack)).create();
		alertDialog.show();
		return alertDialog;
	}

	/** The first callback belongs to the first label, the second to the second. */
	public AlertDialog setShowDialogPosNegBtnCallback(Activity activity, String title, String message, ICallBack firstCallBack,
			ICallBack secondCallBack, String firstLabel, String secondLabel) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(firstLabel, onClick(firstCallBack)).setNegativeButton(secondLabel, onClick(secondCallBack)).create();
		alertDialog.show();
		return alertDialog;
	}

	/** The callback belongs to the positive label; the negative one only closes the dialog. */
	public AlertDialog setShowDialogPosBntCallbackNegBtn(Activity activity, String title, String message, ICallBack callBack,
			String posLabel, String negLabel) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(posLabel, onClick(callBack)).setNegativeButton(negLabel, null).create();
		alertDialog.show();
		return alertDialog;
	}

	public AlertDialog setShowAdapterDialog(Context context, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).create();
		alertDialog.show();
		return alertDialog;
	}

	/** A button that hands its dialog to the callback. */
	private static DialogInterface.OnClickListener onClick(final ICallBack callBack) {
		// The callback gets the DialogInterface, not the button index. callBack must be non-null;
		// it is only read when the button is tapped. AlertDialog dismisses itself after a button
		// click, so callbacks need not.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callBack.onCallBackResult(dialog);
			}
		};
	}

	/** Location is off: offers the location settings. */
	public AlertDialog showSettingsAlert(final Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("Location settings")
				.setMessage("Location is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).create();
		alertDialog.show();
		return alertDialog;
	}

	/** Not shown here: AQuery.progress shows and dismisses it. */
	public ProgressDialog getProgressDialog(Activity activity) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Loading...");
		return progressDialog;
	}

	/** Shows the action bar again (MasterActionBarActivity hid it). */
	public ActionBar setActionBar(ActionBarActivity activity, boolean isHomeAsUp) {
		// getSupportActionBar returns null when the activity's theme has no action bar, and show()
		// would then throw, so the theme must provide one.
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(isHomeAsUp);
		return actionBar;
	}

	/*Checks and text*/

	public boolean isConnectInternet() {
		// getActiveNetworkInfo is null with no default network; a network still connecting counts
		// as not connected.
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public boolean isContainEmail(String email) {
		// matches() needs the whole string to fit, so leading or trailing spaces give false; a
		// null email throws NullPointerException.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public void setErrorOnEditText(EditText editText, String error) {
		// Focus comes first because the error text pops up only on a focused field; unfocused,
		// only the error icon shows.
		editText.requestFocus();
		editText.setError(error);
	}

	public void setHideSoftKeyboard(EditText editText) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Epoch seconds as "MMM dd, yyyy hh:mm a" in the default locale, the pattern the screens parse back. */
	public String getTime(String epochSeconds) {
		// Long.parseLong throws NumberFormatException on text that is not a whole number. Seconds
		// times 1000 give the milliseconds Date wants, e.g. "90" becomes 90000. hh with a is a
		// 12-hour clock with AM/PM, in the default time zone.
		return new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(Long.parseLong(epochSeconds) * 1000));
	}

	/** Seconds from start to end. */
	public long getTimeDiff(long start, long end) {
		return end - start;
	}

	/** Car-type ids ("4" or a list like "0, 4") as their names; text that is no id stays as it is. */
	public String getTexiNameById(String carType) {
		try {
			String names = "";
			// Example: "0, 4" splits into "0" and " 4"; trim makes them 0 and 4, giving
			// cartypelist[0] + ", " + cartypelist[4]. A lone "4" gives cartypelist[4] with no
			// comma.
			for (String id : carType.split(",")) {
				names += (names.length() > 0 ? ", " : "") + Constants.cartypelist[Integer.parseInt(id.trim())];
			}
			return names;
		} catch (RuntimeException e) {
			return carType;
		}
	}

	/** The address lines of the first Geocoder result, or "" when none is found. */
	public String getAddress(double latitude, double longitude) {
		String address = "";
		try {
			// Asks for one result only; an IOException from the geocoding service is logged and
			// the empty string returned.
			List<Address> addresses = new Geocoder(this).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				// getMaxAddressLineIndex is -1 for an Address with no lines, so the loop then adds
				// nothing.
				for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
					address += (i > 0 ? ", " : "") + addresses.get(0).getAddressLine(i);
				}
			}
		} catch (IOException e) {
			Log.e("GCarApplication", "getAddress", e);
		}
		return address;
	}

	/*Images*/

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// LruCache's default size counts entries, so this keeps the 20 most recently used
			// bitmaps whatever their pixel size.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			imageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public void setOnlineImageRequest(NetworkImageView networkImageView, String url, int width, int height) {
		networkImageView.setImageUrl(url, getImageLoader());
	}

	public Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		// Scales to exactly width by height, stretching when the aspect ratio differs; true turns
		// on bilinear filtering.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Rounds the corners into a circle; square crops to the shorter side first. */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean square) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (square) {
			// Example: 200 by 100 with square gives 100 by 100 and radius 50, a full circle filled
			// from the source's top-left 100 by 100. Without square it stays 200 by 100 with
			// radius 50, a pill shape.
			width = height = Math.min(width, height);
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, width, height);
		float radius = Math.min(width, height) / 2f;
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// The rounded shape must be drawn before this mode is set: SRC_IN then keeps bitmap pixels
		// only where the shape left alpha, clearing the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rectF, paint);
		return output;
	}

	public Uri getImageUri(Context context, Bitmap bitmap) {
		// getFileToBitmap returns null when the file cannot be written, and Uri.fromFile then
		// throws NullPointerException.
		return Uri.fromFile(getFileToBitmap(bitmap));
	}

	public String getRealPathFromURI(Uri uri) {
		return getPath(this, uri);
	}

	/** The file path behind a content Uri; a file Uri gives its own path. */
	public String getPath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// No provider answers a file Uri, so the query gives null and the Uri's own path is
		// returned.
		if (cursor == null) {
			return uri.getPath();
		}
		// The Uri must match a row: on an empty cursor moveToFirst leaves no current row and
		// getString throws.
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	/** The bitmap as a JPEG file in the cache dir, to upload as photo; null if it cannot be written. */
	public File getFileToBitmap(Bitmap bitmap) {
		try {
			// createTempFile adds a random part to the name, so calls do not overwrite each
			// other's files; nothing here deletes them. Quality 100 is the highest JPEG quality.
			File file = File.createTempFile("photo", ".jpg", getCacheDir());
			FileOutputStream outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
			return file;
		} catch (IOException e) {
			Log.e("GCarApplication", "getFileToBitmap", e);
			return null;
		}
	}

	/*What screens hand each other*/

	public CustomerHistoryVo getSelectedCustomerHistoryVo() {
		return selectedCustomerHistoryVo;
	}

	public void setSelectedCustomerHistoryVo(CustomerHistoryVo selectedCustomerHistoryVo) {
		this.selectedCustomerHistoryVo = selectedCustomerHistoryVo;
	}

	public DriverHistoryVo getSelectedDriverHistoryVo() {
		return selectedDriverHistoryVo;
	}

	public void setSelectedDriverHistoryVo(DriverHistoryVo selectedDriverHistoryVo) {
		this.selectedDriverHistoryVo = selectedDriverHistoryVo;
	}

	public int getIntSelectPosDriveList() {
		return intSelectPosDriveList;
	}

	public void setIntSelectPosDriveList(int intSelectPosDriveList) {
		this.intSelectPosDriveList = intSelectPosDriveList;
	}

	public String getSelectedCustRange() {
		return selectedCustRange;
	}

	public void setSelectedCustRange(String selectedCustRange) {
		this.selectedCustRange = selectedCustRange;
	}

	public boolean isJobSuccess() {
		return jobSuccess;
	}

	public void setJobSuccess(boolean jobSuccess) {
		this.jobSuccess = jobSuccess;
	}

	public StartupAftSplashActivity getStartupAftSplashActivity() {
		return startupAftSplashActivity;
	}

	public void setStartupAftSplashActivity(StartupAftSplashActivity startupAftSplashActivity) {
		this.startupAftSplashActivity = startupAftSplashActivity;
	}

	public CustGoogleMapRepeatJobActivity getCustGoogleMapRepeatJobActivity() {
		return custGoogleMapRepeatJobActivity;
	}

	public void setCustGoogleMapRepeatJobActivity(CustGoogleMapRepeatJobActivity custGoogleMapRepeatJobActivity) {
		this.custGoogleMapRepeatJobActivity = custGoogleMapRepeatJobActivity;
	}

	public Marker getSlectedMarker() {
		return slectedMarker;
	}

	public void setSlectedMarker(Marker slectedMarker) {
		this.slectedMarker = slectedMarker;
	}

	public JSONObject getJsonObjectFilterDriver() {
		return jsonObjectFilterDriver;
	}

	public void setJsonObjectFilterDriver(JSONObject jsonObjectFilterDriver) {
		this.jsonObjectFilterDriver = jsonObjectFilterDriver;
	}
}
