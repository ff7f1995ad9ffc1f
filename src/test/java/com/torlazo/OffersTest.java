/*
 * Follows a passenger's job through driver offers: the offer push with accept and reject, the
 * offer list opened from the job bar, the job details, and an offer reached from history that
 * leads to cancelling the job. PassengerTestBase supplies the setup (offered,
 * offeredAfterTwoRides) and the shared fields userId, jobId, dan and home. Each test checks both
 * what the screens show and what the server recorded, through history or direct posts. The screens
 * load their content over the network, so content checks first wait for it with waitFor.
 */
package com.torlazo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustGetJobDetailsActivity;
import com.torlazo.activity.dashboard.customer.CustSideDriverOfferHome;
import com.torlazo.activity.dashboard.customer.CustSideDriverOffers;
import com.torlazo.activity.dashboard.customer.CustViewJobNofityAcptRejtActivity;
import com.torlazo.activity.dashboard.customer.CustomerHistoryDetailsActivity;
import com.torlazo.activity.dashboard.customer.DriverDetailsCustSideActivity;
import com.torlazo.activity.dashboard.customer.NotifyCustomerRejectJobFromDriver;

import org.junit.Test;

public class OffersTest extends PassengerTestBase {

	/** The offer's push opens its screen, loaded. */
	private CustViewJobNofityAcptRejtActivity offerScreen() throws Exception {
		// The screen is started with the intent pushed("300") returns and is counted as loaded
		// once the driver's name line appears.
		CustViewJobNofityAcptRejtActivity screen = start(CustViewJobNofityAcptRejtActivity.class, pushed("300"));
		waitFor("the offer", () -> texts(screen).contains("Driver Name: Dan Test"));
		return screen;
	}

	private ListView offers(android.app.Activity screen) throws Exception {
		// Waits until the list has an adapter with at least one row and returns it.
		ListView list = (ListView) screen.findViewById(R.id.customersidedriveroffer_listview);
		waitFor("the offers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void offerPushOpensTheOfferAndAcceptBindsTheDriver() throws Exception {
		offered();
		CustViewJobNofityAcptRejtActivity screen = offerScreen();
		assertTrue(texts(screen).contains("Note from Driver: Five minutes away"));
		screen.findViewById(R.id.activity_signup_button_accept).performClick();
		answer("You have accepted Dan Test for this job.", BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		// The server's job record has this driver bound and accepted, joined as
		// "driverId|accepted".
		assertEquals(dan + "|1", fields(history(userId), "driverId accepted"));
	}

	@Test
	public void rejectedOfferIsDeclinedAndTheDriverIsTold() throws Exception {
		offeredAfterTwoRides();
		CustViewJobNofityAcptRejtActivity screen = offerScreen();
		// The delta of 0 makes this an exact match of four stars.
		assertEquals(4, stars(screen.findViewById(R.id.total_custnotifyratingbar)), 0);
		screen.findViewById(R.id.activity_signup_button_reject).performClick();
		waitFor("the decline", () -> "You have declined the offer.".equals(alertMessage()));
		// Once the offer is declined the server answers "0" when the driver tries the job again.
		assertEquals("0", post("take_job.php", "driverId", dan, "userId", userId, "jobId", jobId).getString("Success"));
		start(CustSideDriverOfferHome.class, new Intent().putExtra("userId", userId).putExtra("jobId", jobId));
		// With the only offer declined, the offer home reports that no offer was received.
		waitFor("no offers", () -> "Sorry...No driver offer received on this job.".equals(alertMessage()));

		// The test signs in as the driver to see the refusal from the driver's side.
		signIn("2", emails.get(dan), "");
		NotifyCustomerRejectJobFromDriver told = start(NotifyCustomerRejectJobFromDriver.class, pushed("400"));
		waitFor("the job on the driver's phone", () -> texts(told).contains("Bid Amount: 20"));
		assertEquals(4, stars(told.findViewById(R.id.total_drivernotifyratingbar)), 0);
		assertTrue(told.findViewById(R.id.activity_signup_button_register).isShown());
		told.findViewById(R.id.activity_signup_button_register).performClick();
		waitFor("the refusal", () -> "The passenger has declined your offer on this job.".equals(alertMessage()));
	}

	@Test
	public void offersFromTheJobBarListTheOffersAndAcceptOne() throws Exception {
		offeredAfterTwoRides();
		String tom = driver("Tom", "0", 0.02);
		offer(tom, userId, jobId);
		jobBar().findViewById(R.id.dialog_viewdriver_offer).performClick();
		CustSideDriverOfferHome screen = start(CustSideDriverOfferHome.class, nextStarted(home));
		ListView list = offers(screen);
		// The job has two offers, one from each driver.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(4, stars(list.getAdapter().getView(0, null, list).findViewById(R.id.ratingbar_offer)), 0);
		// The second row's done button asks to accept that row's driver.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_offer_done).performClick();
		assertEquals("Do you want to accept Tom Test for this job?", alertMessage());
		press(BUTTON_POSITIVE);
		waitFor("the acceptance", () -> "You have accepted Tom Test for this job.".equals(alertMessage()));
		// The server now has the second driver bound to the job.
		assertEquals(tom, history(userId).getString("driverId"));
		assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void jobDetailsShowTheJobAndItsDriver() throws Exception {
		offeredAfterTwoRides();
		post("accept_driver.php", "driverId", dan, "jobId", jobId);
		jobBar().findViewById(R.id.dialog_viewjobditail).performClick();
		Intent intent = nextStarted(home);
		assertEquals(dan, intent.getStringExtra("driverId"));
		CustGetJobDetailsActivity screen = start(CustGetJobDetailsActivity.class, intent);
		waitFor("the details", () -> texts(screen).contains("Driver Name: Dan Test"));
		assertTrue(texts(screen).contains("Bid Amount: 20"));
		assertTrue(texts(screen).contains("0871234567"));
		assertEquals(View.GONE, screen.findViewById(R.id.activity_signup_button_accept).getVisibility());
		assertEquals(4, stars(screen.findViewById(R.id.total_custnotifyratingbar)), 0);
		// Earlier intents are drained, so the next check sees only what the profile tap starts.
		while (nextStarted(screen) != null) {
		}
		screen.findViewById(R.id.txt_open_profile).performClick(); // opens the profile once
		assertEquals("https://www.facebook.com/", nextStarted(screen).getDataString());
		// Nothing else is started, so the tap opens the profile page once.
		assertNull(nextStarted(screen));
	}

	@Test
	public void anOfferFromHistoryOpensTheDriversDetailsWhichCancelTheJob() throws Exception {
		offered();
		CustomerHistoryDetailsActivity details = historyDetails();
		details.findViewById(R.id.txt_view_drivers_offer).performClick();
		CustSideDriverOffers screen = start(CustSideDriverOffers.class, nextStarted(details));
		ListView list = offers(screen);
		// Tapping the first row opens that driver's details screen.
		list.getAdapter().getView(0, null, list).performClick();
		DriverDetailsCustSideActivity driver = start(DriverDetailsCustSideActivity.class, nextStarted(screen));
		waitFor("the driver", () -> texts(driver).contains("Driver Name: Dan Test"));
		assertTrue(texts(driver).contains("Driver Vehicle: Car"));

		driver.findViewById(R.id.activity_driver_details_cust_side_button_cancel_job).performClick();
		// In this confirmation the negative button is the one that goes ahead with the
		// cancellation.
		press(BUTTON_NEGATIVE);
		waitFor("the cancellation", () -> "Your job has been cancelled.".equals(alertMessage()));
		// The server records the job as rejected by usertype "1".
		assertEquals("1", history(userId).getString("rejectedBy"));
	}
}
