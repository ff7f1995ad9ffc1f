package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import com.torlazo.Bug_Repoter;
import com.torlazo.CommonUtilities;
import com.torlazo.GCMIntentService;
import com.torlazo.R;
import com.torlazo.ServerUtilities;
import com.torlazo.WakeLocker;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.listener.IGCMCallBack;
import com.torlazo.service.GPSTracker;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gcm.GCMRegistrar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry screen. Each time it resumes it checks internet, then whether any location provider is on.
 * When both pass, it waits 3000 ms and moves to the screen chosen by the stored login flags.
 */
public class SplashActivity extends MasterActionBarActivity
{
	private SplashActivity activity;
	private AlertDialog alertDialog;
	DecimalFormat dFormat;
	private Handler handler;
	private Runnable runnable;
	
	private AsyncTask<Void, Void, Void> registerTask;
	
	/**Refreshes the position; each resume starts it, onPause cancels it*/
	private Timer timer;
	
	/**For showing splash activity for some time it is integer vlaue for thread*/
	private static final int SPLASH_DISPLAY_LENGHT = 3000;
	
	@Override
	protected void onResume()
	{
		// init runs on every resume, not just once, so the checks repeat after the user returns
		// from a settings screen.
		super.onResume();
	
		/**For handling the force close*/
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		
	    /**For set the layout*/
		setContentView(R.layout.activity_splash);
	
		try{
			init();
		}
		catch(Exception except){			
			except.printStackTrace();
		}
	}

	private void init() {

		/**For handling the force close*/
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		activity = this;
		boolean isConnectInternet = GCarApplication.getInstance().isConnectInternet();
		
		if(!isConnectInternet){
			
			// A dialog from an earlier resume may still be showing; dismiss it so only one is on
			// screen.
			if(alertDialog != null && alertDialog.isShowing()){
				alertDialog.dismiss();
			}
			alertDialog = GCarApplication.getInstance().setShowDialogPosNegBtnCallback(activity, "", "You don't have internet connection.", new ICallBack() {
				
				@Override
				public void onCallBackResult(Object obj) {
					
					// After Wi-Fi settings the user comes back through onResume, which runs init
					// and checks again.
					activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					alertDialog.dismiss();
				}
			}, new ICallBack() {
				
				@Override
				public void onCallBackResult(Object obj) {
					
					alertDialog.dismiss();
					activity.setFinish();
				}
			}, "Connect", getString(R.string.cancel));
			// The back key cannot close the dialog, so the user must pick one of the two buttons.
			alertDialog.setCancelable(false);
		}			
		else{
			
			LocationManager manager = ((LocationManager)getSystemService(LOCATION_SERVICE));
			boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean statusOfNetwork = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Either GPS or the network provider is enough; the settings alert appears only when
			// both are off.
			if(!statusOfGPS && !statusOfNetwork){
				if(alertDialog != null && alertDialog.isShowing()){
					alertDialog.dismiss();
				}
				alertDialog =GCarApplication.getInstance().showSettingsAlert(activity);
				alertDialog.setCancelable(false);
			}			
			else{
				
				/**Checks the connectivity again before continuing*/
				boolean connectToServer = GCarApplication.getInstance().isConnectInternet();			    
			    
			    // If this second check fails, nothing is scheduled and the splash stays until the
			    // next resume.
			    if(connectToServer){
			    	
			    	getLocationInfo(getApplicationContext());
			    	
			    	/**For registering the device on GCM server on back end sever*/
					try{
						// Registration errors are swallowed so the navigation timer below is still
						// posted.
						setDeviceRegByGCM();
					}catch(Exception except){						
					}
			    	
			    	/**To show SplashActivity for some time*/
					handler = new Handler();
			    	
			    	runnable = new Runnable() {
						
						@SuppressLint("SimpleDateFormat") @Override
						public void run() {
							
							// Missing flags read as false. Home needs all three flags. Both login
							// flags without verification go to verification. Anything else goes to
							// the startup screen.
							boolean isLoginSignup = SharedPrefrenceUtil.getPrefrence(getApplicationContext(),
									"isLoginSignup", false);
							boolean isLoginSignupWithFB = SharedPrefrenceUtil.getPrefrence(getApplicationContext(),
									"isLoginSignupWithFB", false);	
							boolean isVerified = SharedPrefrenceUtil.getPrefrence(getApplicationContext(),
									"isVerified", false);
							
							if(isLoginSignup && isLoginSignupWithFB){
								
								if(isVerified){
									activity.startActivity(new Intent(getApplicationContext(), HomeActivity.class));
								}
								else{
									activity.startActivity(new Intent(getApplicationContext(), SignupVerificationActivity.class));
								}
							}
							else{
								activity.startActivity(new Intent(getApplicationContext(), StartupAftSplashActivity.class));	
							}
							
							activity.setFinish();							
						}
					};
					// Navigation fires 3000 ms later. onStop removes it, and the next onResume
					// posts it again.
					handler.postDelayed(runnable, SPLASH_DISPLAY_LENGHT);		
					
					/**Computes the digests of the signing certificates*/
					printHashKey();
			    }			    
			}			
		}		
	}
	
	private void getLocationInfo(final Context context){
		
		try {
			
			boolean connectivityStatus = GCarApplication.getInstance().isConnectInternet();
            if(connectivityStatus){

            	  // The TimerTask runs on the Timer's own thread, first at once and then every
            	  // 20000 ms. Each pass through init starts another Timer; onPause cancels it.
            	  final GPSTracker gPSTracker = new GPSTracker(context);                
            
            	// refreshes the location every 20 seconds
                timer = new Timer();
                timer.schedule(new TimerTask(){
                    @Override
                    public void run() {   
                    	gPSTracker.getLocation();
                    }
                }, 0, Constants.TIMER_INTERVAL);
            
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Uses a local Handler, so onStop's removeCallbacks does not stop this. It also replaces the
	 * runnable field.
	 */
	protected void hander() {
		
		Handler handler = new Handler();
		runnable = new Runnable() {
			
			@Override
			public void run() {
				
				alertDialog =GCarApplication.getInstance().showSettingsAlert(activity);
			}
		};
		handler.postDelayed(runnable, 30000);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// timer stays null until the connected path in init has run.
		if(timer != null){
			timer.cancel();
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		
		// handler stays null until the connected path in init has run.
		if(handler != null){
			handler.removeCallbacks(runnable);
		}
	}
	
	/**
	 * checkDevice and checkManifest throw when GCM is unusable, which skips the rest. An empty id
	 * means the device is not yet registered with GCM. A known id not yet on the backend is sent
	 * from a background thread.
	 */
	private void setDeviceRegByGCM(){
		
		try{
		    GCMRegistrar.checkDevice(this);
		    GCMRegistrar.checkManifest(this);
		    registerReceiver(mHandleMessageReceiver, new IntentFilter("com.torlazo.DISPLAY_MESSAGE"));
		    
		    final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
		    if (regId.equals("")) 
		    {
		      // Automatically registers application on startup.
		      GCMRegistrar.register(getApplicationContext(), CommonUtilities.SENDER_ID); 
		    } 
		    // Device is already registered on GCM, check server.
		    else if (!GCMRegistrar.isRegisteredOnServer(this)) 
		    {
		        // Try to register again, but not on the UI thread.
		        // It's also necessary to cancel the task in onDestroy().
		        registerTask = new AsyncTask<Void, Void, Void>() 
		        {

		          @Override
		          protected Void doInBackground(Void... params) 
		          {
		        	  ServerUtilities.register(activity, regId);
		                  
		            return null;
		          }

		          @Override
		          protected void onPostExecute(Void result) 
		          {
		            // Cleared so onDestroy does not cancel a task that has already finished.
		            registerTask = null;
		          }
		        };
		        registerTask.execute(null, null, null);
		    }
		    
		    GCMIntentService.setGCMCallBack(new IGCMCallBack() {
				
				@Override
				public void onGCMCallBack(final Object obj) {
					
					// Moves to the UI thread before touching obj.
					activity.runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							
							obj.toString();
						}
					});
				}
			});	
		}catch(Exception except){			
			except.printStackTrace();
		}
	}
	
	/**Receives the GCM display messages and briefly wakes up the device*/
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			intent.getExtras().getString("message");
		    // Waking up mobile if it is sleeping
		    WakeLocker.acquire(getApplicationContext());
		    WakeLocker.release();
		  }
	};
	
	@Override
	protected void onDestroy() {
		
	   // Cancel AsyncTask
	  if (registerTask != null) {
		registerTask.cancel(true);
	  }
	  // unregisterReceiver throws if the receiver was never registered, as on the no-internet
	  // path. The catch keeps super.onDestroy reachable.
	  try {
	    // Unregister Broadcast Receiver
	    unregisterReceiver(mHandleMessageReceiver);

	    // Clear internal resources.
	    GCMRegistrar.onDestroy(getApplicationContext());

	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	  super.onDestroy();
	}
	
	/**This method computes the SHA digests of the app's signing certificates*/
	public void printHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.torlazo",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" selects SHA-1. Each certificate gets a new digest so hashes do not mix.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}	
}
