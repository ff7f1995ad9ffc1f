/*
 * Activity that shows a web page: it reads the "URL" string extra from the launching intent, loads
 * that address into the layout's WebView and shows the same address in a long toast.
 */
package com.torlazo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.torlazo.R;

public class WEB extends Activity{
	
	@Override
	protected void onCreate(Bundle savedIntanceState){
		super.onCreate(savedIntanceState);
		
		setContentView(R.layout.fragment_web_view);
		
		Intent intent = getIntent();
		WebView webView = (WebView) findViewById(R.id.webView);
		// The starting intent must carry extras that include a "URL" string.
		webView.loadUrl(intent.getExtras().getString("URL"));
		
		Toast.makeText(getApplicationContext(), "URL :: " + intent.getExtras().getString("URL"), Toast.LENGTH_LONG).show();
				
	}
	
}
