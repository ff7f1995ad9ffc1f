/*
 * Shows the signed-in driver's profile, lets the driver edit it, and sends the edits to the
 * server. init fills the form and car-type spinner from shared preferences and loads the stored
 * photo URL, which also creates the File that an update must carry. The update button runs
 * setUpdateProfile, which checks the fields in order and posts them through AQuery to
 * setUPDATE_PROFILEAPI. On a successful reply the callback writes the returned details back to
 * preferences and reloads the form from them. The spinner position and intCatTypeIndex are kept in
 * step so that the saved car type can be shown again after a reload.
 */
package com.torlazo.fragment.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.R;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.MasterFragment;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * One click handler serves both the avatar image and the update button, told apart by view id in
 * onClick.
 */
public class DriverProfileFragment extends MasterFragment implements OnClickListener
{
	private HomeActivity activity;
	private GCarApplication application;

	/**
	 * Photo sent as the "photo" parameter. It stays null until an image has loaded or been set
	 * from outside, and setUpdateProfile refuses to post while it is null.
	 */
	private File IMAGE_FILE=null;

	/**
	 * Request codes for the camera and gallery intents. They are started from the hosting
	 * activity, so their results go to that activity rather than to this fragment.
	 */
	public static final int CAMERA_PIC_REQUEST =1050;
	public static final int GALLERY_PIC_REQUEST =1060;

	private NetworkImageView imgProfile;

	private EditText edtdriverprofileFirstName;
	private EditText edtdriverprofileLastName;
	private EditText edtdriverprofileAddress;
	private EditText edtdriverprofileEmailAddress;
	private EditText edtdriverprofileMobile;
	private EditText edtdriverprofileCarnumberReg;
	private EditText edtdriverprofileCarnumberMaleModel;
	private EditText edtdriverprofileYear_Exp;

	private Spinner spinnerCarType;
	/**
	 * Spinner labels: position 0 is "Taxi or Car", 1 is "Taxi", 2 is "Car".
	 */
	private String[] strArrayCarType ={"Taxi or Car","Taxi","Car"};
	/**
	 * Car type chosen on the spinner, either 0 or 1. Only 1 is sent as carType 4; any other value
	 * is sent as 0.
	 */
	private int intCatTypeIndex=0;
	private	TextView text_call;

	/**
	 * Mobile number text, shared by the call dialog and setUpdateProfile, which both read it fresh
	 * from the field.
	 */
	String stredtProfileMobile;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.fragment_driver_profile,container,false);
		try
		{
			// An exception thrown partway through init is caught here, so the inflated view is
			// still returned even if some fields were never set up.
			init(v); 
		}
		catch (Exception e)
		{

		}
		return  v;
	}
	private void setAdModSetup(View view)
	{
		AdView mAdView = (AdView) view.findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	private void init(View v)
	{
		// Every later step uses activity and application, so the hosting activity must be a
		// HomeActivity and its application context a GCarApplication, or these casts throw.
		activity=(HomeActivity)getActivity();
		application = (GCarApplication) activity.getApplicationContext();
		setAdModSetup(v);
		imgProfile = (NetworkImageView) v.findViewById(R.id.fragment_driver_profile_imageview_avatar);
		imgProfile.setOnClickListener(this);

		edtdriverprofileFirstName = (EditText) v .findViewById(R.id.fragment_driver_profile_edittext_first_name);
		edtdriverprofileLastName = (EditText) v.findViewById(R.id.fragment_driver_profile_edittext_last_name);
		edtdriverprofileAddress = (EditText)v.findViewById(R.id.fragment_driver_profile_edittext_address);
		edtdriverprofileEmailAddress = (EditText) v.findViewById(R.id.fragment_driver_profile_edittext_email_address);
		edtdriverprofileMobile = (EditText) v.findViewById(R.id.fragment_driver_profile_edittext_mobilenumber);
		edtdriverprofileCarnumberReg = (EditText) v.findViewById(R.id.fragment_driver_profile_edittext_carnumberreg);
		edtdriverprofileCarnumberMaleModel = (EditText) v.findViewById(R.id.fragment_driver_profile_edittext_carnumbermakemodel);
		edtdriverprofileYear_Exp = (EditText) v.findViewById(R.id.fragment_driver_profile_edittext_year_exp);
		spinnerCarType = (Spinner)v.findViewById(R.id.fragment_driver_profile_spinner_cartype);

		text_call=(TextView)v.findViewById(R.id.text_calldriver);

		text_call.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The "Yes" button starts the call; the "No" button just closes the dialog.
				new AlertDialog.Builder(activity)
				.setMessage("Do you want to call this number.")
				.setPositiveButton("No",new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
					}
				}).setNegativeButton("Yes",new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						// A number is read from the field only when "Yes" is pressed, so any edits
						// made since the profile loaded are dialled.
						Intent phoneIntent = new Intent("android.intent.action.CALL");
						stredtProfileMobile = edtdriverprofileMobile.getText().toString();
						phoneIntent.setData(Uri.parse("tel:"+ stredtProfileMobile));
						startActivity(phoneIntent);
					}
				}).show();


			}
		});

		Button btnUpdateProfile = (Button) v.findViewById(R.id.fragment_profile_button_change_driver_profile);
		btnUpdateProfile.setOnClickListener(this);

		// The adapter must be set before setSelection, or the selection has no item to point at.
		ArrayAdapter<String> dataAdapter =new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item,strArrayCarType);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCarType.setAdapter(dataAdapter);

		// Stored carType "4" gives index 1 and spinner position 2 ("Car"); any other value,
		// including an empty one, gives index 0 and position 1 ("Taxi").
		String carType = SharedPrefrenceUtil.getPrefrence(activity,"carType","");
		if(carType.equalsIgnoreCase("4"))
		{
			intCatTypeIndex =Integer.parseInt("1");
		}else
		{
			intCatTypeIndex =Integer.parseInt("0");
		}
		spinnerCarType.setSelection(intCatTypeIndex+1);

		Log.e("carType","===---=>"+carType);
		Log.e("intCatTypeIndex","===---=>"+intCatTypeIndex);

		spinnerCarType.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
			{
				// Styles the view that shows the selection. getChildAt(0) can be null before the
				// spinner lays out, hence the check.
				final TextView selectedText =(TextView)parent.getChildAt(0);
				if(selectedText!=null)
				{
					selectedText.setTextColor(getResources().getColor(R.color.text_bg));
					selectedText.setTypeface(null,Typeface.BOLD);
				}
				// Positions 0 and 1 both map to index 0, and position 2 maps to index 1. So "Taxi
				// or Car" and "Taxi" are both saved as carType 0.
				if(position ==0)
				{
					intCatTypeIndex=0;
				}else
				{
					intCatTypeIndex=position-1;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		// Loading the stored photo URL also creates IMAGE_FILE, which is what lets an update pass
		// the photo check without a new picture.
		String photo = SharedPrefrenceUtil.getPrefrence(activity, "photo", "");
		setOnlineImageRequest(imgProfile, photo, Constants.intAvatarWidth, Constants.intAvatarHeight);
		setDataByPreferences();
	}

	/**
	 * Fills the text fields from preferences, with an empty default for each. After a successful
	 * update the callback calls it again, so the form shows what the server returned.
	 */
	private void setDataByPreferences()
	{
		edtdriverprofileFirstName.setText(SharedPrefrenceUtil.getPrefrence(activity,"firstName",""));
		edtdriverprofileLastName.setText(SharedPrefrenceUtil.getPrefrence(activity,"secondName",""));
		edtdriverprofileAddress.setText(SharedPrefrenceUtil.getPrefrence(activity,"address",""));
		edtdriverprofileEmailAddress.setText(SharedPrefrenceUtil.getPrefrence(activity,"emailAddress",""));
		edtdriverprofileMobile.setText(SharedPrefrenceUtil.getPrefrence(activity,"mobileNumber",""));

		edtdriverprofileCarnumberReg.setText(SharedPrefrenceUtil.getPrefrence(activity,"carNumber",""));
		edtdriverprofileCarnumberMaleModel.setText(SharedPrefrenceUtil.getPrefrence(activity,"carMakeModel",""));
		edtdriverprofileYear_Exp.setText(SharedPrefrenceUtil.getPrefrence(activity,"drivingExperience",""));
	}

	@Override
	public void onClick(View v)
	{
		// Exceptions from building the avatar chooser are shown in an ERROR dialog; update
		// failures are reported inside setUpdateProfile and its callback.
		switch (v.getId())
		{
		case R.id.fragment_driver_profile_imageview_avatar:
			try
			{
				setTakeAvatar();
			}
			catch (Exception e)
			{
				GCarApplication.getInstance().setShowDialog(activity,"ERROR",e.toString());
			}

			break;
		case R.id.fragment_profile_button_change_driver_profile:
			setUpdateProfile();
			break;
		default:
			break;
		}
	}
	private void setTakeAvatar()
	{
		final CharSequence[] items ={"Take Photo","Choose photo from Gallery"};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setItems(items,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int item)
			{
				if(item==0)
				{
					Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					getActivity().startActivityForResult(intent,CAMERA_PIC_REQUEST);
				}else
				{
					Intent intent=new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					getActivity().startActivityForResult(intent, GALLERY_PIC_REQUEST);
				}
				dialog.dismiss();
			}
		});
		AlertDialog alert =builder.create();
		alert.show();
	}


	/** Loads an online image into the view, resized to the given width and height,
	 * and keeps it as the photo file to upload.
	 */
	public void setOnlineImageRequest(final NetworkImageView imgNetWorkView,String URL_IMAGE,final int WIDTH,final int HEIGHT)
	{
		// The URL goes to both the NetworkImageView and a separate get request. Only the get
		// callback resizes the bitmap and turns it into the upload file.
		ImageLoader imageLoader = GCarApplication.getInstance().getImageLoader();
		imgNetWorkView.setImageUrl(URL_IMAGE,imageLoader);
		imageLoader.get(URL_IMAGE,new ImageListener() {
			@Override
			public void onResponse(ImageContainer response,boolean isImmediate)
			{
				// Volley's ImageLoader can call onResponse at once with a null bitmap when nothing
				// is cached. The default icon then shows until a second call brings the real
				// bitmap.
				if(response.getBitmap()!=null)
				{
					Bitmap bitmap = GCarApplication.getInstance().getResizedBitmap(response.getBitmap(),WIDTH,HEIGHT);
					imgNetWorkView.setImageBitmap(bitmap);
					// The file is made from the resized bitmap, so an update sends the Constants
					// avatar size and not the original download.
					IMAGE_FILE =application.getFileToBitmap(bitmap);
					setIMAGE_FILE(IMAGE_FILE);
				}
				else
				{
					imgNetWorkView.setImageResource(R.drawable.icon_user_default);
				}
			}
			// A failed load leaves IMAGE_FILE as it was, which may be null, and then an update
			// stops at the photo check.
			@Override
			public void onErrorResponse(VolleyError error) 
			{
			}
		});
	}

	/**
	 * Only the first empty field in form order gets an error, and nothing is posted until every
	 * text field is filled, a photo file exists and the device is online.
	 */
	private void setUpdateProfile()
	{
		String stredtProfileFirstName = edtdriverprofileFirstName.getText().toString().trim();
		String stredtProfileLastName = edtdriverprofileLastName.getText().toString().trim();
		String stredtProfileAddress = edtdriverprofileAddress.getText().toString().trim();
		String stredtProfileEmailAddress = edtdriverprofileEmailAddress.getText().toString().trim();
		stredtProfileMobile = edtdriverprofileMobile.getText().toString().trim();
		String stredtProfileCarnumberReg = edtdriverprofileCarnumberReg.getText().toString().trim();
		String stredtProfileCarnumberMakeModel = edtdriverprofileCarnumberMaleModel.getText().toString().trim();
		String stredtProfileYear_Exp = edtdriverprofileYear_Exp.getText().toString().trim();

		if(stredtProfileFirstName.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileFirstName,"Enter the first name");
		}
		else if(stredtProfileLastName.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileLastName,"Enter the last name");
		}
		else if(stredtProfileAddress.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileAddress,"Enter the address");
		}
		else if(stredtProfileEmailAddress.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileEmailAddress,"Enter the email address");
		}
		else if(stredtProfileMobile.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileMobile,"Enter the mobile number");
		}
		else if(stredtProfileCarnumberReg.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileCarnumberReg,"Enter the Vehicle Registration");
		}
		else if(stredtProfileCarnumberMakeModel.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileCarnumberMaleModel,"Enter the Vehicle Make and Model");
		}
		else if(stredtProfileYear_Exp.length()==0)
		{
			application.setErrorOnEditText(edtdriverprofileYear_Exp,"Enter the Year of experience");
		}
		else if(IMAGE_FILE==null)
		{
			application.setShowDialog(activity,"","Please select photo");
		}
		else if(!application.isConnectInternet())
		{
			application.setShowDialog(activity,"",getString(R.string.no_internet_connection));
		}
		else
		{
			// userId is sent as driverId; usertype comes from preferences and decides how the
			// reply is stored.
			String userId = SharedPrefrenceUtil.getPrefrence(activity,"userId","");
			String usertype = SharedPrefrenceUtil.getPrefrence(activity,"usertype","");

			Map<String,Object> params= new HashMap<String,Object>();
			params.put("driverId",userId);
			params.put("firstName",stredtProfileFirstName);
			params.put("secondName",stredtProfileLastName);
			params.put("mobileNumber",stredtProfileMobile);
			params.put("address",stredtProfileAddress);
			params.put("emailAddress",stredtProfileEmailAddress);
			params.put("drivingExperience",stredtProfileYear_Exp);
			// The key names swap: the registration field goes out as carReg, and the
			// make-and-model field goes out as carNumber. The reply is read back with the same
			// pairing.
			params.put("carReg",stredtProfileCarnumberReg);
			params.put("carNumber",stredtProfileCarnumberMakeModel);

			Log.e("update pass intCatType","-->"+intCatTypeIndex);
			//Set Category
			if(intCatTypeIndex ==1)
			{
				// intCatTypeIndex 1 (spinner "Car") becomes carType 4; index 0 becomes carType 0.
				params.put("carType",4);
			}
			else
			{
				params.put("carType",0);
			}
			params.put("usertype",usertype);
			// getIMAGE_FILE returns the same File checked above, so the map holds a non-null photo
			// here.
			params.put("photo",getIMAGE_FILE());
			setUPDATE_PROFILEAPI(WebServiceURL.UPDATE_PROFILE,params);

			Log.e("update params","-->"+params);
		}
	}

	//Update Profile API
	private void setUPDATE_PROFILEAPI(String url,Map<String,Object> parms)
	{
		AQuery mAQuery= new AQuery(activity);
		// The progress dialog from GCarApplication is handed to AQuery, which shows it for the
		// length of the request.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url,parms,JSONObject.class,new AjaxCallback<JSONObject>()
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url,JSONObject object,AjaxStatus status)
			{
				try
				{
					// A null or empty reply skips the whole callback, so no message dialog is
					// shown.
					if(object!=null&&object.length()>0)
					{
						Log.e("---","Response>>"+object.toString());
						//Parse object
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String strSuccess = jsonObjectData.getString("Success");
						// Message is shown for any parsed reply, but preferences change only when
						// Success is "1".
						if(strSuccess.equalsIgnoreCase("1"))
						{
							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
							//All Preferences 
							SharedPrefrenceUtil.setPrefrence(activity,"isLoginSignup",true);
							SharedPrefrenceUtil.setPrefrence(activity,"isLoginSignupWithFB",true);

							// For usertype "1" only userId is taken from details; for any other
							// value the driver id and car fields are stored as well.
							String usertype= SharedPrefrenceUtil.getPrefrence(activity,"usertype","");
							if(usertype.equalsIgnoreCase("1"))
							{
								SharedPrefrenceUtil.setPrefrence(activity,"userId",jsonObjectDetails.getString("userId"));
							}
							else
							{
								SharedPrefrenceUtil.setPrefrence(activity,"userId",jsonObjectDetails.getString("driverId"));
								// The server's carReg goes to the "carNumber" preference and its
								// carNumber goes to "carMakeModel", which is where
								// setDataByPreferences reads the registration and make-and-model
								// fields from.
								SharedPrefrenceUtil.setPrefrence(activity,"carNumber",jsonObjectDetails.getString("carReg"));
								SharedPrefrenceUtil.setPrefrence(activity,"carMakeModel",jsonObjectDetails.getString("carNumber"));
								SharedPrefrenceUtil.setPrefrence(activity,"drivingExperience",jsonObjectDetails.getString("drivingExperience"));
								SharedPrefrenceUtil.setPrefrence(activity,"carType",jsonObjectDetails.getString("carType"));
							}

							// getString throws if a key is missing, so any preferences written
							// before that point stay saved and the catch below shows the error.
							SharedPrefrenceUtil.setPrefrence(activity,"address",jsonObjectDetails.getString("address"));
							SharedPrefrenceUtil.setPrefrence(activity,"firstName",jsonObjectDetails.getString("firstName"));
							SharedPrefrenceUtil.setPrefrence(activity,"secondName",jsonObjectDetails.getString("secondName"));
							SharedPrefrenceUtil.setPrefrence(activity,"mobileNumber",jsonObjectDetails.getString("mobileNumber"));
							SharedPrefrenceUtil.setPrefrence(activity,"emailAddress",jsonObjectDetails.getString("emailAddress"));

							SharedPrefrenceUtil.setPrefrence(activity,"currentLatitude",jsonObjectDetails.getString("currentLatitude"));
							SharedPrefrenceUtil.setPrefrence(activity,"currentLongitude",jsonObjectDetails.getString("currentLongitude"));
							SharedPrefrenceUtil.setPrefrence(activity,"photo",jsonObjectDetails.getString("photo"));

							String carType = SharedPrefrenceUtil.getPrefrence(activity,"carType","");

							// Reloads the form from the preferences just written, so trimmed or
							// server-changed values replace what was typed.
							setDataByPreferences();

							// Spinner position is the car type index plus one, as in init
							if(carType.equalsIgnoreCase("4"))
							{
								// Sets the spinner only; intCatTypeIndex changes through
								// onItemSelected when the selection actually moves.
								spinnerCarType.setSelection(Integer.parseInt("1")+1);
							}
							else
							{
								spinnerCarType.setSelection(Integer.parseInt("0")+1);
							}
						}
						application.setShowDialog(activity,"",Message);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// JSON parse errors and missing keys end up here as an ERROR dialog carrying
					// the exception text.
					GCarApplication.getInstance().setShowDialog(activity,"ERROR",e.toString());
				}
			}
		});
	}

	/**
	 * Public accessors let outside code reach the avatar view and replace the upload file, for
	 * example with an image picked through the activity.
	 */
	public NetworkImageView getImgProfile()
	{
		return imgProfile;
	}
	public File getIMAGE_FILE()
	{
		return IMAGE_FILE;
	}
	public void setIMAGE_FILE(File iMAGE_FILE)
	{
		IMAGE_FILE = iMAGE_FILE;
	}

}
