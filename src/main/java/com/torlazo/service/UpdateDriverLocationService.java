/*
 * Repeats a location post on a main-thread Handler: onCreate sends the first one at once, and each
 * run schedules the next until onDestroy removes the pending one. The no-argument constructor
 * targets the driver endpoint; a subclass passes its own URL and id parameter name.
 */
package com.torlazo.service;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.utils.WebServiceURL;

/**
 * Runs while a driver is online. Posts the GPS position to UPDATE_DRIVERS_LOCATION at once,
 * then every Constants.TIMER_INTERVAL until stopped.
 */
public class UpdateDriverLocationService extends Service {

	private final String url;
	private final String idKey;

	private Handler handler;

	public UpdateDriverLocationService() {
		this(WebServiceURL.UPDATE_DRIVERS_LOCATION, "driverId");
	}

	/** The position goes to url, with the user's id as idKey. */
	protected UpdateDriverLocationService(String url, String idKey) {
		this.url = url;
		this.idKey = idKey;
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setUPDATE_LOCATION();
			// Posting the next run from inside run() chains the updates; onDestroy's
			// removeCallbacks breaks the chain.
			handler.postDelayed(this, Constants.TIMER_INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs on the main thread, so this Handler and every scheduled update run there.
		handler = new Handler();
		runnable.run();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void setUPDATE_LOCATION() {
		// Refreshes Constants.gpsLatitude/gpsLongitude before they are read; with no last known
		// location the earlier values are sent.
		new GPSTracker(getApplicationContext());
		Map<String, Object> params = new HashMap<String, Object>();
		// The id always comes from the "userId" preference; idKey only names the parameter.
		params.put(idKey, SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "userId", ""));
		params.put("currentLatitude", Constants.gpsLatitude);
		params.put("currentLongitude", Constants.gpsLongitude);
		new AQuery(getApplicationContext()).ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.e(url, "" + object);
			}
		});
	}
}
