package com.torlazo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The screens only ever stop this service; it does nothing.
 */
public class UpdateLocationMarkerPosition extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
