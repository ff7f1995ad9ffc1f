/*
 * Base for action-bar activities: on creation it keeps the soft keyboard hidden, hides the support
 * action bar and caches the app Resources in a protected field for subclasses, and it gives them
 * helpers to finish and to show a short toast.
 */
package com.torlazo.activity.abstractact;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.torlazo.fragment.customer.CustomerHistoryFragment;

public abstract class MasterActionBarActivity extends ActionBarActivity{
    protected Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Any exception from init is only logged, so a subclass's onCreate carries on even if the
		// action bar was not hidden or resources stayed null.
		try {
			init();
		} catch (Exception e) {
			Log.e("MasterActionBarActivity", "MasterActionBarActivity");
		}

	}
	
	
	  /*Initialise the variables*/
	@SuppressWarnings("unused")
	private void init() {
		getSupportActionBar().hide();
		resources = getResources();
		CustomerHistoryFragment historyFragment=new CustomerHistoryFragment();


	}

    protected void setFinish() {
        finish();

    }
    /*To set the toast*/
    protected void setToast(String toastMessage) {
        // The application context is used, so the toast does not depend on this activity staying
        // alive.
        Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
    }
}
