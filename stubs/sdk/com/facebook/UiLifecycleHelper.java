// Stand-in for the Facebook SDK 3 UiLifecycleHelper: while its activity is resumed, its
// StatusCallback hears the state changes of the active Session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onResume() {
		if (callback != null && !Session.activeSessionCallbacks.contains(callback)) {
			Session.activeSessionCallbacks.add(callback);
		}
	}

	public void onPause() {
		Session.activeSessionCallbacks.remove(callback);
	}

	public void onDestroy() {
	}

	/** The stand-in login ends within the tap, so no result comes back to the activity. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
