package com.torlazo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlazo.R;
import com.torlazo.activity.dashboard.HomeActivity;

/**
 * Shows a page in the fragment_web_view WebView. Links open inside it, and HomeActivity gets the
 * WebView so that Back walks its history while the page is shown.
 */
public class CommonWebViewFragment extends MasterFragment {

	private String url;
	private WebView webView;

	public CommonWebViewFragment() {
	}

	public CommonWebViewFragment(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_view, container, false);
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		((HomeActivity) getActivity()).setWebvieViewFrag(webView);
		return view;
	}

	@Override
	public void onDestroyView() {
		HomeActivity activity = (HomeActivity) getActivity();
		// Another page may already have handed over its own WebView.
		if (activity.getWebvieViewFrag() == webView) {
			activity.setWebvieViewFrag(null);
		}
		super.onDestroyView();
	}
}
