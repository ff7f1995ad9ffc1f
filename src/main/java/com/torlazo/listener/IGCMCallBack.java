package com.torlazo.listener;

/**
 * Called back with the GCM registration id.
 */
public interface IGCMCallBack {

	void onGCMCallBack(Object object);
}
