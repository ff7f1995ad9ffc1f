package com.torlazo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.utils.WEB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * Landing screen for users who are not logged in. It offers four actions and a rotating banner of
 * server-supplied ads.
 */
public class StartupAftSplashActivity extends MasterActionBarActivity implements View.OnClickListener {

	private StartupAftSplashActivity activity;
	Fragment fragment = null;
	private InterstitialAd interstitial;
	ViewFlipper viewFlipper;
	
	String[][] bannerList;
	// URL to get the advertisement banners
	private static String advertiseUrl = WebServiceURL.CUSTOM_ADD;
 
	// JSON Node names
	private static final String TAG_URL = "url";
	private static final String TAG_IMG320 = "image_320";
	private static final String TAG_IMG480 = "image_480";
	private static final String TAG_IMG720 = "image_720";
	private static final String TAG_IMG1080 = "image_1080";
	private static final String TAG_IMG1440 = "image_1440";
	
	ArrayList<String> contactList;
	
	
	String url = "";
	
	// Flips the banners; made in init, cancelled in onDestroy.
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		/**For handling the force close*/
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		
		/**For setting the layout*/
		setContentView(R.layout.activity_startup_after_splash);
		
		try{
			init();
		}
		catch(Exception except){			
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", except.toString());
		}
	}
	
	private void init(){
		
		// Must be set before anything below uses activity.
		activity = this;
		
		/**For handling the force close*/
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		
		/**For setting the app context which is used further for geting the app gloabl context*/
		GCarApplication.getInstance().setStartupAftSplashActivity(activity);
		
		// Starts empty; setFlipperImage fills it once the ad list arrives.
		viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
	
		/**For getting the textview cust signup*/
		TextView customerSignUpTV = (TextView) findViewById(R.id.activity_startup_after_splash_textview_cust_signup);
		
		/**For setting the onclick listener*/
		customerSignUpTV.setOnClickListener(this);
		
		/**For getting the textview driver signup*/
		TextView driverSignUpTV = (TextView) findViewById(R.id.activity_startup_after_splash_textview_driver_signup);
		
		/**For setting the onclick listener*/
		driverSignUpTV.setOnClickListener(this);
		
		/**For getting the textview about car*/
		TextView AboutCarTV = (TextView) findViewById(R.id.activity_startup_after_splash_textview_about_car);
		
		/**For setting the onclick listener*/
		AboutCarTV.setOnClickListener(this);
		
		/**For getting the textview contact us*/
		TextView contactUsTV = (TextView) findViewById(R.id.activity_startup_after_splash_textview_cont_us);
		
		/**For setting the onclick listener*/
		contactUsTV.setOnClickListener(this);
		
		// Runs in the background. Until it finishes, the flipper has no children and showNext has
		// nothing to show.
		new JSONAsyncTask().execute();

	    final Handler mHandler = new Handler();

	    // Create runnable for posting
	    final Runnable mUpdateResults = new Runnable() {
	        public void run() {
	            AnimateandSlideShow();
	        }
	    };

	    // First flip after 500 ms, then every 4000 ms at a fixed rate.
	    int delay = 500; // delay for half a second.

	    int period = 4000; // repeat every 4 sec.

	    timer = new Timer();

	    // TimerTask runs off the main thread. It posts to mHandler, created here on the main
	    // thread, because views may only change there.
	    timer.scheduleAtFixedRate(new TimerTask() {

	        public void run() {
	            mHandler.post(mUpdateResults);
	        }

	    }, delay, period);

	}
	
	@Override
	protected void onDestroy() {
		// timer stays null if init failed before making it.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * ViewFlipper wraps from the last child back to the first.
	 */
	private void AnimateandSlideShow() {
		viewFlipper.showNext();
		
	}
	
	private void setAdModSetup(){
		
		/**For fetching the add over the grid view*/
	    AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}
	
	private void setAdDisplay(){
	    	// show() is only called once an ad has finished loading.
	    	if(interstitial != null && interstitial.isLoaded()){
	    		interstitial.show();
	    	}
	}
	
	@Override
	public void onClick(View view) {
		
		// Clicks from other views fall through and are ignored.
		switch(view.getId()){
		/**If onclick method is called for cust signup*/
		case R.id.activity_startup_after_splash_textview_cust_signup:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setCustSignup();
			break;
		/**If onclick method is called for driver signup*/
		case R.id.activity_startup_after_splash_textview_driver_signup:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setDriverSignup();
			break;
		/**If onclick method is called for about car*/
		case R.id.activity_startup_after_splash_textview_about_car:
			setAboutCar();
			break;
		/**If onclick method is called for contact us*/
		case R.id.activity_startup_after_splash_textview_cont_us:
			setContactUS();
			break;
		}
	}
	
	/**For calling the login signup screen*/
	private void setLoginSignupScreen(String user_type){
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		/**To create an instance of class LoginSignupActivity*/					 
		Intent intent = new Intent(getApplicationContext(), LoginSignupActivity.class);
		intent.putExtra("user_type",user_type);
		startActivity(intent);
	}
	
	/**For calling the customer signup*/
	private void setCustSignup(){
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// "1" goes with "Passenger", as "2" does with "Driver" in setDriverSignup. Keep both pairs
		// in step.
		SharedPrefrenceUtil.setPrefrence(activity, "usertype", "1");
		setLoginSignupScreen("Passenger");
	}
	
	/**For driver signup*/
	private void setDriverSignup(){
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		SharedPrefrenceUtil.setPrefrence(activity, "usertype", "2");
		setLoginSignupScreen("Driver");
	}
	
	/**For showing the about car*/
	private void setAboutCar(){
		
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		
		/**If user have no internet connectivity than shows the following message
		 * on screen.
		 */
		boolean connectToServer = GCarApplication.getInstance().isConnectInternet();
	    
	    /**If user have internet connectivity than shows the about car on screen*/
	    if(!connectToServer)
		{
	    	// Without internet only a dialog appears; nothing is opened.
	    	GCarApplication.getInstance().setShowDialog(activity, "",  getString(R.string.no_internet_connection));
		}
		else
	    {
	    	Intent intent = new Intent(getApplicationContext(), WEB.class);
	    	intent.putExtra("URL", WebServiceURL.ABOUT_US);
	    	startActivity(intent);
	    }		
	}
	
	/**For showing the contact us*/
	private void setContactUS(){
		
				String subject = "";
				String body =  getString(R.string.app_name);

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("vnd.android.cursor.item/email");
				// EXTRA_EMAIL must be a String array, even for one address.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.email_to)});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
				startActivity(Intent.createChooser(emailIntent, "Send mail"));
	}
	
	/**
	 * Expects {"data":{"Message","Success","details":[{image_*, url}]}}. Unless Success equals "1"
	 * (case ignored), bannerList stays null and setFlipperImage returns at once.
	 */
	class JSONAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	
        	// Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
 
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(advertiseUrl, 1);
 
            Log.d("Response: ", "> " + jsonStr);
 
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject jsonRes = jsonObj.getJSONObject("data");
                    
                    // Unused afterwards, but getString throws if the key is absent, so Message is
                    // required.
                    String message = jsonRes.getString("Message");
                    
                    String success = jsonRes.getString("Success");
                    if(success.equalsIgnoreCase("1")){
          		     
          		      	 JSONArray feedArray = jsonRes.getJSONArray("details");
          		      	 // Column 0 holds the image for this screen width, column 1 the
          		      	 // click-through link.
          		      	 bannerList=new String[feedArray.length()][2];
          		      	 for (int i = 0; i < feedArray.length(); i++) {
       
          		      		 JSONObject feedObj = feedArray.getJSONObject(i);
          		      		 DisplayMetrics displaymetrics = new DisplayMetrics();
                             getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                             int height = displaymetrics.heightPixels;
                             int width = displaymetrics.widthPixels;
                             
                             Log.e("Device size is:", "width is:"+width + "height is:" + height );
                             // Another width takes the narrowest image at least as wide as
                             // the screen, else the widest.
                             switch(width){
                             
                             case 320:
                            	 bannerList[i][0]=""+feedObj.getString("image_320");
                                 break;
                                
                             case 480:
                            	 bannerList[i][0]=""+feedObj.getString("image_480");
                                 break;
                               
                             case 720:
                            	 bannerList[i][0]=""+feedObj.getString("image_720");
                                 break;
                                
                             case 1080:
                            	 bannerList[i][0]=""+feedObj.getString("image_1080");
                                 break;
                                 
                             case 1440:
                            	 bannerList[i][0]=""+feedObj.getString("image_1440");
                                 break;
                                 
                             default:
                            	 bannerList[i][0]=""+feedObj.getString(width < 320 ? TAG_IMG320 : width < 480 ? TAG_IMG480 : width < 720 ? TAG_IMG720 : width < 1080 ? TAG_IMG1080 : TAG_IMG1440);
                                 break;
                             }
        
          		    	  // A missing key throws and ends the loop; rows after it keep null
          		    	  // entries.
          		    	  bannerList[i][1]=""+feedObj.getString("url");
          		    	 Log.e("URL", ""+feedObj.getString("url"));
          		    }
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
                } 
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
 
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        	// onPostExecute runs on the main thread, where views may be added.
        	setFlipperImage();
        }
	}
	// Set The Filpper Image
	private void setFlipperImage() {

		// nothing was loaded from the server
		if (bannerList == null) {
			return;
		}

		for (int i = 0; i < bannerList.length; i++) {
			Log.i("Set Filpper Called", bannerList[i][0]+"");
			ImageView image = new ImageView(getApplicationContext());
			// The tag carries the row index, which the click handler reads back.
			image.setTag(i);
			image.setClickable(true);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
							StartupAftSplashActivity.this.activity));
					int pos = (Integer) v.getTag();
				
					url = bannerList[pos][1];
					
					Intent intent = new Intent(StartupAftSplashActivity.this,WEB.class);
					intent.putExtra("URL",url);
					startActivity(intent);
					

				}
			});
			
			// Picasso loads asynchronously and fills the view when the download completes.
			Picasso.with(this).load(bannerList[i][0])
            .into(image);
			
			// Children are appended, so running this twice would repeat every banner.
			viewFlipper.addView(image);

		}
	}

}
