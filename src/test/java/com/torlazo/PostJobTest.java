/*
 * Robolectric tests of posting a job: choosing a destination on
 * CustGoogleMapDestinationPointActivity, filling and submitting CustMakeBidActivity, and the
 * refusals for missing input. Pickup and destination pass between these screens through static
 * Constants fields. The tests set those fields directly or through map long presses, and the bid
 * screen picks them up after a pause and resume. Posted values are checked against the backend's
 * history of the passenger's jobs, with times compared as epoch seconds of January 2031.
 */
package com.torlazo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torlazo.activity.dashboard.customer.CustGoogleMapDestinationPointActivity;
import com.torlazo.activity.dashboard.customer.CustMakeBidActivity;
import com.torlazo.activity.dashboard.customer.MakeBid_Detail_View;
import com.torlazo.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PostJobTest extends PassengerTestBase {

	/** The pickup as the map's long press leaves it. */
	private void pickupChosen() {
		// The ",Dublin" suffix matches the second address line the Places shadow always adds.
		Constants.str_pickupAddress = "1 Main Street,Dublin";
		Constants.str_pickupLatitude = String.valueOf(lat);
		Constants.str_pickupLongLatitude = String.valueOf(lng);
	}

	private ActivityController<CustMakeBidActivity> makeBid() {
		// setup() creates, starts and resumes the screen. The controller is returned so a test can
		// pause and resume it.
		Intent intent = new Intent(context, CustMakeBidActivity.class).putExtra("isNewJob", true);
		return Robolectric.buildActivity(CustMakeBidActivity.class, intent).setup();
	}

	@Test
	public void destinationByLongPressOrSearch() throws Exception {
		passenger();
		Intent intent = new Intent().putExtra("makebidletpickpoint", lat).putExtra("makebidlngpickpoint", lng)
				.putExtra("isEditOrRepeat", false);
		CustGoogleMapDestinationPointActivity screen = start(CustGoogleMapDestinationPointActivity.class, intent);
		GoogleMap map = mapOf(screen);

		Places.street = "9 High Street";
		map.longPress(new LatLng(lat + 0.05, lng));
		// The first marker is the pickup from the intent; the last one is the drop-off just
		// placed.
		assertEquals("Pick Up Point|Drop Off Point", map.getMarkers().get(0).getSnippet() + "|"
				+ map.getMarkers().get(map.getMarkers().size() - 1).getSnippet());
		assertEquals("9 High Street,Dublin " + (lat + 0.05), Constants.str_destinationAddress + " "
				+ Constants.double_DestinationLattitude);

		Places.street = "Harbour Road";
		// Searching for a name lands at found, while a reverse look-up there reads street.
		Places.found = new double[] { lat + 0.02, lng + 0.01 };
		type(screen, R.id.edt_search, "Harbour Road");
		long now = SystemClock.uptimeMillis();
		// A touch on the search field must not clear the text already typed.
		screen.findViewById(R.id.edt_search).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("Harbour Road", ((TextView) screen.findViewById(R.id.edt_search)).getText().toString());
		screen.findViewById(R.id.btn_find).performClick();
		assertEquals("Harbour Road,Dublin " + (lng + 0.01), Constants.str_destinationAddress + " "
				+ Constants.double_DestinationLongLttitude);
		// The map camera is checked at the found point, not only the stored longitude.
		assertEquals(new LatLng(lat + 0.02, lng + 0.01), map.getCameraTarget());

		screen.findViewById(R.id.btn_continue).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutAFixANewDestinationStartsAtTheFallbackPlace() throws Exception {
		passenger();
		// A null last-known GPS location means there is no fix, so the destination marker falls
		// back to the Constants coordinates.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		Intent intent = new Intent().putExtra("makebidletpickpoint", lat).putExtra("makebidlngpickpoint", lng)
				.putExtra("isEditOrRepeat", false);
		GoogleMap map = mapOf(start(CustGoogleMapDestinationPointActivity.class, intent));
		LatLng dublin = new LatLng(Double.parseDouble(Constants.gpsLatitude_dublin), Double.parseDouble(Constants.gpsLongitude_dublin));
		assertEquals(dublin, map.getMarkers().get(map.getMarkers().size() - 1).getPosition());
		// A delta of 0 demands the exact parsed value.
		assertEquals(dublin.latitude, Constants.double_DestinationLattitude, 0);
	}

	@Test
	public void bidPostsTheJobThenTheMapShowsTheOpenJobBar() throws Exception {
		String userId = passenger();
		pickupChosen();
		ActivityController<CustMakeBidActivity> controller = makeBid();
		CustMakeBidActivity bid = controller.get();
		bid.findViewById(R.id.activity_make_bid_textview_select_dest).performClick();
		CustGoogleMapDestinationPointActivity destination = start(CustGoogleMapDestinationPointActivity.class,
				nextStarted(bid));
		mapOf(destination).longPress(new LatLng(lat + 0.05, lng));
		destination.findViewById(R.id.btn_continue).performClick();
		// The pause and resume make the bid screen take up the destination stored by the picker.
		controller.pause().resume();

		bid.findViewById(R.id.activity_make_bid_textview_cartype).performClick();
		// List item 0, confirmed with OK, is expected to post as carType 4.
		shadowOf(alert()).clickOnItem(0);
		press(BUTTON_POSITIVE);
		type(bid, R.id.activity_make_bid_edittext_amt_people, "3");
		// Day 15 at 15:00 and 18:00 are compared below as epoch(15, 15, 0) and epoch(15, 18, 0)
		// seconds.
		pickTime(bid.findViewById(R.id.activity_make_bid_textview_pickup_time), 15, 15);
		pickTime(bid.findViewById(R.id.activity_make_bid_textview_del), 15, 18);
		// This tap is expected to post parcelSize 2.
		bid.findViewById(R.id.activity_make_bid_textview_medpar).performClick();
		type(bid, R.id.activity_make_bid_edittext_note_driver, "Two bags");
		type(bid, R.id.activity_make_bid_edittext_bid_amt, "25");
		// direct delivery left as it shows: ticked, and posted so
		assertTrue(((CheckBox) bid.findViewById(R.id.activity_make_bid_checkbox_dir_del_only)).isChecked());
		bid.findViewById(R.id.activity_make_bid_button_submit).performClick();
		waitFor("the posted message", () -> alert() != null && alert().findViewById(R.id.textView_cancel) != null);
		alert().findViewById(R.id.textView_cancel).performClick();

		// The destination address equals the pickup's because setUpPlace makes every reverse
		// look-up answer "1 Main Street".
		assertEquals("25|4|3|2|Two bags|1 Main Street,Dublin|1 Main Street,Dublin|" + epoch(15, 15, 0) + "|"
				+ epoch(15, 18, 0) + "|1", fields(history(userId), "bidAmount carType personNumber parcelSize notefordriver "
						+ "pickupAddress destinationAddress pickupTime deliveryTime directdelivery"));

		// Closing the posted message leaves the bid screen having started the detail view.
		MakeBid_Detail_View detail = start(MakeBid_Detail_View.class, nextStarted(bid));
		assertTrue(((TextView) detail.findViewById(R.id.textView0)).getText().toString().contains("Bid Amount: 25"));
		detail.findViewById(R.id.activity_customer_jobdetail_button_edit_job).performClick();
		ListView jobs = (ListView) detail.findViewById(R.id.mackbid_detaile_view_listview);
		waitFor("the passenger's jobs", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1);

		jobBar();
		// While a job is open, the map hides its make-bid button.
		assertEquals(View.GONE, home.findViewById(R.id.fragment_google_map_button_makebid).getVisibility());
	}

	@Test
	public void bidIsRefusedWithoutPickupDestinationOrAmount() throws Exception {
		String userId = passenger();
		// The string "0.0" stands for no pickup chosen.
		Constants.str_pickupLatitude = "0.0";
		Constants.str_pickupLongLatitude = "0.0";
		Constants.str_destinationAddress = "9 High Street,Dublin";
		Constants.double_DestinationLattitude = lat + 0.05;
		Constants.double_DestinationLongLttitude = lng;
		CustMakeBidActivity bid = makeBid().get();
		bid.findViewById(R.id.activity_make_bid_button_submit).performClick();
		// The bid amount is checked first, even though the pickup is missing too.
		assertEquals("Enter the bid amount", alertMessage());
		type(bid, R.id.activity_make_bid_edittext_bid_amt, "25");
		bid.findViewById(R.id.activity_make_bid_button_submit).performClick();
		assertEquals("Please Select PickupAddress..!", alertMessage());

		pickupChosen();
		Constants.double_DestinationLattitude = 0;
		Constants.double_DestinationLongLttitude = 0;
		// A fresh screen is built after the Constants change.
		bid = makeBid().get();
		type(bid, R.id.activity_make_bid_edittext_bid_amt, "25");
		bid.findViewById(R.id.activity_make_bid_button_submit).performClick();
		assertEquals(context.getString(R.string.dest_add), alertMessage());
		// Success "0" from the history call shows that none of the refused submits posted a job.
		assertEquals("0", post("get_user_history.php", "userId", userId).getString("Success"));
	}
}
