/*
 * Shows the customer or driver terms and conditions in a WebView, chosen by the "usertype"
 * preference: "1" gets the customer title and URL, any other value the driver ones. A progress
 * dialog covers loading, links open inside the same WebView, and Back walks the WebView history
 * before closing the screen.
 */
package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.utils.WebServiceURL;

@SuppressLint("SetJavaScriptEnabled")
public class CustDriTermCondActivtity extends MasterActionBarActivity {

	private WebView termsWebView;
	private CustDriTermCondActivtity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(CustDriTermCondActivtity.this));
		setContentView(R.layout.fragment_web_view);
		init();
	}

	/**
	 * Description : Inital the resources
	 */
	private void init() {
		activity = this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		ActionBar actionBar = GCarApplication.getInstance().setActionBar(activity, true);
		
		String usertype = SharedPrefrenceUtil.getPrefrence(activity,"usertype", "");
		
		if (usertype.equalsIgnoreCase("1")) {
			actionBar.setTitle(getString(R.string.CustomerTermsCondition));
		} else {
			actionBar.setTitle(getString(R.string.DriverTermsCondition));
		}

		termsWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = termsWebView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		termsWebView.setWebViewClient(new WebViewClient() {

			// Created together with the client, so the dialog appears as soon as setWebViewClient
			// runs and stays until a page finishes.
			private ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Please wait...");

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true ;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished fires for every page, so the isShowing check stops later pages
				// from dismissing an already closed dialog.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) { }
		});
		
		// Empty only until the branch below picks one of the two URLs.
		String URLTermCond="";
		
		if (usertype.equalsIgnoreCase("1")) {
			URLTermCond=WebServiceURL.TERM_AND_COND_CUST; 
		} else {
			URLTermCond=WebServiceURL.TERM_AND_COND_DRIVER; 
		}
		
		
		termsWebView.loadUrl(URLTermCond);
		}

	/**
	 * Description : Go back in the web view, or close the activity
	 */
	@Override
	public void onBackPressed() {
		try {
			// Back steps through pages opened within the WebView and closes the activity only once
			// no history is left.
			if (termsWebView != null && termsWebView.canGoBack())
				termsWebView.goBack();
			else
				super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description : Close the activity on click of home
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button closes the screen with setFinish, without stepping back
		// through the WebView history.
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
