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

	private Handler handler;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setUPDATE_DRIVERS_LOCATION();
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
		handler = new Handler();
		runnable.run();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void setUPDATE_DRIVERS_LOCATION() {
		new GPSTracker(getApplicationContext());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("driverId", SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "userId", ""));
		params.put("currentLatitude", Constants.gpsLatitude);
		params.put("currentLongitude", Constants.gpsLongitude);
		new AQuery(getApplicationContext()).ajax(WebServiceURL.UPDATE_DRIVERS_LOCATION, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.e("UPDATE_DRIVERS_LOCATION", "" + object);
			}
		});
	}
}
