/*
 * Runs the signed-in home screen for both user types. A navigation drawer picks a screen;
 * displayView builds the matching fragment or starts an outside action, and setFrgmentCall swaps
 * that fragment into the frame container and updates the title and checked row. The stored
 * "usertype" preference picks customer ("1") or driver screens, drawer labels, menu items and
 * location service. The stored "onOffStatus" drives the driver's online icon and location service.
 * Status changes and logout go through AQuery requests whose JSON replies are read from a "data"
 * object, and camera or gallery results for the profile screens arrive in onActivityResult and go
 * to the profile fragment the activity last created or restored.
 */
package com.torlazo.activity.dashboard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.torlazo.Bug_Repoter;
import com.torlazo.GCMIntentService;
import com.torlazo.R;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.adapter.AdapterSlidingDrawer;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.ChangePasswordFragment;
import com.torlazo.fragment.CommonWebViewFragment;
import com.torlazo.fragment.customer.CustGoogleMapFragment;
import com.torlazo.fragment.customer.CustomerHistoryFragment;
import com.torlazo.fragment.customer.CustomerProfileFragment;
import com.torlazo.fragment.driver.DriverGetJobGoogleMapFragment;
import com.torlazo.fragment.driver.DriverHistoryFragment;
import com.torlazo.fragment.driver.DriverProfileFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.UpdateCustomerLocationService;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

@SuppressLint("NewApi")
public class HomeActivity extends MasterActionBarActivity {

	/**
	 * Ids for the menu items added in code by onCreateOptionsMenu and matched again in
	 * onOptionsItemSelected; the switch there only compiles while they differ from each other and
	 * from R.id.action_settings.
	 */
	private static final int BTN_HOME = 1050;
	private static final int BTN_ONLINE_OFFLINE = 1047;
	private static final int REFRESH_FOR_CUSTOMER = 1049;
	private static final int REFRESH_FOR_DRIVER = 1048;
	/**
	 * Shared by the map screens for their periodic refresh; a successful logout of user type "2"
	 * cancels and clears it, and cancelTimer clears it only for the timer that still owns it.
	 */
	public static Timer timer=null;

	/** Stops a map's own refresh timer; timer is cleared only while it is still that one, as a newer map may hold it by now. */
	public static void cancelTimer(Timer own) {
		own.cancel();
		if (timer == own) {
			timer = null;
		}
	}

	/**
	 * Labels by drawer position; displayView switches on the same indexes, so the order must stay
	 * in step with it. init rewrites entries 0 and 3 for drivers, the drawer callbacks match some
	 * labels by text, and entry 8 doubles as the confirm button label in setLogoff. Because the
	 * array is an instance field, each new activity starts from these defaults again.
	 */
	private String[] listDrawer = { "Passenger area, bid for a car",
			"History/Current Job", "Profile", "Contact us",
			"Terms & Conditions", "Lost property", "Message from GCar",
			"Change Password", "Log off", "Facebook", "Twitter" };
	/**
	 * Both are read from preferences in init; onOffStatus is read again after a successful status
	 * change, so the menu icon and the next toggle see the server's value.
	 */
	private String usertype = "";
	private String onOffStatus = "";

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBar actionBar;
	private ActionBarDrawerToggle drawerToggle;
	private CharSequence titleSelection;
	private MenuItem menuItem;
	private MenuItem menuItemrefrsh;
	private MenuItem menuItemrefrshcustomer;
	private HomeActivity activity;
	private MenuItem menuItemHome;
	private WebView webvieViewFrag;
	/**
	 * Last position passed to displayView, kept even when that position produced no fragment;
	 * onCreateOptionsMenu hides the home button at 0 and 8.
	 */
	private int openPosition;
	/**
	 * Kept so onActivityResult can push a picked photo into the profile screen being shown; set
	 * when displayView builds one and when init finds one restored in the frame container.
	 */
	private CustomerProfileFragment profileFragmentCust;
	private DriverProfileFragment profileFragmentDriver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bug_Repoter becomes the default handler for uncaught exceptions on any thread that has
		// no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_home);
		init(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	private void init(Bundle savedInstanceState) {
		activity = HomeActivity.this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		actionBar = GCarApplication.getInstance().setActionBar(activity, true);
		titleSelection = getTitle();
		// An empty stored userId means no one is signed in, so the activity goes straight to the
		// startup screen and finishes without any drawer setup.
		if (SharedPrefrenceUtil.getPrefrence(activity, "userId", "")
				.equalsIgnoreCase("")) {
			setStartupAfterSaplshScreen();
		} else {
			usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype",
					"");
			onOffStatus = SharedPrefrenceUtil.getPrefrence(activity,
					"onOffStatus", "");
			// Only user type "1" gets the customer labels and location service; any other value,
			// including an empty one, takes the driver path.
			if (usertype.equalsIgnoreCase("1")) {
				listDrawer[0] = "Passenger area, bid for a car";
				listDrawer[3] = "Contact us";
               setUPDATE_USER_LOCATION();
			} else {
				listDrawer[0] = "Drivers, jobs are on the map";
				listDrawer[3] = "Email us";
				setUPDATE_DRIVERS_LOCATION();
			}
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerList = (ListView) findViewById(R.id.list_slidermenu);
			AdapterSlidingDrawer adpSlidingDrawer = new AdapterSlidingDrawer(
					getApplicationContext(), listDrawer);
			drawerList.setAdapter(adpSlidingDrawer);
			// Row 0 is checked up front to match the default screen that displayView(0) shows
			// below.
			drawerList.setItemChecked(0, true);
			drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Set before displayView so the drawer-closed callback can decide from this
					// label whether to put it in the action bar.
					titleSelection = listDrawer[position];
					displayView(position);
					drawerLayout.closeDrawer(drawerList);
				}
			});

			// The toggle ties the app icon to the drawer; both of its callbacks apply the same
			// title rule and then rebuild the options menu.
			drawerToggle = new ActionBarDrawerToggle(this,
					drawerLayout, R.drawable.ic_drawer, R.string.app_name,
					R.string.app_name) {

				@Override
				public void onDrawerClosed(View view) {
					// Labels that log off, open mail or open another app leave the current title
					// alone, and any other label becomes the title. For example, picking "Twitter"
					// with the Twitter app installed starts that app and keeps the previous
					// screen's title.
					if (!titleSelection.toString().equalsIgnoreCase("Log off")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Facebook")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Contact us")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Email us")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Twitter")) {
						actionBar.setTitle(titleSelection);
					}
					// Rebuilding the menu reruns onPrepareOptionsMenu, which hides the on/off item
					// while the drawer is open.
					invalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					if (!titleSelection.toString().equalsIgnoreCase("Log off")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Facebook")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Contact us")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Email us")
							&& !titleSelection.toString().equalsIgnoreCase(
									"Twitter")) {
						actionBar.setTitle(titleSelection);
					}
					
					invalidateOptionsMenu();
				}
			};
			drawerToggle.setDrawerIndicatorEnabled(true);
			drawerLayout.setDrawerListener(drawerToggle);
			// A fresh start shows position 0, which is the map for either user type.
			if (savedInstanceState == null) {
				displayView(0);
			} else {
				// the restored profile takes the place of the one displayView would have kept
				Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frame_container);
				if (restored instanceof CustomerProfileFragment) {
					profileFragmentCust = (CustomerProfileFragment) restored;
				} else if (restored instanceof DriverProfileFragment) {
					profileFragmentDriver = (DriverProfileFragment) restored;
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The on/off item is added only for drivers, so for customers findItem returns null and
		// the visibility step is skipped.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		if (menu.findItem(BTN_ONLINE_OFFLINE) != null) {
			menu.findItem(BTN_ONLINE_OFFLINE).setVisible(!drawerOpen);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes taps on the app icon. Those taps and every listed case end in
		// the final return true, and only unknown ids reach the superclass.
		if (drawerToggle.onOptionsItemSelected(item)) {
		} else {
			switch (item.getItemId()) {
			case R.id.action_settings:
				break;

			case REFRESH_FOR_DRIVER:
				Toast.makeText(activity, "REFRESH_FOR_DRIVER",
						Toast.LENGTH_SHORT).show();
				break;

			case REFRESH_FOR_CUSTOMER:
				Toast.makeText(activity, "REFRESH_FOR_CUSTOMER",
						Toast.LENGTH_SHORT).show();
				break;

			case BTN_ONLINE_OFFLINE:
				setOnlineOfflineDriverStatus();
				break;

			case BTN_HOME:
				// A new HomeActivity runs init with no saved state, so the home button resets the
				// app to the map screen.
				Intent intent = new Intent(activity, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				setFinish();
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
		}

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuItemHome = menu.add(0, BTN_HOME, 0, R.string.home);
		menuItemHome.setIcon(R.drawable.ic_home);
		menuItemHome.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The home button shows everywhere except the map (0) and after log off (8), and both
		// branches apply the same rule. The refresh and on/off items are added only in the non-"1"
		// branch, so customers get just the home item.
		if (usertype.equalsIgnoreCase("1")) {
			if (openPosition != 0 && openPosition != 8) {
				menuItemHome.setVisible(true);
			} else {
				menuItemHome.setVisible(false);
			}
		}else{
			if (openPosition != 0 && openPosition != 8) {
				menuItemHome.setVisible(true);
			} else {
				menuItemHome.setVisible(false);
			}
		
		
		// Both refresh items are added hidden in every case, and their handlers above only show a
		// toast.
		menuItemrefrshcustomer = menu.add(0, REFRESH_FOR_CUSTOMER, 0,
				R.string.refreshcustomer);
		menuItemrefrshcustomer.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (usertype.equalsIgnoreCase("1")) {
			menuItemrefrshcustomer.setVisible(false);
		} else {
			menuItemrefrshcustomer.setVisible(false);
		}

		menuItemrefrsh = menu.add(0, REFRESH_FOR_DRIVER, 0,
				R.string.refreshdriver);
		menuItemrefrsh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (usertype.equalsIgnoreCase("1")) {
			menuItemrefrsh.setVisible(false);
			menuItemrefrshcustomer.setVisible(false);
		} else {
			menuItemrefrsh.setVisible(false);
			menuItemrefrshcustomer.setVisible(false);
		}

		// For drivers the icon follows the stored status: "1" shows online, and anything else
		// shows offline.
		menuItem = menu.add(0, BTN_ONLINE_OFFLINE, 0, R.string.on_of_status);
		if (usertype.equalsIgnoreCase("1")) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
			if (onOffStatus.equalsIgnoreCase("1")) {
				menuItem.setIcon(R.drawable.icon_online);
			} else {
				menuItem.setIcon(R.drawable.icon_offline);
			}
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		}
		return true;
	}

	private void setOnlineOfflineDriverStatus() {

		// With no connection only a dialog appears and nothing is sent.
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {
			try {

				String userId = SharedPrefrenceUtil.getPrefrence(activity,
						"userId", "");

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("driverId", "" + userId);
				// The request asks for the opposite of the current value: "1" sends 0, while "0"
				// or an empty value sends 1. The server's reply, not this request, becomes the
				// stored status.
				if (onOffStatus.equalsIgnoreCase("1")) {
					params.put("onOffStatus", "" + 0);
				} else {
					params.put("onOffStatus", "" + 1);
				}

				// The request runs asynchronously, so the field, preference and icon change only
				// inside its callback.
				setDRIVER_ON_OFF_STATUS_API(
						WebServiceURL.DRIVER_ON_OFF_STATUS, params);
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						e.toString());
			}
		}
	}

	private void setDRIVER_ON_OFF_STATUS_API(String URL,
			Map<String, Object> params) {
	
		AQuery mAQuery = new AQuery(activity);
		// AQuery shows the progress dialog from GCarApplication while the request runs.
		mAQuery.progress(GCarApplication.getInstance()
				.getProgressDialog(activity))
				.ajax(URL, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@SuppressLint("DefaultLocale")
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								try {
									// A null or empty reply, as after a network failure, ends
									// silently with no dialog and no change of state.
									if (object != null && object.length() > 0) {
										JSONObject jsonObjectData = object
												.getJSONObject("data");
										String Message = jsonObjectData
												.getString("Message");
										String Success = jsonObjectData
												.getString("Success");
										// Only Success "1" updates anything; for any other value
										// the Message is not shown.
										if (Success.equalsIgnoreCase("1")) {
											JSONObject jsonObjectDetails = jsonObjectData
													.getJSONObject("details");
											 
											// Storing the value and reading it back keeps the
											// field equal to the preference.
											// setUPDATE_DRIVERS_LOCATION, called last, reads that
											// preference to start or stop the driver location
											// service. A value other than "1" or "0" leaves the
											// icon as it was.
											SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", ""+jsonObjectDetails.getString("onOffStatus"));
											onOffStatus=SharedPrefrenceUtil.getPrefrence(activity, "onOffStatus", "");
											 
											if(onOffStatus.equalsIgnoreCase("1")){
												menuItem.setIcon(R.drawable.icon_online);
											}else if(onOffStatus.equalsIgnoreCase("0")){
												menuItem.setIcon(R.drawable.icon_offline);
											}
											GCarApplication
													.getInstance()
													.setShowDialog(
															activity,
															"",
															Message);
											 setUPDATE_DRIVERS_LOCATION();
										}
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A missing "data", "Message", "Success", "details" or
									// "onOffStatus" key throws here and is shown as an error
									// dialog.
									GCarApplication
											.getInstance()
											.setShowDialog(
													activity,
													"ERROR",
													e.toString());
								}
							}
						});
	
	
	}

	@Override
	public void onBackPressed() {
		try {
			boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
			// Back first steps back inside an embedded web page, then closes an open drawer, and
			// only after both gets the default handling that pops fragments or leaves the
			// activity.
			if (webvieViewFrag != null && webvieViewFrag.canGoBack()) {
				webvieViewFrag.goBack();
			} else if (drawerOpen) {
				drawerLayout.closeDrawer(drawerList);
			} else {
				super.onBackPressed();
			}
			FragmentManager fm = getSupportFragmentManager();
			fm.getBackStackEntryCount();

		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR",
					e.toString());
		}
	}

	private void displayView(int position) {
		Log.e("open position", "-->" + position);
		// Recorded before the switch, so positions that build no fragment still change which menu
		// items show.
		openPosition = position;
		// Cases that leave fragment null reach setFrgmentCall, which then keeps the current screen
		// and drawer selection. These are the driver mail action, log off, an installed Facebook
		// or Twitter app, and any web page tried without a connection.
		Fragment fragment = null;
		switch (position) {
		case 0:
			if (usertype.equalsIgnoreCase("1")) {
				fragment = new CustGoogleMapFragment();
			} else {
				fragment = new DriverGetJobGoogleMapFragment();
			}

			break;
		case 1:
			if (usertype.equalsIgnoreCase("1")) {
				fragment = new CustomerHistoryFragment();
			} else {
				fragment = new DriverHistoryFragment();
			}
			break;
		case 2:
			if (usertype.equalsIgnoreCase("1")) {
				profileFragmentCust = new CustomerProfileFragment();
				fragment = profileFragmentCust;
			} else {
				profileFragmentDriver = new DriverProfileFragment();
				fragment = profileFragmentDriver;
			}
			break;
		case 3:
			// With a connection, customers get the contact page in a web view and drivers get a
			// mail chooser; without one, only a dialog appears.
			if (GCarApplication.getInstance().isConnectInternet()) {
				if (usertype.equalsIgnoreCase("1")) {
					fragment = new CommonWebViewFragment(WebServiceURL.CONTACT_US);
				} else {
					setReportByMail("Email us");
				}
			} else {
				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			}
			break;
		case 4:
			if (GCarApplication.getInstance().isConnectInternet()) {
				String URLTermCond = "";
				if (usertype.equalsIgnoreCase("1")) {
					URLTermCond = WebServiceURL.TERM_AND_COND_CUST;// Customer
				} else {
					URLTermCond = WebServiceURL.TERM_AND_COND_DRIVER;// Driver
				}
				// The terms page differs by user type, but both are shown in the same web view
				// fragment.
				fragment = new CommonWebViewFragment(URLTermCond);
			} else {
				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			}
			break;
		case 5:
			if (GCarApplication.getInstance().isConnectInternet()) {
				fragment = new CommonWebViewFragment(WebServiceURL.LOST_PROPERTY);
			} else {
				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			}
			break;
		case 6:
			if (GCarApplication.getInstance().isConnectInternet()) {
				fragment = new CommonWebViewFragment(WebServiceURL.MESSAGE_FROM_GCAR);
			} else {
				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			}
			break;
		case 7:
			fragment = new ChangePasswordFragment();
			break;
		case 8:
			setLogoff();
			break;
		case 9:
			try {
				// getPackageInfo throws when the Facebook app is not installed, and the catch then
				// opens the public page in an in-app web view. With the app present, an outside
				// intent is started and no fragment is built.
				this.getPackageManager().getPackageInfo(
						"com.facebook.katana", 0);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://page/" + "YOUR_FACEBOOK_PAGE_ID"));
				startActivity(intent);
			} catch (Exception e) {
				String URL = "https://www.facebook.com/example.page";
				fragment = new CommonWebViewFragment(URL);
			}
			break;
		case 10:
			// Same pattern for Twitter; NEW_TASK lets the Twitter app run in its own task.
			try {
				this.getPackageManager().getPackageInfo("com.twitter.android",
						0);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("twitter://user?user_id="
								+ "YOUR_TWITTER_USER_ID"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				String URL = "https://twitter.com/example_user";
				
				fragment = new CommonWebViewFragment(URL);
			}
			break;
		default:
			break;
		}
		// Called for every position, so a null fragment is only logged and the screen stays as it
		// was.
		setFrgmentCall(fragment, position);
	}

	private void setLogoff() {
		// Only the confirm button's callback runs the logout, and cancel leaves everything
		// unchanged.
		GCarApplication.getInstance().setShowDialogPosBntCallbackNegBtn(
				activity, "", "Are you sure want to log off?", new ICallBack() {

					@Override
					public void onCallBackResult(Object object) {
						try {
							// The logout request is asynchronous, so the Facebook session is
							// cleared right away, before the server has replied.
							setLogoutAPI();
							if(Session.getActiveSession()!=null){
								Session.getActiveSession().closeAndClearTokenInformation();
							}
						} catch (Exception e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", e.toString());
						}
					}
				}, listDrawer[8], getString(R.string.cancel));

	}

	private void setLogoutAPI() {

		try {
			if (!GCarApplication.getInstance().isConnectInternet()) {
				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			} else {

				String userId = SharedPrefrenceUtil.getPrefrence(activity,
						"userId", "");

				Map<String, Object> parms = new HashMap<String, Object>();
				// The id key depends on user type: "userId" for type "1" and "driverId" for any
				// other; usertype is sent in both cases.
				if (usertype.equalsIgnoreCase("1")) {
					parms.put("userId", "" + userId);
				} else {
					parms.put("driverId", "" + userId);
				}
				parms.put("usertype", "" + usertype);

				setLOGOUT_API(WebServiceURL.LOGOUT, parms);
			}
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR",
					e.toString());
		}
	}

	private void setLOGOUT_API(String url, Map<String, Object> parms) {
		
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity))
		.ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					public void callback(String url,
							JSONObject object,
							AjaxStatus status) {
						try {
							// Anything other than a reply with Success "1" leaves the user signed
							// in on this screen.
							if (object != null
									&& object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								String Success = jsonObjectData
										.getString("Success");
								if (Success.equalsIgnoreCase("1")) {
									// Type "2" stops both location services and the shared map
									// timer; every other type stops only the customer service.
									if (usertype
											.equalsIgnoreCase("2")) {
										stopService(new Intent(
												getBaseContext(),
												UpdateDriverLocationService.class));
										stopService(new Intent(
												getBaseContext(),
												UpdateCustomerLocationService.class));
										if(timer!=null)
										{
											timer.cancel();
											timer=null;
										}
									} else {
										stopService(new Intent(
												getBaseContext(),
												UpdateCustomerLocationService.class));
									}
									// The preferences are cleared before the restart, so the empty
									// userId sends any later HomeActivity back to the startup
									// screen.
									setResetSession();
									setStartupAfterSaplshScreen();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							GCarApplication
									.getInstance()
									.setShowDialog(
											activity,
											"ERROR",
											e.toString());
						}

					};
				});
	}

	private void setStartupAfterSaplshScreen() {
		try {
			// The manager is stored in the static GCarApplication field. The cancel by
			// NOTIFICATION_ID is followed by cancelAll, which removes every notification the app
			// has posted.
			GCarApplication.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
			GCarApplication.notificationManager.cancelAll();
			Intent intent = new Intent(activity, StartupAftSplashActivity.class);
			// CLEAR_TOP removes activities above an existing startup screen, and this activity
			// finishes itself afterwards.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			setFinish();
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR",
					e.toString());
		}
	}

	private void setResetSession() {
		// Each key is overwritten with an empty or default value rather than removed; "carType"
		// resets to "0" and the two login flags reset to false.
		SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", false);
		SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", false);
		SharedPrefrenceUtil.setPrefrence(activity, "usertype", "");
		SharedPrefrenceUtil.setPrefrence(activity, "userId", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carNumber", "");
		SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carType", "0");
		SharedPrefrenceUtil.setPrefrence(activity, "firstName", "");
		SharedPrefrenceUtil.setPrefrence(activity, "secondName", "");
		SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", "");
		SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", "");
		SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", "");
		SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", "");
		SharedPrefrenceUtil.setPrefrence(activity, "address", "");
		SharedPrefrenceUtil.setPrefrence(activity, "photo", "");
		SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", "");

	}

	public void setFrgmentCall(Fragment fragment, int position) {
		if (fragment != null) {
			// Popping the current entry before adding the new one keeps at most one drawer screen
			// on the back stack instead of one per pick. The pop and the commit are both queued
			// and run in that order.
			getSupportFragmentManager().popBackStack();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.replace(R.id.frame_container, fragment);
			fragmentTransaction.addToBackStack("fragback");
			fragmentTransaction.commit();

			// update selected item and title, then close the drawer
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(position);
			// This goes through the setTitle override below, so titleSelection follows the screen
			// actually shown.
			setTitle(listDrawer[position]);
			drawerLayout.closeDrawer(drawerList);
		} else {
			// error in creating fragment
			Log.e("#DrawerLayout#", "Error in creating fragment");
		}
	}

	/**
	 * Exit prompt: "Yes" finishes this activity, and "No" starts a new HomeActivity and finishes
	 * this one.
	 */
	private void exitByBackKey() {
		AlertDialog alertbox = new AlertDialog.Builder(this)
				.setMessage("Do you want to exit application?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						finish();

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(
								HomeActivity.this.getApplicationContext(),
								HomeActivity.class);
						startActivity(intent);
						setFinish();

					}
				}).show();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeping titleSelection in step lets the drawer callbacks restore this title after the
		// drawer opens or closes.
		titleSelection = title;
		actionBar.setTitle(titleSelection);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * The web view screen sets this so that back presses walk its page history first.
	 */
	public WebView getWebvieViewFrag() {
		return webvieViewFrag;
	}

	public void setWebvieViewFrag(WebView webvieViewFrag) {
		this.webvieViewFrag = webvieViewFrag;
	}

	private void setUPDATE_DRIVERS_LOCATION() {
		try {
			// With no connection neither branch runs, so a running service keeps running and a
			// stopped one stays stopped.
			if (GCarApplication.getInstance().isConnectInternet()) {

				if (SharedPrefrenceUtil.getPrefrence(activity, "onOffStatus",
						"").equalsIgnoreCase("1")) {
					startService(new Intent(getBaseContext(),
							UpdateDriverLocationService.class));
				} else {
					stopService(new Intent(getBaseContext(),
							UpdateDriverLocationService.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same rule for the customer service, keyed on the same onOffStatus preference; without a
	 * connection nothing changes.
	 */
	private void setUPDATE_USER_LOCATION() {
				if (GCarApplication.getInstance().isConnectInternet()) {

				if (SharedPrefrenceUtil.getPrefrence(activity, "onOffStatus","").equalsIgnoreCase("1")) {
					startService(new Intent(getBaseContext(),UpdateCustomerLocationService.class));
				} else {
					stopService(new Intent(getBaseContext(),
							UpdateCustomerLocationService.class));

				}

			}

		}
	
	private void setReportByMail(String okBtn){
    	// Opens the system chooser for a mail addressed to R.string.email_to, with the app name as
    	// both subject and body.
    	String subject = getString(R.string.app_name);
		String body = getString(R.string.app_name);
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("vnd.android.cursor.item/email");		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_to) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);		
		startActivity(Intent.createChooser(emailIntent, "Send mail"));
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request codes are constants from the two profile fragments. Java rejects duplicate
		// case labels, so the four values are distinct and each result reaches one branch.
		switch (requestCode) {
		case CustomerProfileFragment.CAMERA_PIC_REQUEST:// camera image
			if (resultCode == RESULT_OK) {
				if (data != null) {
					try {
						// onActivityResult already runs on the main thread, so runOnUiThread runs
						// the block at once and the surrounding catch still sees exceptions thrown
						// inside it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								// The camera returns a small preview bitmap under the "data"
								// extra. It is resized to the avatar size, rounded and shown, then
								// saved through getImageUri so a real file path can be handed to
								// the fragment.
								Bitmap bitmapPhoto = (Bitmap) data.getExtras().get("data");
								if (bitmapPhoto != null) {
									Bitmap bitmapFinal = GCarApplication.getInstance().getRoundedCornerBitmap(GCarApplication.getInstance().getResizedBitmap(bitmapPhoto, Constants.intAvatarWidth, Constants.intAvatarHeight), false);
									// This relies on profileFragmentCust having been set, either
									// by displayView(2) or by the restore in init.
									profileFragmentCust.getImgProfile().setImageBitmap(bitmapFinal);
									profileFragmentCust.getImgProfile().setBackgroundResource(0);
						             Uri tempUri = GCarApplication.getInstance().getImageUri(activity, bitmapPhoto);
						             File IMAGE_FILE=new File(GCarApplication.getInstance().getRealPathFromURI(tempUri));
						             profileFragmentCust.setIMAGE_FILE(IMAGE_FILE);
									
								}else{
									GCarApplication.getInstance().setShowDialog(activity, "", "Image is not valid, please select valid image");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		case CustomerProfileFragment.GALLERY_PIC_REQUEST:// select from gallery

			if (resultCode == RESULT_OK) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The file is handed to the fragment before decoding, so it is set
							// even when the image cannot be decoded and the invalid-image dialog
							// appears.
							final Uri selectedImageUri = data.getData();
							// The path from getPath is what gets decoded, while the file passed to
							// the fragment comes from getRealPathFromURI.
							final String IMAGE_PATH = GCarApplication.getInstance().getPath(activity, selectedImageUri);
							File IMAGE_FILE=new File(GCarApplication.getInstance().getRealPathFromURI(selectedImageUri));
							profileFragmentCust.setIMAGE_FILE(IMAGE_FILE);
							BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
							Bitmap bitmapPhoto = BitmapFactory.decodeFile(IMAGE_PATH, btmapOptions);
							
							if (bitmapPhoto != null) {
								Bitmap bitmapFinal = GCarApplication.getInstance().getRoundedCornerBitmap(GCarApplication.getInstance().getResizedBitmap(bitmapPhoto, Constants.intAvatarWidth, Constants.intAvatarHeight), false);
								profileFragmentCust.getImgProfile().setImageBitmap(bitmapFinal);
								profileFragmentCust.getImgProfile().setBackgroundResource(0);
							}else{
								GCarApplication.getInstance().setShowDialog(activity, "", "Image is not valid, please select valid image");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
				}
			}
			break;
			
			
			
		// The driver branches mirror the customer ones but write to profileFragmentDriver, which
		// must have been set by displayView(2) or the restore in init.
		case DriverProfileFragment.CAMERA_PIC_REQUEST:// driver camera image
			if (resultCode == RESULT_OK) {
				if (data != null) {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								Bitmap bitmapPhoto = (Bitmap) data.getExtras().get("data");
								if (bitmapPhoto != null) {
									Bitmap bitmapFinal = GCarApplication.getInstance().getRoundedCornerBitmap(GCarApplication.getInstance().getResizedBitmap(bitmapPhoto, Constants.intAvatarWidth, Constants.intAvatarHeight), false);
									profileFragmentDriver.getImgProfile().setImageBitmap(bitmapFinal);
									profileFragmentDriver.getImgProfile().setBackgroundResource(0);
						             Uri tempUri = GCarApplication.getInstance().getImageUri(activity, bitmapPhoto);
						             File IMAGE_FILE=new File(GCarApplication.getInstance().getRealPathFromURI(tempUri));
						             profileFragmentDriver.setIMAGE_FILE(IMAGE_FILE);
									
								}else{
									GCarApplication.getInstance().setShowDialog(activity, "", "Image is not valid, please select valid image");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		case DriverProfileFragment.GALLERY_PIC_REQUEST:// driver select from gallery
			if (resultCode == RESULT_OK) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final Uri selectedImageUri = data.getData();
							final String IMAGE_PATH = GCarApplication.getInstance().getPath(activity, selectedImageUri);
							File IMAGE_FILE=new File(GCarApplication.getInstance().getRealPathFromURI(selectedImageUri));
							profileFragmentDriver.setIMAGE_FILE(IMAGE_FILE);
							BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
							Bitmap bitmapPhoto = BitmapFactory.decodeFile(IMAGE_PATH, btmapOptions);

							if (bitmapPhoto != null) {
								Bitmap bitmapFinal = GCarApplication.getInstance().getRoundedCornerBitmap(GCarApplication.getInstance().getResizedBitmap(bitmapPhoto, Constants.intAvatarWidth, Constants.intAvatarHeight), false);
								profileFragmentDriver.getImgProfile().setImageBitmap(bitmapFinal);
								profileFragmentDriver.getImgProfile().setBackgroundResource(0);
							}else{
								GCarApplication.getInstance().setShowDialog(activity, "", "Image is not valid, please select valid image");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}
}
