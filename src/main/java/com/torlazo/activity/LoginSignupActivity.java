/*
 * Runs the screen where a person logs in or signs up, either with an email and password or through
 * a Facebook session, and sends the result to the server with AQuery. init wires every view,
 * starts a background fetch of advert banners and a timer that flips them, and chooses which
 * sign-up fields to show from the stored "usertype" preference. Login, registration and Facebook
 * login each validate input, post a parameter map, then read data.Success from the JSON reply. On
 * success they copy the reply's details into SharedPrefrenceUtil, finish the startup activity kept
 * by the application, and open the next screen. The Facebook UiLifecycleHelper must receive this
 * activity's lifecycle and result calls for the session callback to fire.
 */
package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.GPSTracker;
import com.torlazo.utils.AsteriskPasswordTransformationMethod;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.utils.WEB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * Handles every tab, button and avatar click in onClick by view id. The banner images and the
 * Facebook button use their own listeners.
 */
public class LoginSignupActivity extends MasterActionBarActivity implements OnClickListener
{ 
	/**
	 * Kept so that anonymous listeners and AQuery callbacks can pass the activity as a Context
	 * without writing LoginSignupActivity.this.
	 */
	private LoginSignupActivity activity;
	private GCarApplication application;
	
	private LinearLayout linLytLoginView, linLytSingupView;
	private TextView txtLoginTab, txtSingupTab, txt_termsweb;
	private EditText edtLoginEmailMobile, edtLoginPassword;
	private EditText edtSignupFirstName, edtSignupLastName, edtSignupEmail, edtSignupMobile,edtSignupCarNumberReg,edtSignupCarMakeModel,edtSignupYearExp, edtSignupCurPassword, edtSignupCofmPassword,edtSignupAddress;
	private ImageView imgRegister;
	private CheckBox cbSignupTerms;
	
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result. Each is
	 * passed to startActivityForResult in setTakeAvatar.
	 */
	private static final int CAMERA_PIC_REQUEST = 1010;
	private static final int GALLERY_PIC_REQUEST = 1020;
	/**
	 * Set only by onActivityResult. setRegister refuses to send while IMAGE_FILE is still null,
	 * and sends the File itself as the "photo" parameter.
	 */
	String IMAGE_PATH;
	private File IMAGE_FILE = null;
	private static Bitmap bitmapDisplay;
	
	/**
	 * The spinner labels. intCatTypeIndex below stores the mapped index, not the raw spinner
	 * position.
	 */
	private String[] strArrayCarType = {"Taxi or Car", "Taxi", "Car"};
	private int intCatTypeIndex = 0;
	
	/**
	 * Mirrors the terms checkbox through its change listener, so setRegister can read it without
	 * querying the view.
	 */
	private boolean isSignupTerms = false;

	private LoginButton loginBtn;

	private String fbAccessToken;	
	/**
	 * Forwards onResume, onPause, onDestroy and onActivityResult to the Facebook SDK, which then
	 * calls the callback field when the session state changes.
	 */
	private UiLifecycleHelper uiHelper;

	private static int RESULT_LOAD_IMAGE = 1;
	public static final int IMAGE_CAPTURE_OPTION = 3;

	ArrayList<String> contactList;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs Bug_Repoter as the JVM-wide default handler for uncaught exceptions. Each later
		// call replaces the handler with a fresh one bound to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_login_signup);
		init();
	}
    
    ViewFlipper  viewFlipper;
    // Flips the banners; made in init, cancelled in onDestroy.
    private Timer timer;
	/**
	 * JSON keys of the advert images, one per screen width. JSONAsyncTask picks one of them for
	 * each banner.
	 */
	private static final String TAG_IMG320 = "image_320";
	private static final String TAG_IMG480 = "image_480";
	private static final String TAG_IMG720 = "image_720";
	private static final String TAG_IMG1080 = "image_1080";
	private static final String TAG_IMG1440 = "image_1440";
	/**
	 * Static, so the URL is read from WebServiceURL once, when the class is loaded.
	 */
	private static String advertiseUrl = WebServiceURL.CUSTOM_ADD ;
    
    
    /**
     * Order matters here. bannerImageList is created before JSONAsyncTask starts, because the task
     * appends to it. setLoginTab runs only after both layouts and both tab views are found.
     */
    private void init()
    {
    	activity = this;
    	
    	// The callback field is declared further down, but field initializers run at construction,
    	// before onCreate, so it is already non-null here.
    	uiHelper = new UiLifecycleHelper(activity, callback);
    	
    	Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
    	application = (GCarApplication) getApplicationContext();
    	// Keeps the soft keyboard hidden when the screen opens, even though an EditText may take
    	// focus.
    	getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
    	
    	setAdModSetup();
    	
    	Intent intent = getIntent();
		// The launching Intent must carry extras, because getExtras() is dereferenced directly.
		// The "user_type" string only becomes the action bar title.
		String user_type = intent.getExtras().getString("user_type");
		
    	ActionBar actionBar = application.setActionBar(activity, true);
    	actionBar.setTitle(user_type);
    	
    	// One transformation instance is shared by the login password and both sign-up password
    	// fields.
    	AsteriskPasswordTransformationMethod passwordTransformationMethod = new AsteriskPasswordTransformationMethod();
    	
    	viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
    	bannerImageList = new ArrayList<String>();
    	
    	linLytLoginView = (LinearLayout) findViewById(R.id.activity_login_signup_linlyt_login);
    	linLytSingupView = (LinearLayout) findViewById(R.id.activity_login_signup_linlyt_signup);
    	
    	txtLoginTab = (TextView) findViewById(R.id.activity_login_signup_textview_login);
    	txtSingupTab = (TextView) findViewById(R.id.activity_login_signup_textview_signup);
    	txtLoginTab.setOnClickListener(this);
    	txtSingupTab.setOnClickListener(this);
    	
    	((TextView) findViewById(R.id.activity_login_forgot_password)).setOnClickListener(this);
    	
    	((Button) findViewById(R.id.activity_login_button_cancel)).setOnClickListener(this);
    	((Button) findViewById(R.id.activity_login_button_login)).setOnClickListener(this);
    	
    	 loginBtn = (LoginButton) findViewById(R.id.fb_login_button);
         loginBtn.setVisibility(View.VISIBLE);
         
    	 loginBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
          // Facebook user changed
          @Override
          public void onUserInfoFetched(GraphUser user) {
	           // A fetched user hides the button and at once closes the active session and clears
	           // its token. A null user shows the button again.
	           if (user != null) { 
	        	   loginBtn.setVisibility(View.GONE);
	        	   Session session = Session.getActiveSession();
                   session.closeAndClearTokenInformation();
	           }else{
	        	  loginBtn.setVisibility(View.VISIBLE);
	           }
          }
         });
    	
    	edtLoginEmailMobile = (EditText) findViewById(R.id.activity_login_edittext_emailid);
    	edtLoginPassword = (EditText) findViewById(R.id.activity_login_edittext_password);
    	
    	
    	txt_termsweb = (TextView) findViewById(R.id.txt_termsweb);
    	// The terms link opens the terms screen. Any exception from startActivity is shown in a
    	// dialog instead of escaping.
    	txt_termsweb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				try 
				{
					startActivity(new Intent(getApplicationContext(),CustDriTermCondActivtity.class));
				}
				catch (Exception e)
				{
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
    	
    	cbSignupTerms = (CheckBox) findViewById(R.id.activity_signup_checkbox_terms_cond);
		cbSignupTerms.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box state is only recorded here. It is checked later, when Register is
				// pressed.
				isSignupTerms = isChecked;
			} 
		});
		

		
    	Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
    	// The screen opens on the login tab, with the sign-up layout GONE.
    	setLoginTab();
    	
    	imgRegister = (ImageView) findViewById(R.id.activity_signup_imageview_avatar);
    	imgRegister.setOnClickListener(this);
    	
    	edtSignupFirstName = (EditText) findViewById(R.id.activity_signup_edittext_first_name);
    	edtSignupLastName = (EditText) findViewById(R.id.activity_signup_edittext_last_name);
    	edtSignupEmail = (EditText) findViewById(R.id.activity_signup_edittext_emailid);
    	edtSignupMobile = (EditText) findViewById(R.id.activity_signup_edittext_mobilenumber);
    	edtSignupCarNumberReg = (EditText) findViewById(R.id.activity_signup_edittext_carnumberreg);
    	edtSignupCarMakeModel = (EditText) findViewById(R.id.activity_signup_edittext_carmackmodel);
    	edtSignupYearExp = (EditText) findViewById(R.id.activity_signup_edittext_year_exp);
    	edtSignupCurPassword = (EditText) findViewById(R.id.activity_signup_edittext_cur_password);
    	edtSignupCofmPassword = (EditText) findViewById(R.id.activity_signup_edittext_cofm_password);
    	edtSignupAddress = (EditText) findViewById(R.id.activity_signup_edittext_address);
    	Spinner spinnerCarType = (Spinner) findViewById(R.id.activity_signup_spinner_cartype);
	
    	edtLoginPassword.setTransformationMethod(passwordTransformationMethod);
    	edtSignupCurPassword.setTransformationMethod(passwordTransformationMethod);
    	edtSignupCofmPassword.setTransformationMethod(passwordTransformationMethod);
    	
    	((Button) findViewById(R.id.activity_signup_button_cancel)).setOnClickListener(this);
    	((Button) findViewById(R.id.activity_signup_button_register)).setOnClickListener(this);
    	
		  // Fetches the advert list off the main thread. onPostExecute then adds the banner images
		  // to viewFlipper.
		  new JSONAsyncTask().execute();
		  
		  // The Handler is created on the main thread, so posting mUpdateResults from the Timer
		  // thread runs showNext on the UI thread.
		  final Handler mHandler = new Handler();
		  final Runnable mUpdateResults = new Runnable() {
		  public void run() {
		  AnimateandSlideShow();
		 }
		 };
		  
		 int delay = 500; 

		 int period = 4000; 

		 timer = new Timer();

		 // The first flip comes 500 ms after init and then one comes every 4000 ms. Until the
		 // banners arrive, showNext has no children to flip through.
		 timer.scheduleAtFixedRate(new TimerTask() {
			 
		 public void run() {

		 mHandler.post(mUpdateResults);

		 }

		 }, delay, period);
		 
		 // The preference defaults to "" when missing. Only "1" hides the four car fields; any
		 // other value, "" included, shows them.
		 String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", ""); //user-1 // driver-2
		 
			if(usertype.equalsIgnoreCase("1"))
			{
				edtSignupCarNumberReg.setVisibility(View.GONE);
				edtSignupCarMakeModel.setVisibility(View.GONE);
				edtSignupYearExp.setVisibility(View.GONE);
				spinnerCarType.setVisibility(View.GONE);
			}
			else
			{
				edtSignupCarNumberReg.setVisibility(View.VISIBLE);
				edtSignupCarMakeModel.setVisibility(View.VISIBLE);
				edtSignupYearExp.setVisibility(View.VISIBLE);
				spinnerCarType.setVisibility(View.VISIBLE);
				// The Facebook button is hidden whenever usertype is not "1", so only that type
				// sees it on this screen.
				loginBtn.setVisibility(View.GONE);
			}
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, strArrayCarType);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	        spinnerCarType.setAdapter(dataAdapter);
	        spinnerCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					// Child 0 is the spinner's visible selected view. It can be null before
					// layout, hence the check before restyling it bold in text_bg color.
					TextView selectedText = (TextView) parent.getChildAt(0);
					if (selectedText != null)
					{
						selectedText.setTextColor(resources.getColor(R.color.text_bg));
						selectedText.setTypeface(null, Typeface.BOLD);
					}
					// Maps spinner positions to indexes: 0 "Taxi or Car" → 0, 1 "Taxi" → 0, 2
					// "Car" → 1. setRegister sends carType 4 only for index 1, so only "Car" sends
					// 4.
					if(position == 0)
					{
						intCatTypeIndex = 0;
					}
					else
					{
						intCatTypeIndex = position-1;
						Log.e("intCatTypeIndex", "-->"+intCatTypeIndex);
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
    }
    
    
    /**
     * Called through callback whenever the Facebook session changes. An opened session triggers a
     * profile request whose reply starts the server-side Facebook login.
     */
    private void onSessionStateChange(Session session, SessionState state,Exception exception)  
    {
    	if (state.isOpened()) 
        {
           Log.e("Logged in...", "Logged in...");

           // executeAsync runs the request in the background and delivers onCompleted later.
           // Nothing after this call waits for the user data.
           Request.newMeRequest(session, new Request.GraphUserCallback() 
           {
            public void onCompleted(GraphUser user, Response response)
            {
             if (user != null) 
             {
              // Builds the Graph picture URL from the user id. This URL is sent to the server as
              // "photo" in setLoginWithFB.
              final String photo = "https://graph.facebook.com/"+ user.getId() + "/picture?type=large";
              Log.e("link", "====>" + user.getLink());
              Log.e("getId", "====>" + user.getId());
              Log.e("getLink", "====>" + user.getLink());
              Log.e("getUsername", "====>" + user.getUsername());
              
              Constants.fbuserId = user.getId();
              // Splits the display name on runs of whitespace. For "Ann Lee Smith", parts is [Ann,
              // Lee, Smith], so "Ann" becomes the first name and "Lee" the last name.
              String[] parts = user.getName().split("\\s+");
              Constants.fristnamefb = parts[0]; 
              Constants.lastname = parts[1];
              
              Log.e("fbuserId","--->"+Constants.fbuserId);
              Log.e("fristname","--->"+parts[0]);
              Log.e("lastname","--->"+parts[1]);
              
              // The Constants fields were just set, so each key equals its own value; for example,
              // id "42" is stored under key "42". setLoginWithFB reads the values back with the
              // same Constants keys.
              SharedPrefrenceUtil.setPrefrence(activity, "photo", photo); // photo url
              SharedPrefrenceUtil.setPrefrence(activity, Constants.fbuserId, user.getId()); // fbuserId
              SharedPrefrenceUtil.setPrefrence(activity, Constants.fristnamefb, Constants.fristnamefb); // fristnamefb
              SharedPrefrenceUtil.setPrefrence(activity, Constants.lastname, Constants.lastname); // lastname
              //call Api
              try 
              {
            	  // Sends the stored Facebook profile to the server. An exception while building
            	  // the request is only printed.
            	  setLoginWithFB();
              } 
              catch (Exception e) 
              {
       			e.printStackTrace();
              }
              
             }
            }
           }).executeAsync();
        }
        else if (state.isClosed())
        {
            Log.e("Logged out...", "");
            // A closed session also hides the Facebook button.
            loginBtn.setVisibility(View.GONE);
        }
    }
    
    private Session.StatusCallback statusCallback = new Session.StatusCallback() 
    {
    	@Override
        public void call(Session session, SessionState state, Exception exception) 
        {
            if (state.isOpened()) {
            	loginBtn.setVisibility(View.GONE);
            } else if (state.isClosed()) {
                Log.e("FacebookSampleActivity", "Facebook session closed");

            }

        }
    }; 


    
	@Override
	public void onResume() 
	{
		super.onResume();  
	    // The helper needs the same lifecycle calls as the activity, so that it can track and save
	    // the Facebook session.
	    uiHelper.onResume();
	}
	
	@Override
	public void onPause() 
	{
	    super.onPause();
	    uiHelper.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    uiHelper.onDestroy();
	    // Stops the banner Timer, so no more flips are posted to a destroyed activity.
	    timer.cancel();
	}

	/**
	 * Moves viewFlipper to its next child and wraps to the first after the last. Runs on the UI
	 * thread because the Timer posts it through a Handler.
	 */
	protected void AnimateandSlideShow() 
	{
		try
		{
		viewFlipper.showNext();
		}catch(Exception e)
		{
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}
	/**
	 * Loads a default AdMob banner into the layout's AdView. The request is built with no
	 * targeting.
	 */
	private void setAdModSetup()
    {
        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch(item.getItemId())
		{
			// The action bar's Up arrow closes the screen through setFinish. Other items go to the
			// superclass.
			case android.R.id.home:
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				setFinish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	/**
	 * Handles both the Facebook login result and the two avatar picks. The result is forwarded to
	 * uiHelper first, and the switch then ignores request codes it does not own.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, a Facebook login started by loginBtn would never reach callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
	    {
			case CAMERA_PIC_REQUEST:
		        if (resultCode == Activity.RESULT_OK && data != null)
		        {
		        	
		    		try
		    		{
		    			// onActivityResult already runs on the UI thread, so this Runnable runs
		    			// right away. An exception inside it is not caught by the surrounding try.
		    			runOnUiThread(new Runnable() {
							
							@Override
							public void run() 
							{
								// The camera returns a small thumbnail Bitmap in the "data" extra,
								// not a file. A file is made from it below.
								Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		    					if(bitmap!=null)
		    					{
		    						// Scales to the avatar size from Constants, then rounds the
		    						// corners for display only. The unscaled bitmap is the one
		    						// saved for upload.
		    						Bitmap bmp = application.getResizedBitmap(bitmap, Constants.intAvatarWidth, Constants.intAvatarHeight);
		    						Bitmap bmp_finals = application.getRoundedCornerBitmap(bmp, false);
		    						
		    						imgRegister.setImageBitmap(bmp_finals);
		    						imgRegister.setBackgroundResource(0);
		    						// Saves the bitmap through the application and resolves its
		    						// content Uri to a file path, so that IMAGE_FILE points at a
		    						// real file that can be uploaded.
		    						Uri uri = application.getImageUri(getApplicationContext(), bitmap);
		    						IMAGE_FILE = new File(application.getRealPathFromURI(uri));
	    							IMAGE_PATH = IMAGE_FILE.getAbsolutePath();
		    					}
		    					else
		    					{
		    						application.setShowDialog(activity, "", "Image is not valid, please select valid image");
		    					}
							}
						});
		    		}
		    		catch (Exception e) 
		    		{
		    			e.printStackTrace();
		    			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		    		}
		        }
		        break;
		    case GALLERY_PIC_REQUEST:
		        if (resultCode == Activity.RESULT_OK && data != null)
		        {
		            try 
		    		{
		            	// Resolves the picked content Uri to a file path by querying its
		            	// MediaStore DATA column.
		            	Uri selectedImage = data.getData();
				        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
				         
				        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			      		// moveToFirst's result is not checked. The first row is assumed to exist,
			      		// and a null cursor or missing row ends in the catch below.
			      		cursor.moveToFirst();
					         
			      		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			      		IMAGE_PATH = cursor.getString(columnIndex);
			      		IMAGE_FILE  = new File(cursor.getString(columnIndex));
					         	cursor.close();
					        
					        // The gallery image is decoded at full size and shown as is, with no
					        // resize or rounding, unlike the camera path.
					        imgRegister.setImageBitmap(BitmapFactory.decodeFile(IMAGE_PATH));
		    				
		    		}
		    		catch (Exception e) 
		    		{
		    			e.printStackTrace();
		    			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		    		}
		        }
		        break;
	   
	         default:
	        	 break;
	    }
	}
	
	/**
	 * Shows a two-item chooser. Item 0 starts the camera capture intent and any other index starts
	 * a gallery pick. Both come back through onActivityResult with their request codes.
	 */
	private void setTakeAvatar()
	{
		try 
		{			
			final CharSequence[] items = {"Take Photo", "Choose photo from Gallery" };
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(true);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) 
				{
				    if(item == 0) 
				    {
				        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			             startActivityForResult(intent, CAMERA_PIC_REQUEST);
				    }
				    else
				    {
				          Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				          i.setType("image/*");
				          startActivityForResult(i,GALLERY_PIC_REQUEST);
				    }
		
				    dialog.dismiss();
				}
		        });
				AlertDialog alert = builder.create();
				alert.show();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
	}

	
	/**
	 * Each action that can throw is wrapped, so a failure shows an "ERROR" dialog instead of
	 * crashing. Tab switches and Cancel are not wrapped.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.activity_login_signup_textview_login:
				setLoginTab();
				break;
			case R.id.activity_login_signup_textview_signup:
				setSignupTab();
				break;
			case R.id.activity_login_forgot_password:
				try 
				{
					setForgotScreen();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
				break;
			case R.id.activity_login_button_cancel:
				setFinish();
				break;
			case R.id.activity_login_button_login:
				try 
				{
					setLogin();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
				break;
			case R.id.activity_signup_imageview_avatar:
				try 
				{
					setTakeAvatar();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
				break;
			case R.id.activity_signup_button_cancel:
				try 
				{
					// Cancel on sign-up clears the fields and avatar, then returns to the login
					// tab.
					setResetSignupInput();
					setLoginTab();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
				break;
			case R.id.activity_signup_button_register:
				try 
				{
					setRegister();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
				break;
			default:
				break;
		}
	}

	
	private void setTermsCond()
	{
		startActivity(new Intent(getApplicationContext(),CustDriTermCondActivtity.class));
	}
	
	/**
	 * Opens the forgot-password screen. Its own catch means the caller's try in onClick never sees
	 * an exception from here.
	 */
	private void setForgotScreen()
	{
		try 
		{
			startActivity(new Intent(getApplicationContext(),ForgotPasswordActivity.class));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}
	
	
	/**
	 * Validates the sign-up form, builds the registration parameters and posts them. Checks run in
	 * a fixed order, and only the first failure is reported.
	 */
	private void setRegister()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String stredtSignupFirstName = edtSignupFirstName.getText().toString().trim();
		String stredtSignupLastName = edtSignupLastName.getText().toString().trim();
		String stredtSignupEmail = edtSignupEmail.getText().toString().trim();
		String stredtSignupMobile = edtSignupMobile.getText().toString().trim();
		String stredtSignupCarNumberReg = edtSignupCarNumberReg.getText().toString().trim();
		String stredtSignupCarMakeModel = edtSignupCarMakeModel.getText().toString().trim();
		String stredtSignupYearExp = edtSignupYearExp.getText().toString().trim();
		String stredtSignupCurPassword = edtSignupCurPassword.getText().toString().trim();
		String stredtSignupCofmPassword = edtSignupCofmPassword.getText().toString().trim();
		String stredtSignupAddress = edtSignupAddress.getText().toString().trim();
		
		String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", ""); //user-1 // driver-2
		// Order: the required texts, then email format, matching passwords, accepted terms, a
		// chosen photo and connectivity. An empty email therefore gets "Enter the email address",
		// not the invalid-email message.
		if(stredtSignupFirstName.length() == 0)
		{
			application.setErrorOnEditText(edtSignupFirstName, "Enter the first name");
		}
		
		else if(stredtSignupLastName.length() == 0)
		{
			application.setErrorOnEditText(edtSignupLastName, "Enter the last name");
		}
		else if(stredtSignupEmail.length() == 0)
		{
			application.setErrorOnEditText(edtSignupEmail, "Enter the email address");
		}
		else if(stredtSignupMobile.length() == 0)
		{
			application.setErrorOnEditText(edtSignupMobile, "Enter the mobile number");
		}
		else if(usertype.equalsIgnoreCase("2") && stredtSignupYearExp.length() == 0)
		{
			application.setErrorOnEditText(edtSignupYearExp, "Enter the year of experience only in digit");
		}
		else if(stredtSignupAddress.length() == 0)
		{
			application.setErrorOnEditText(edtSignupAddress, "Enter the address");
		}
		else if(stredtSignupCurPassword.length() == 0)
		{
			application.setErrorOnEditText(edtSignupCurPassword, "Enter the password");
		}
		else if(stredtSignupCofmPassword.length() == 0)
		{
			application.setErrorOnEditText(edtSignupCofmPassword, "Enter the confirm password");
		}
		else if(!(GCarApplication.getInstance().isContainEmail(stredtSignupEmail)))
		{
			application.setErrorOnEditText(edtSignupEmail, getString(R.string.email_invalid));
		}
		else if(!(stredtSignupCurPassword.equals(stredtSignupCofmPassword)))
		{
			application.setShowDialog(activity, "", "Passwords do not match");
		}
		else if(!isSignupTerms)
		{
			application.setShowDialog(activity, "", getString(R.string.accept_terms_condition));
			
		}
		else if(IMAGE_FILE == null)
		{
			application.setShowDialog(activity, "", "Please select photo");
		}
		else if(!application.isConnectInternet())
		{
			application.setShowDialog(activity, "", getString(R.string.no_internet_connection));
		}
		else
		{
			// The device token is read from preferences and is "" if none has been stored.
			String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "devicetoken", "");
			GPSTracker gps = new GPSTracker(activity);
			// Constants.gpsLatitude and gpsLongitude are read just after this call and go to the
			// server as the current position.
			gps.getLocation();
			
			Map<String, Object> params = new HashMap<String, Object>();
			  params.put("firstName", stredtSignupFirstName);
			  params.put("secondName", stredtSignupLastName);
			  params.put("emailAddress", stredtSignupEmail);
			  params.put("mobileNumber", stredtSignupMobile);
			  params.put("password", stredtSignupCurPassword);
			  params.put("address", stredtSignupAddress);
			  params.put("currentLatitude", Constants.gpsLatitude);
			  params.put("currentLongitude", Constants.gpsLongitude);
			  params.put("deviceToken", GCM_DEVICE_TOKEN);
			  params.put("deviceType", "1");
			  // Car fields and carType are added only for usertype "2". Other types send no car
			  // keys at all.
			  if(usertype.equalsIgnoreCase("2"))
			  {
				  params.put("carNumber", stredtSignupCarMakeModel);
				  params.put("carReg", stredtSignupCarNumberReg);
				  params.put("drivingExperience", stredtSignupYearExp);
				  
				  Log.e("intCatTypeIndex", "-->"+intCatTypeIndex);
				  // intCatTypeIndex is 1 only after the spinner's "Car" entry (position 2) is
				  // chosen, which sends carType 4. Everything else sends 0.
				  if(intCatTypeIndex == 1)
				  {
					  params.put("carType", 4);
				  }
				  else
				  {
					  params.put("carType", 0);
				  }
			  }
			  params.put("usertype", usertype);
			  // The photo entry holds the File object itself, not a path string.
			  params.put("photo", IMAGE_FILE);
			
			setRegisterAPI(WebServiceURL.REGISTER, params);
			// the password is left out of the log
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("password");
			Log.e("PUT setRegisterAPI", ""+logParams);
			
		}
		
	}
	
	/**
	 * Posts the parameters with an AQuery progress dialog. The callback runs on the UI thread, and
	 * it acts only on a non-empty JSON object whose data.Success is "1".
	 */
	private void setRegisterAPI(String url, Map<String, Object> parms)
	{
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() 
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				try 
				{
					// A null object (network or parse failure) or an empty one leaves the screen
					// unchanged, with no message.
					if(object != null)
					{
						if(object.length() > 0)
						{
							Log.e("REGISTER Response>>", ""+object.toString());
							JSONObject jsonObjectData = object.getJSONObject("data");
							final String Message = jsonObjectData.getString("Message");
							String Success = jsonObjectData.getString("Success");
							// Success is compared as a string. Any value other than "1" shows
							// data.Message in a plain dialog.
							if (Success.equalsIgnoreCase("1"))
							{
								JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
								String verificationCode = jsonObjectDetails.getString("verificationCode");
								
								String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");  //user-1 // driver-2

    							// The stored "userId" comes from details.userId when usertype is
    							// "1", and from details.driverId otherwise.
    							if(usertype.equalsIgnoreCase("1")) // user // driver
    							{
    								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
    							}
    							else
    							{
    								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
    							}
    							
								SharedPrefrenceUtil.setPrefrence(activity, "verificationCode", verificationCode);
								
								// Marks the session as signed in but not verified. This is the
								// same state that a Facebook reply with Success "3" leaves.
								SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
								SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);
								SharedPrefrenceUtil.setPrefrence(activity, "isVerified", false);
								
								// The dialog cannot be cancelled, so the only way on is OK. OK
								// finishes the startup activity, opens verification and closes
								// this screen.
								application.setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
									@Override
									public void onCallBackResult(Object resultObj) 
									{
										setFinishStartupActivity();

								    	startActivity(new Intent(getApplicationContext(),SignupVerificationActivity.class));
								    	setFinish();
									} 
								}, getString(R.string.ok)).setCancelable(false);
							}
							else
							{
								application.setShowDialog(activity, "", Message);
							}
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
	}
	
	/**
	 * Finishes the activity that the application kept as the one shown after the splash, if any.
	 * Failures only show a dialog.
	 */
	private void setFinishStartupActivity()
	{
		try 
		{
			if(GCarApplication.getInstance().getStartupAftSplashActivity() != null)
			{
				GCarApplication.getInstance().getStartupAftSplashActivity().finish();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}
	
	/**
	 * Validates the two login fields and posts email, password, usertype and device data. Only the
	 * first failing check is reported.
	 */
	private void setLogin()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String strEmailMobile = edtLoginEmailMobile.getText().toString().trim();
		String strPassword = edtLoginPassword.getText().toString().trim();
		
		if(strEmailMobile.length() == 0)
		{
			application.setErrorOnEditText(edtLoginEmailMobile, "Enter the email address or mobile number");
		}
		else if(strPassword.length() == 0)
		{
			application.setErrorOnEditText(edtLoginPassword, "Enter the password");
		}
		else if(!(GCarApplication.getInstance().isContainEmail(strEmailMobile)))
		{
			application.setErrorOnEditText(edtLoginEmailMobile, getString(R.string.email_invalid));
		}
		else if(!application.isConnectInternet())
		{
			application.setShowDialog(activity, "", getString(R.string.no_internet_connection));
		}
		else
		{
			String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", ""); //user-1 // driver-2
			Map<String, Object> params = new HashMap<String, Object>();
			  params.put("emailAddress", strEmailMobile);
			  params.put("password", strPassword);
			  params.put("usertype", usertype);
			  String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "devicetoken", "");
			  params.put("deviceToken", GCM_DEVICE_TOKEN);
			  params.put("deviceType", "1");
			
			// The request is sent before the log line. The logged map is a copy without the
			// password.
			setLoginAPI(WebServiceURL.LOGIN, params);
			// the password is left out of the log
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("password");
			Log.e("PUT LOGIN", "==>"+logParams);
		}
		
	}
	
	/**
	 * Reads the login reply. On Success "1" it stores the profile, marks the user verified and
	 * goes to HomeActivity. Any other Success shows the server message.
	 */
	private void setLoginAPI(String url, Map<String, Object> parms)
	{
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() 
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				try 
				{
					if(object != null)
					{
						if(object.length() > 0)
						{
							Log.e("", "Response>>"+object.toString());
							JSONObject jsonObjectData = object.getJSONObject("data");
							String Message = jsonObjectData.getString("Message");
							String Success = jsonObjectData.getString("Success");
							
							if (Success.equalsIgnoreCase("1"))
							{
								JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
								  
								  // Login sets isVerified true straight away, unlike registration,
								  // which sets it false and routes through verification.
								  SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
								  SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);
								  SharedPrefrenceUtil.setPrefrence(activity, "isVerified", true);
								  
								  String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");  //user-1 // driver-2
								  
								  // Usertype "1" stores only userId. Other types also store the
								  // car and status fields, with carReg kept as "carNumber" and
								  // carNumber as "carMakeModel".
								  if(usertype.equalsIgnoreCase("1")) // user // driver
									{
									  SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
									}
									else
									{
										SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
										
										SharedPrefrenceUtil.setPrefrence(activity, "carNumber", jsonObjectDetails.getString("carReg"));
										SharedPrefrenceUtil.setPrefrence(activity, "carMakeModel", jsonObjectDetails.getString("carNumber"));
										SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience", jsonObjectDetails.getString("drivingExperience")); 
										SharedPrefrenceUtil.setPrefrence(activity, "carType", jsonObjectDetails.getString("carType"));
										SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", jsonObjectDetails.getString("onOffStatus"));
									}
								  // Every getString below throws JSONException if the key is
								  // missing. The catch then shows the error, and the preferences
								  // written before it stay written.
								  SharedPrefrenceUtil.setPrefrence(activity, "address", jsonObjectDetails.getString("address"));
								  SharedPrefrenceUtil.setPrefrence(activity, "firstName", jsonObjectDetails.getString("firstName"));
								  SharedPrefrenceUtil.setPrefrence(activity, "secondName", jsonObjectDetails.getString("secondName"));
								  SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", jsonObjectDetails.getString("mobileNumber"));
								  SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", jsonObjectDetails.getString("emailAddress"));
								  
								  SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", jsonObjectDetails.getString("currentLatitude"));
								  SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", jsonObjectDetails.getString("currentLongitude"));
								  SharedPrefrenceUtil.setPrefrence(activity, "photo", jsonObjectDetails.getString("photo"));
								  
								  // The startup activity is finished before HomeActivity starts
								  // and this one closes, so Back from home leaves the app instead
								  // of returning here.
								  setFinishStartupActivity();
								  
								  startActivity(new Intent(getApplicationContext(),HomeActivity.class));
								  setFinish();
								  
							}
							else
							{
								application.setShowDialog(activity, "", Message);
							}
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
	}
	

	/**
	 * Posts the Facebook identity saved in onSessionStateChange, reading it back under the same
	 * Constants keys. Fields that Facebook did not supply are sent as empty strings.
	 */
	private void setLoginWithFB() 
	{
		GPSTracker gps = new GPSTracker(activity);
		gps.getLocation();
		
		String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", ""); //user-1 // driver-2
		
		 Map<String, Object> params = new HashMap<String, Object>();
		 
		  params.put("facebookId", SharedPrefrenceUtil.getPrefrence(activity, Constants.fbuserId, ""));
		  params.put("firstName", SharedPrefrenceUtil.getPrefrence(activity, Constants.fristnamefb, ""));
		  params.put("secondName", SharedPrefrenceUtil.getPrefrence(activity, Constants.lastname, ""));
		  // Mobile, address and email are unknown at this point and are sent empty. Success "2" in
		  // the reply leads to screens that collect them.
		  params.put("mobileNumber", "");
		  params.put("address", "");
		  params.put("emailAddress", "");
		  params.put("currentLatitude", Constants.gpsLatitude);
		  params.put("currentLongitude", Constants.gpsLongitude);
		  params.put("photo", SharedPrefrenceUtil.getPrefrence(activity, "photo", ""));
		  String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "devicetoken", "");
		  params.put("deviceToken", GCM_DEVICE_TOKEN);
		  params.put("deviceType", "1");
		  
		  // "manual" is always "0" on this path.
		  params.put("manual", "0");
		  params.put("usertype", usertype);
		  
		  // For usertype "2", the car keys are present but empty, so the request carries the same
		  // keys as a manual registration.
		  if(usertype.equalsIgnoreCase("2"))
		  {
			  params.put("carNumber", "");
			  params.put("carReg", "");
			  params.put("drivingExperience", "");
			  params.put("carType", "");
		  }
		 
		  setLoginFBAPI(WebServiceURL.FB_LOGIN, params);
		  Log.e("LOGIN WITH FB PUT PARAMS", ""+params);
		
	}
	/**
	 * Dispatches the Facebook-login reply on data.Success. "1" stores the full profile and goes
	 * home, "2" opens a follow-up screen chosen by usertype, "3" starts verification like
	 * registration, and any other value shows the message.
	 */
	private void setLoginFBAPI(String url, Map<String, Object> parms) 
	{
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() 
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				try 
				{
					// A null or empty reply is ignored without any message.
					if (object != null && object.length() > 0)
					{
							Log.e("LOG IN FB ", "Response>>"+ object.toString());
							JSONObject jsonObjectData = object.getJSONObject("data");
							String Message = jsonObjectData.getString("Message");
							String Success = jsonObjectData.getString("Success");
							
							 // These flags are written for every parsed reply, before Success is
							 // checked. Branch "3" then sets isVerified back to false.
							 SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
							 SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);
							 SharedPrefrenceUtil.setPrefrence(activity, "isVerified", true);
							
							if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) 
							{
							
							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
							
							String usertype = SharedPrefrenceUtil.getPrefrence(activity,"usertype", ""); //user-1 // driver-2
							
							if(usertype.equalsIgnoreCase("1")) // user // driver
							{
								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
							}
							else
							{
								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
								
								SharedPrefrenceUtil.setPrefrence(activity, "carNumber", jsonObjectDetails.getString("carReg"));
								SharedPrefrenceUtil.setPrefrence(activity, "carMakeModel", jsonObjectDetails.getString("carNumber"));
								SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience", jsonObjectDetails.getString("drivingExperience")); 
								SharedPrefrenceUtil.setPrefrence(activity, "carType", jsonObjectDetails.getString("carType"));
								SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", jsonObjectDetails.getString("onOffStatus"));
							}
							
								
								// The returned facebookId is stored under the Constants.fbuserId
								// key, keeping the key-equals-value layout used in
								// onSessionStateChange.
								SharedPrefrenceUtil.setPrefrence(activity, Constants.fbuserId, jsonObjectDetails.getString("facebookId"));
								SharedPrefrenceUtil.setPrefrence(activity, "firstName", jsonObjectDetails.getString("firstName"));
								SharedPrefrenceUtil.setPrefrence(activity, "secondName", jsonObjectDetails.getString("secondName"));
								SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", jsonObjectDetails.getString("mobileNumber"));
								SharedPrefrenceUtil.setPrefrence(activity, "address", jsonObjectDetails.getString("address"));
								SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", jsonObjectDetails.getString("emailAddress"));
								SharedPrefrenceUtil.setPrefrence(activity, "passString", jsonObjectDetails.getString("passString"));
								
								SharedPrefrenceUtil.setPrefrence(activity, "deviceType", jsonObjectDetails.getString("deviceType"));
								SharedPrefrenceUtil.setPrefrence(activity, "deviceToken", jsonObjectDetails.getString("deviceToken")); 
								SharedPrefrenceUtil.setPrefrence(activity, "photo", jsonObjectDetails.getString("photo"));
								SharedPrefrenceUtil.setPrefrence(activity, "verificationCode", jsonObjectDetails.getString("verificationCode"));
								SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", jsonObjectDetails.getString("currentLatitude"));
								SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", jsonObjectDetails.getString("currentLongitude"));
							
								SharedPrefrenceUtil.setPrefrence(activity, "verified", jsonObjectDetails.getString("verified"));
								SharedPrefrenceUtil.setPrefrence(activity, "status", jsonObjectDetails.getString("status"));
								
								setFinishStartupActivity();
								  
								  startActivity(new Intent(getApplicationContext(),HomeActivity.class));
								  setFinish();
								  
								  
							}
							else if (jsonObjectData.getString("Success").equalsIgnoreCase("2")) 
							{
								String usertype = SharedPrefrenceUtil.getPrefrence(activity,"usertype", "");
								
								if(usertype.equalsIgnoreCase("1")) // user
								{
								  Log.e("uesr type=>", "login customer =>"+usertype);
								  Intent mainIntent = new Intent(activity,Activity_Login_After_Facebook_Customer.class);
						          startActivity(mainIntent);
						          LoginSignupActivity.this.finish();
								}
								else
								{
								  Log.e("uesr type=>", "login driver =>"+usertype);
								  Intent mainIntent = new Intent(activity,Activity_Login_After_Facebook_Driver.class);
						          startActivity(mainIntent);
						          LoginSignupActivity.this.finish();
								}
								
							}
							else if (jsonObjectData.getString("Success").equalsIgnoreCase("3")) 
							{
								JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
								final String verificationCode = jsonObjectDetails.getString("verificationCode");
								
								String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");  //user-1 // driver-2
								
								if(usertype.equalsIgnoreCase("1")) // user // driver
								{
									SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
								}
								else
								{
									SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
								}
								
								SharedPrefrenceUtil.setPrefrence(activity, "verificationCode", verificationCode);
								
								SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
								SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);
								SharedPrefrenceUtil.setPrefrence(activity, "isVerified", false);
								
								application.setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
									@Override
									public void onCallBackResult(Object resultObj) 
									{
										setFinishStartupActivity();

								    	startActivity(new Intent(getApplicationContext(),SignupVerificationActivity.class));
								    	setFinish();
									} 
								}, getString(R.string.ok)).setCancelable(false);
							}
							else
							{
								application.setShowDialog(activity, "", Message);
							}
					}	
			
	}
				
				catch (Exception e) 
				{
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
		
		
	}
	
	
	/**
	 * Highlights the login tab (black text on text_bg), dims the sign-up tab in the reverse
	 * colors, and shows the login layout.
	 */
	private void setLoginTab()
	{
		txtLoginTab.setTextColor(Color.BLACK);
		txtLoginTab.setBackgroundColor(resources.getColor(R.color.text_bg));
		txtSingupTab.setTextColor(resources.getColor(R.color.text_bg));
		txtSingupTab.setBackgroundColor(Color.BLACK);
		setLoginView();
	}
	
	/**
	 * Mirror of setLoginTab for the sign-up tab and layout.
	 */
	private void setSignupTab()
	{
		txtSingupTab.setTextColor(Color.BLACK);
		txtSingupTab.setBackgroundColor(resources.getColor(R.color.text_bg));
		txtLoginTab.setTextColor(resources.getColor(R.color.text_bg));
		txtLoginTab.setBackgroundColor(Color.BLACK);
		setSignupView();
	}
	
	/**
	 * Exactly one of the two layouts is VISIBLE at a time. The other is GONE, so it takes no
	 * space.
	 */
	private void setLoginView() 
	{
		linLytLoginView.setVisibility(View.VISIBLE);
		linLytSingupView.setVisibility(View.GONE);
	}

	private void setSignupView() 
	{
		linLytSingupView.setVisibility(View.VISIBLE);
		linLytLoginView.setVisibility(View.GONE);
	}


	/**
	 * Clears the sign-up texts and puts back the placeholder avatar and its bordered background.
	 */
	private void setResetSignupInput()
	{
		edtSignupFirstName.setText("");
		edtSignupLastName.setText("");
		edtSignupEmail.setText("");
		edtSignupMobile.setText("");
		edtSignupCarNumberReg.setText("");
		edtSignupCarMakeModel.setText("");
		edtSignupYearExp.setText("");
	
		edtSignupCurPassword.setText("");
		edtSignupCofmPassword.setText("");
		
		imgRegister.setImageResource(R.drawable.upload_avatar);
		imgRegister.setBackgroundResource(R.drawable.border_background_line);
	}

/**
 * This is the callback passed to UiLifecycleHelper in init. Every session change goes to
 * onSessionStateChange.
 */
private Session.StatusCallback callback = new Session.StatusCallback() 
{
    @Override
    public void call(Session session,SessionState state, Exception exception) {
        onSessionStateChange(session, state, exception);
    }
};

/**
 * Banner image URLs and click-through URLs, filled in parallel by JSONAsyncTask, so index i in one
 * list pairs with index i in the other.
 */
ArrayList<String> bannerImageList;
ArrayList<String> urlList = new ArrayList<String>();
	
/**
 * Loads the advert list in doInBackground and builds the flipper views in onPostExecute, which
 * runs on the UI thread where views may be touched.
 */
class JSONAsyncTask extends AsyncTask<Void, Void, Void> 
	{
	        @Override
	        protected void onPreExecute() 
	        {
	            super.onPreExecute();
	        }

	        @Override
	        protected Void doInBackground(Void... result) 
	        {
	            ServiceHandler sh = new ServiceHandler();
	 
	            
	            // The second argument is passed on to ServiceHandler.makeServiceCall, whose
	            // meaning for the request is defined there. A null reply skips parsing.
	            String jsonStr = sh.makeServiceCall(advertiseUrl, 1);
	 
	            Log.d("Response: ", "> " + jsonStr);
	 
	            try {
	                if (jsonStr != null) 
	                {
	                    JSONObject jsonObjectData = new JSONObject(jsonStr).getJSONObject("data");
	    				String Message = jsonObjectData.getString("Message");
	    				String Success = jsonObjectData.getString("Success");
	    				
	    				// Only Success "1" is read. Any other value leaves both lists empty, and
	    				// the flipper then gets no images.
	    				if(Success.equalsIgnoreCase("1"))
	    				{
	    					JSONArray feedArray = jsonObjectData.getJSONArray("details");
	 					   
	 					    for (int i = 0; i < feedArray.length(); i++) {
	 					    	JSONObject object = feedArray.getJSONObject(i);
	 					    // Screen metrics are read again for every advert. Only the width
	 					    // decides which image key is used.
	 					    DisplayMetrics dm = new DisplayMetrics();
	 					      getWindowManager().getDefaultDisplay().getMetrics(dm);
	 					    int w = dm.widthPixels;
	 					   int heightPixels = dm.heightPixels; 
	 					   
	 					   // pick the advert image that matches the screen width
	 					   switch (w)
	 					   {
	 					   // An exact width match uses its own key. For example, w = 720 takes
	 					   // image_720, while w = 800 falls to the default and takes image_1080,
	 					   // and w = 1600 takes image_1440.
	 					   case 320:  	bannerImageList.add(object.getString(TAG_IMG320)); 
	 					   										break;

	 					   case 480:    bannerImageList.add(object.getString(TAG_IMG480)); 
	 					   										break;

	 					   case 720:   bannerImageList.add(object.getString(TAG_IMG720));  
	 					   										break;

	 					   case 1080:
	 					   										bannerImageList.add(object.getString(TAG_IMG1080));  
	 					   										break;

	 					   case 1440:  bannerImageList.add(object.getString(TAG_IMG1440));
	 					   										break;

	 					   // another width takes the narrowest image at least as wide as the screen, else the widest
	 					   default:     bannerImageList.add(object.getString(w < 320 ? TAG_IMG320 : w < 480 ? TAG_IMG480 : w < 720 ? TAG_IMG720 : w < 1080 ? TAG_IMG1080 : TAG_IMG1440));
	 					   										break;
	 					   }
	 					   // The click URL is added right after its image, so the two lists stay
	 					   // in step for each parsed advert.
	 					   urlList.add(object.getString("url"));
	 		                
	 					    }
	    				}
	                    
	                } 
	                
	                
	             } catch (JSONException e) {
						// A JSON error stops the loop, so the lists keep only the adverts parsed
						// before it.
						e.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
					}

	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) 
	        {
	        	// Runs once on the UI thread with whatever banners were gathered. An empty list
	        	// adds nothing.
	        	setFlipperImage(bannerImageList);
	        }

}
	/**
	 * Creates one clickable ImageView per banner URL, loads it with Picasso and appends it to
	 * viewFlipper. The Timer started in init then cycles through the images.
	 */
	private void setFlipperImage(ArrayList<String> bannerImageList) {

		for(int i=0;i<bannerImageList.size();i++){
		   try
		   { 
		   Log.i("Set Filpper Called",bannerImageList.get(i).toString());

		   ImageView image = new ImageView(getApplicationContext());
		   // The tag stores the banner's index, so the click listener can find the matching URL in
		   // urlList.
		   image.setTag(i);
		   image.setClickable(true);
		   image.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		     // Opens the WEB screen with the click URL from the same index. For the third banner,
		     // tag 2 selects urlList.get(2).
		     int currentIndex = (Integer) v.getTag();
		     Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		     Intent intent = new Intent(LoginSignupActivity.this,WEB.class);
		     intent.putExtra("URL", urlList.get(currentIndex));
		     startActivity(intent);
		    }
		   });
		   // Picasso loads the image asynchronously into the view. The view is added to the
		   // flipper at once, whether or not the image has arrived.
		   Picasso.with(this).load(bannerImageList.get(i).toString()).into(image);

		   viewFlipper.addView(image);
		   }
		   catch(Exception e)
		   {
		    e.printStackTrace();

		    GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());

		   }

		  }

		 }
	
}
