package com.torlazo.listener;

/**
 * Called back with the result of a dialog button or other action.
 */
public interface ICallBack {

	void onCallBackResult(Object object);
}
