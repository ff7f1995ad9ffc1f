/*
 * Shows the signed-in user's profile in editable fields filled from shared preferences, loads the
 * stored photo through Volley's ImageLoader, and lets the user call the entered number, choose a
 * new avatar by camera or gallery, or submit changes. onCreateView inflates the layout and init
 * wires the views, then fills the fields. The photo listener writes a resized copy of the loaded
 * image to a file kept in IMAGE_FILE, and setUpdateProfile will not submit while that file is
 * null. setUPDATE_PROFILEAPI posts the form with AQuery and, on success, writes the returned
 * details back to preferences and refreshes the fields through setDataByPreferences.
 */
package com.torlazo.fragment.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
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
 * @Description This class is used for show the Customer profile
 * 
 */
public class CustomerProfileFragment extends MasterFragment implements View.OnClickListener {

	/**
	 * Request codes that setTakeAvatar passes to the host activity, so its result handler can tell
	 * a camera capture from a gallery pick.
	 */
	public static final int CAMERA_PIC_REQUEST = 1030;
	public static final int GALLERY_PIC_REQUEST = 1040;
	/**
	 * init looks up child views on this field, not on its parameter, so the field must be assigned
	 * before init runs.
	 */
	private View view;
	private GCarApplication application;
	private EditText edtprofileFirstName, edtprofileLastName, edtprofileAddress, edtprofileMobile, edtprofileEmailAddress;
	private TextView text_call;

	private HomeActivity activity;
	/**
	 * Sent as "photo" in the update request; it stays null until a remote image loads or
	 * setIMAGE_FILE is called.
	 */
	private File IMAGE_FILE = null;
	private NetworkImageView imgProfile;

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_customer_profile, container, false);
		init(view);
		return view;
	}

	/**
	 * @param view
	 *            set the view and object
	 */

	@SuppressWarnings("deprecation")
	private void setAdModSetup(View view) {
		AdView mAdView = (AdView) view.findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * @param v
	 *            set the view and cast some view
	 */
	private void init(View v) {
		try {
			// The cast requires a HomeActivity host; any other host throws ClassCastException,
			// which the catch below turns into an error dialog.
			activity = (HomeActivity) getActivity();
			application = (GCarApplication) activity.getApplicationContext();
			setAdModSetup(v);
			// Get callback whenever this thread encounters an unhandled
			// exception
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

			imgProfile = (NetworkImageView) view.findViewById(R.id.fragment_customer_profile_imageview_avatar);
			imgProfile.setOnClickListener(this);
			edtprofileFirstName = (EditText) view.findViewById(R.id.fragment_customer_profile_edittext_first_name);
			edtprofileLastName = (EditText) view.findViewById(R.id.fragment_customer_profile_edittext_last_name);
			edtprofileAddress = (EditText) view.findViewById(R.id.fragment_customer_profile_edittext_address);
			edtprofileMobile = (EditText) view.findViewById(R.id.fragment_customer_profile_edittext_mobilenumber);
			edtprofileEmailAddress = (EditText) view.findViewById(R.id.fragment_customer_profile_edittext_email_address);
			text_call = (TextView) view.findViewById(R.id.text_call);

			text_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The positive button is labelled "No" and does nothing; the negative "Yes"
					// button places the call.
					new AlertDialog.Builder(activity).setMessage("Do you want to call this number?").setPositiveButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Intent.ACTION_CALL places the call directly
							// without showing the dialer
							Intent phoneIntent = new Intent(Intent.ACTION_CALL);
							// Read at tap time and untrimmed, so an edited but unsaved number is
							// dialled; for example " 555 " becomes "tel: 555 ". It also overwrites
							// the shared field used by setUpdateProfile.
							stredtProfileMobile = edtprofileMobile.getText().toString();

							phoneIntent.setData(Uri.parse("tel:" + stredtProfileMobile));
							startActivity(phoneIntent);
						}
					}).show();

				}
			});

			Button btnUpdateProfile = (Button) view.findViewById(R.id.fragment_customer_profile_button_update_profile);
			btnUpdateProfile.setOnClickListener(this);

			// When offline, only the photo request is skipped; the fields are still filled below.
			if (!application.getInstance().isConnectInternet()) {
				application.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
			} else {
				// With no stored photo the empty default is passed on as the image URL.
				String photo = SharedPrefrenceUtil.getPrefrence(activity, "photo", "");
				Log.e("get profile photo", "===>" + photo);
				setOnlineImageRequest(imgProfile, photo, Constants.intAvatarWidth, Constants.intAvatarHeight);
			}
			// Runs in both branches, so cached values show even without a connection.
			setDataByPreferences();
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	/**
	 * @Description: set the user data by preferences
	 */

	private void setDataByPreferences() {
		// These keys are the ones setUPDATE_PROFILEAPI writes after a successful update; the last
		// name is kept under "secondName". A missing key gives an empty field.
		edtprofileFirstName.setText(SharedPrefrenceUtil.getPrefrence(activity, "firstName", ""));
		edtprofileLastName.setText(SharedPrefrenceUtil.getPrefrence(activity, "secondName", ""));
		edtprofileAddress.setText(SharedPrefrenceUtil.getPrefrence(activity, "address", ""));
		edtprofileMobile.setText(SharedPrefrenceUtil.getPrefrence(activity, "mobileNumber", ""));
		edtprofileEmailAddress.setText(SharedPrefrenceUtil.getPrefrence(activity, "emailAddress", ""));
	}

	/**
	 * @param imgNetWorkView
	 * @param URL_IMAGE
	 *            load the image from API response by network image view
	 */

	public void setOnlineImageRequest(final NetworkImageView imgNetWorkView, final String URL_IMAGE, final int WIDTH, final int HEIGHT) {
		// Get callback whenever this thread encounters an unhandled exception
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		ImageLoader imageLoader = GCarApplication.getInstance().getImageLoader();
		imgNetWorkView.setImageUrl(URL_IMAGE, imageLoader);
		// A second request for the same URL whose listener replaces the image shown by setImageUrl
		// with a resized bitmap.
		imageLoader.get(URL_IMAGE, new ImageLoader.ImageListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader can call onResponse first with a null bitmap when the image
				// is not cached, which shows the default icon, and then again once the bitmap has
				// loaded.
				if (response.getBitmap() != null) {
					Bitmap bitmap = GCarApplication.getInstance().getResizedBitmap(response.getBitmap(), WIDTH, HEIGHT);
					imgNetWorkView.setImageBitmap(bitmap);

					// Writing the bitmap to a file is what satisfies the photo check in
					// setUpdateProfile, so a profile whose photo loads can be updated without
					// choosing a new one.
					IMAGE_FILE = application.getFileToBitmap(bitmap);
					setIMAGE_FILE(IMAGE_FILE);
				} else {
					imgNetWorkView.setImageResource(R.drawable.icon_user_default);
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		// Both handled cases catch any exception and show its text in a dialog.
		switch (view.getId()) {

		case R.id.fragment_customer_profile_imageview_avatar:
			try {
				setTakeAvatar();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;
		case R.id.fragment_customer_profile_button_update_profile:
			try {
				setUpdateProfile();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a cancellable two-item list; either choice starts an external activity and closes the
	 * dialog.
	 */
	private void setTakeAvatar() {
		final CharSequence[] items = { "Take Photo", "Choose photo from Gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 is "Take Photo"; any other index, which here can only be 1, opens the
				// gallery picker.
				if (item == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Started on the activity rather than the fragment, so the result reaches the
					// activity's onActivityResult with the request code unchanged.
					getActivity().startActivityForResult(intent, CAMERA_PIC_REQUEST);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					getActivity().startActivityForResult(intent, GALLERY_PIC_REQUEST);
				}
				dialog.dismiss();

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A field rather than a local because the call dialog's listener also writes it; it holds
	 * whatever the mobile field contained when last read.
	 */
	String stredtProfileMobile;

	/**
	 * @Description :Entered the data and call the update profile API
	 */
	private void setUpdateProfile() {

		final String stredtProfileFirstName;
		final String stredtProfileLastName;
		final String stredtProfileAddress;
		final String stredtProfileEmailAddress;
		// Get callback whenever this thread encounters an unhandled exception
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		// Trimming means "  Ann " is sent as "Ann" and a field of only spaces fails its check.
		stredtProfileFirstName = edtprofileFirstName.getText().toString().trim();
		stredtProfileLastName = edtprofileLastName.getText().toString().trim();
		stredtProfileAddress = edtprofileAddress.getText().toString().trim();
		stredtProfileMobile = edtprofileMobile.getText().toString().trim();
		stredtProfileEmailAddress = edtprofileEmailAddress.getText().toString().trim();

		// Only the first failing field is flagged; with first and last name both empty, only the
		// first name shows an error. The email is checked before the mobile number.
		if (stredtProfileFirstName.length() == 0) {
			application.setErrorOnEditText(edtprofileFirstName, "Enter the first name");
		} else if (stredtProfileLastName.length() == 0) {
			application.setErrorOnEditText(edtprofileLastName, "Enter the last name");
		} else if (stredtProfileAddress.length() == 0) {
			application.setErrorOnEditText(edtprofileAddress, "Enter the address");
		} else if (stredtProfileEmailAddress.length() == 0) {
			application.setErrorOnEditText(edtprofileEmailAddress, "Enter the email address");
		} else if (stredtProfileMobile.length() == 0) {
			application.setErrorOnEditText(edtprofileMobile, "Enter the mobile number");
		} else if (IMAGE_FILE == null) {
			application.setShowDialog(activity, "", "Please select photo");
		} else if (!application.isConnectInternet()) {
			application.setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {

			// Both values come from preferences with an empty default and are sent unchanged.
			String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");

			String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("firstName", stredtProfileFirstName);
			params.put("secondName", stredtProfileLastName);
			params.put("mobileNumber", stredtProfileMobile);
			params.put("address", stredtProfileAddress);
			params.put("emailAddress", stredtProfileEmailAddress);
			params.put("userId", userId);
			params.put("usertype", usertype);

			// The File object goes into the map as it is, alongside the string values.
			params.put("photo", getIMAGE_FILE());
			setUPDATE_PROFILEAPI(WebServiceURL.UPDATE_PROFILE, params);

		}

	}

	/**
	 * @param url
	 * @param parms
	 *            call the update profile API through AQuery and store the
	 *            returned profile details.
	 */
	private void setUPDATE_PROFILEAPI(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		// A progress dialog from the application is attached to the request while it runs.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					// A null or empty response ends silently with no message.
					if (object != null && object.length() > 0) {
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");

						// Success is compared as text, so only "1" counts; any other value shows
						// Message and leaves preferences untouched.
						if (Success.equalsIgnoreCase("1")) {
							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");

							SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
							SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);

							// For usertype "1" the id is read from "userId"; any other type reads
							// "driverId" plus the car fields. Both are stored under "userId". A
							// missing key makes getString throw, and values already written before
							// the throw stay in preferences.
							if(SharedPrefrenceUtil.getPrefrence(activity, "usertype", "").equalsIgnoreCase("1"))
							{
								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
							}
							else
							{
								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));

								SharedPrefrenceUtil.setPrefrence(activity, "carNumber", jsonObjectDetails.getString("carNumber"));
								SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience", jsonObjectDetails.getString("drivingExperience"));
								SharedPrefrenceUtil.setPrefrence(activity, "carType", jsonObjectDetails.getString("carType"));

							}

							SharedPrefrenceUtil.setPrefrence(activity, "address", jsonObjectDetails.getString("address"));
							SharedPrefrenceUtil.setPrefrence(activity, "firstName", jsonObjectDetails.getString("firstName"));
							SharedPrefrenceUtil.setPrefrence(activity, "secondName", jsonObjectDetails.getString("secondName"));
							SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", jsonObjectDetails.getString("mobileNumber"));
							SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", jsonObjectDetails.getString("emailAddress"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", jsonObjectDetails.getString("currentLatitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", jsonObjectDetails.getString("currentLongitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "photo", jsonObjectDetails.getString("photo"));

							// Refreshes the form with the values the server returned rather than
							// the ones typed.
							setDataByPreferences();
						}
						// Shown for both success and failure responses.
						application.setShowDialog(activity, "", Message);

					}
				} catch (Exception e) {
					// A JSON error from a missing key is shown with its text in a dialog.
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}

		});
	}

	/**
	 * Public accessors let code outside the fragment read the avatar view and read or replace the
	 * photo file.
	 */
	public NetworkImageView getImgProfile() {
		return imgProfile;
	}

	public File getIMAGE_FILE() {
		return IMAGE_FILE;
	}

	public void setIMAGE_FILE(File iMAGE_FILE) {
		IMAGE_FILE = iMAGE_FILE;
	}

}
