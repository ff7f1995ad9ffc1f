/*
 * Keeps at most one partial wake lock in a static field: acquire first releases any lock still
 * held, then takes a new one; release lets it go and clears the field.
 */
package com.torlazo;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.torlazo:WakeLocker");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
