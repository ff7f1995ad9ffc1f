/*
 * Stands in for the app's PHP backend: the 33 scripts under /api/v2/ that utils/WebServiceURL names
 * (see ../shared/backend-contract.md), plus the content pages, the ad images and the uploaded
 * photos. It runs on NanoHTTPD on 127.0.0.1, on a free port, and keeps everything in memory:
 * users, verification codes, driver status and positions, jobs, offers, ratings and history.
 * Every reply is computed from that state.
 *
 * SMS and mail can't be sent here. The verification code therefore travels only in the sign-up
 * reply (and the fb_login "3" reply) as details.verificationCode; resend_sms sends nothing, and
 * forgot_pass answers Success "1" with a message but sends no mail.
 *
 * GCM can't be reached either: every push the real server would send is recorded instead (the
 * recipient's stored device token, message, jobId, userType, msgType and, where sent, driverId),
 * so that runs and tests can hand it to the phone through the GCM stand-in. Nothing expires jobs
 * on its own; expireJob does what the server's expiry would, when the caller's clock says so.
 */
package backend;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Backend {

	private static final String[] CAR_NAMES = { "Taxi", "Executive Taxi", "Van", "Big Van", "Car" };

	/** The job's terms, as posted, and the state kept per job. */
	private static final List<String> JOB_KEYS = Arrays.asList("jobId", "userId", "pickupLatitude",
			"pickupLongitude", "pickupAddress", "destinationLatitude", "destinationLongitude",
			"destinationAddress", "pickupTime", "deliveryTime", "bidAmount", "personNumber", "parcelSize",
			"carType", "notefordriver", "directdelivery", "jobRange");
	private static final List<String> STATE_KEYS = Arrays.asList("rejectedBy", "is_expired", "user_jobdone",
			"driver_jobdone", "user_jobdone_time", "rejected_time", "user_rating", "driver_rating",
			"parcelReceiver", "driverId");

	private static final double DEFAULT_RANGE_KM = 10;

	private final Server server = new Server();
	private final Random random = new Random();
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
	private final Map<String, Job> jobs = new LinkedHashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final List<Map<String, String>> pushes = new ArrayList<>();
	private int lastUserId, lastJobId, lastPhotoId;

	/** A job: its fields (JOB + STATE keys, plus accepted and jobExpiredReason) and one offer per driver. */
	private static final class Job {
		final Map<String, String> f = new LinkedHashMap<>();
		/** driverId -> {amountDone, noteforCustomer, status: "0" pending, "1" accepted, "2" declined} */
		final Map<String, Map<String, String>> offers = new LinkedHashMap<>();

		String get(String key) {
			return s(f, key);
		}

		boolean is(String key, String value) {
			return value.equals(get(key));
		}
	}

	private final class Server extends NanoHTTPD {
		Server() {
			super("127.0.0.1", 0);
		}

		@Override
		public Response serve(IHTTPSession session) {
			return handle(session);
		}
	}

	private Backend() {
	}

	/** Starts a fresh, empty backend on a free port of 127.0.0.1. */
	public static Backend start() {
		Backend backend = new Backend();
		try {
			backend.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		} catch (IOException e) {
			throw new IllegalStateException("backend did not start", e);
		}
		return backend;
	}

	/** What WebServiceURL.BASE_URL is to be: "http://127.0.0.1:<port>/api/v2/". */
	public String baseUrl() {
		return host() + "/api/v2/";
	}

	public void stop() {
		server.stop();
	}

	/** Every push recorded so far, oldest first. */
	public synchronized List<Map<String, String>> pushes() {
		return new ArrayList<>(pushes);
	}

	/** Returns the pushes recorded so far and forgets them. */
	public synchronized List<Map<String, String>> takePushes() {
		List<Map<String, String>> taken = new ArrayList<>(pushes);
		pushes.clear();
		return taken;
	}

	/**
	 * The server's expiry rule, fired by the caller's clock: an open job with no driver bound
	 * expires (is_expired "1") and its passenger gets push 500. Any other job is left as it is.
	 */
	public synchronized void expireJob(String jobId) {
		Job j = jobs.get(jobId);
		if (j != null && takesOffers(j)) {
			j.f.put("is_expired", "1");
			j.f.put("jobExpiredReason", "No driver was accepted before the pickup time.");
			push(users.get(j.get("userId")), "500", "", jobId, "Your job has expired. You can set new times and reactivate it.", null);
		}
	}

	private String host() {
		return "http://127.0.0.1:" + server.getListeningPort();
	}

	// ---------------------------------------------------------------- HTTP

	private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
		String uri = session.getUri();
		try {
			if (uri.startsWith("/photos/")) {
				byte[] bytes;
				synchronized (this) {
					bytes = photos.get(uri.substring(8).replaceFirst("\\..*$", ""));
				}
				return bytes == null ? notFound() : bytes(imageType(bytes), bytes);
			}
			if (uri.matches("/ads/\\d+_\\d+\\.png")) {
				String[] parts = uri.substring(5, uri.length() - 4).split("_");
				int width = Math.min(Integer.parseInt(parts[1]), 2000);
				return bytes("image/png", png(Math.max(width, 1), Math.max(width / 4, 1), AD_COLOURS[Integer.parseInt(parts[0]) % AD_COLOURS.length]));
			}
			int at = uri.indexOf("/api/v2/");
			if (at < 0)
				return notFound();
			String script = uri.substring(at + 8);
			Map<String, String> files = new HashMap<>();
			if (session.getMethod() == NanoHTTPD.Method.POST)
				session.parseBody(files);
			Map<String, String> p = new HashMap<>();
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet())
				p.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
			if (script.equals("content.php")) {
				String html = CONTENT.get(s(p, "id"));
				return html == null ? notFound() : NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=UTF-8", page(s(p, "id"), html));
			}
			byte[] photo = files.containsKey("photo") ? Files.readAllBytes(new File(files.get("photo")).toPath()) : null;
			Map<String, Object> data;
			synchronized (this) {
				data = dispatch(script, p, photo);
			}
			if (data == null)
				return notFound();
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("data", data);
			StringBuilder b = new StringBuilder();
			json(b, reply);
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", b.toString());
		} catch (IOException | NanoHTTPD.ResponseException | RuntimeException e) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	private static NanoHTTPD.Response notFound() {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not found");
	}

	private static NanoHTTPD.Response bytes(String type, byte[] bytes) {
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, type, new ByteArrayInputStream(bytes), bytes.length);
	}

	private Map<String, Object> dispatch(String script, Map<String, String> p, byte[] photo) {
		switch (script) {
		case "signup.php": return signup(p, photo);
		case "verify_account.php": return verifyAccount(p);
		case "resend_sms.php": return resendSms(p);
		case "change_mobile.php": return changeMobile(p);
		case "signin.php": return signin(p);
		case "fb_login.php": return fbLogin(p);
		case "forgot_pass.php": return forgotPass(p);
		case "change_password.php": return changePassword(p);
		case "update_profile.php": return updateProfile(p, photo);
		case "logout.php": return logout(p);
		case "driver_on_off_status.php": return driverOnOff(p);
		case "update_drivers_location.php": return updateLocation(p, "driverId");
		case "update_user_location.php": return updateLocation(p, "userId");
		case "get_drivers.php": return getDrivers(p);
		case "job.php": return job(p);
		case "get_drivers_offer.php": return getDriversOffer(p);
		case "accept_driver.php": return acceptDriver(p);
		case "reject_driver.php": return rejectDriver(p);
		case "getNotifyByCustomerJob.php": return notifyByCustomerJob(p);
		case "getNotifyByDriverJob.php": return notifyByDriverJob(p);
		case "get_job.php": return getJob(p);
		case "driver_detail.php": return driverDetail(p);
		case "get_jobs.php": return getJobs(p);
		case "take_job.php": return takeJob(p);
		case "start_job.php": return startJob(p);
		case "notify_user.php": return notifyUser(p);
		case "cancle_job.php": return cancelJob(p);
		case "job_done.php": return jobDone(p);
		case "add_rating.php": return addRating(p);
		case "get_user_history.php": return userHistory(p);
		case "get_driver_history.php": return driverHistory(p);
		case "get_advertise.php": return advertise();
		default: return null;
		}
	}

	// ---------------------------------------------------------------- account

	private Map<String, Object> signup(Map<String, String> p, byte[] photo) {
		String type = s(p, "usertype");
		String email = s(p, "emailAddress").trim();
		if (!type.equals("1") && !type.equals("2"))
			return fail("Choose passenger or driver.");
		if (email.isEmpty() || s(p, "password").isEmpty())
			return fail("Email address and password are required.");
		if (byEmail(email, type) != null)
			return fail("This email address is already registered.");
		Map<String, String> u = newUser(type);
		for (String k : Arrays.asList("firstName", "secondName", "mobileNumber", "password", "address", "deviceToken", "deviceType"))
			u.put(k, s(p, k));
		u.put("emailAddress", email);
		setPosition(u, p);
		if (type.equals("2"))
			setCar(u, p);
		if (photo != null && photo.length > 0)
			u.put("photo", savePhoto(photo));
		Map<String, Object> d = ok("You have registered. Enter the 4 digit verification code to verify your account.");
		d.put("details", codeDetails(u));
		return d;
	}

	private Map<String, Object> verifyAccount(Map<String, String> p) {
		Map<String, String> u = users.get(self(p));
		if (u == null)
			return fail("Account not found.");
		if (!s(u, "verificationCode").equals(s(p, "verificationCode").trim()))
			return fail("The verification code is not correct.");
		u.put("verified", "1");
		Map<String, Object> d = ok("Your account has been verified.");
		d.put("details", profile(u));
		return d;
	}

	private Map<String, Object> resendSms(Map<String, String> p) {
		Map<String, String> u = users.get(self(p));
		if (u == null)
			return fail("Account not found.");
		return ok("No SMS can be sent from this server. Use the verification code given at sign-up.");
	}

	private Map<String, Object> changeMobile(Map<String, String> p) {
		Map<String, String> u = users.get(self(p));
		if (u == null)
			return fail("Account not found.");
		if (s(p, "mobileNumber").trim().isEmpty())
			return fail("Enter a mobile number.");
		u.put("mobileNumber", s(p, "mobileNumber").trim());
		Map<String, Object> d = ok("Your mobile number has been changed.");
		Map<String, Object> ids = new LinkedHashMap<>();
		ids.put("userId", u.get("id"));
		ids.put("driverId", u.get("id"));
		d.put("details", ids);
		return d;
	}

	private Map<String, Object> signin(Map<String, String> p) {
		Map<String, String> u = byEmail(s(p, "emailAddress").trim(), s(p, "usertype"));
		if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(s(p, "password")))
			return fail("Invalid email address or password.");
		if (!u.get("verified").equals("1"))
			return fail("Your account is not verified yet.");
		u.put("deviceToken", s(p, "deviceToken"));
		u.put("deviceType", s(p, "deviceType"));
		Map<String, Object> d = ok("You have signed in.");
		d.put("details", profile(u));
		return d;
	}

	/** manual "0": the Facebook button; manual "1": the complete-profile screens. */
	private Map<String, Object> fbLogin(Map<String, String> p) {
		String type = s(p, "usertype");
		String fbId = s(p, "facebookId");
		if (fbId.isEmpty() || (!type.equals("1") && !type.equals("2")))
			return fail("Facebook sign-in failed.");
		Map<String, String> u = null;
		for (Map<String, String> x : users.values())
			if (fbId.equals(x.get("facebookId")) && type.equals(x.get("usertype")))
				u = x;
		if (s(p, "manual").equals("1")) {
			String email = s(p, "emailAddress").trim();
			Map<String, String> other = email.isEmpty() ? null : byEmail(email, type);
			if (other != null && other != u)
				return fail("This email address is already registered.");
			if (u == null) {
				u = newUser(type);
				u.put("facebookId", fbId);
			}
			String mobile = s(p, "mobileNumber").trim();
			if (!mobile.equals(u.get("mobileNumber")))
				u.put("verified", "0");
			u.put("mobileNumber", mobile);
			u.put("emailAddress", email);
			u.put("address", s(p, "address"));
			if (type.equals("2"))
				setCar(u, p);
		} else if (u == null)
			return status("2", "Please complete your profile.");
		for (String k : Arrays.asList("firstName", "secondName", "photo"))
			if (!s(p, k).isEmpty())
				u.put(k, s(p, k));
		u.put("deviceToken", s(p, "deviceToken"));
		u.put("deviceType", s(p, "deviceType"));
		setPosition(u, p);
		if (u.get("mobileNumber").isEmpty() || u.get("emailAddress").isEmpty())
			return status("2", "Please complete your profile.");
		if (!u.get("verified").equals("1")) {
			Map<String, Object> d = status("3", "Enter the 4 digit verification code to verify your mobile number.");
			d.put("details", codeDetails(u));
			return d;
		}
		Map<String, Object> details = profile(u);
		details.put("facebookId", fbId);
		details.put("passString", "");
		details.put("deviceType", u.get("deviceType"));
		details.put("deviceToken", u.get("deviceToken"));
		details.put("verificationCode", u.get("verificationCode"));
		details.put("verified", "1");
		details.put("status", "1");
		Map<String, Object> d = ok("You have signed in with Facebook.");
		d.put("details", details);
		return d;
	}

	private Map<String, Object> forgotPass(Map<String, String> p) {
		if (byEmail(s(p, "emailAddress").trim(), s(p, "usertype")) == null)
			return fail("No account has this email address.");
		return ok("No mail can be sent from this server, so your password stays as it is.");
	}

	private Map<String, Object> changePassword(Map<String, String> p) {
		Map<String, String> u = users.get(self(p));
		if (u == null)
			return fail("Account not found.");
		if (!s(u, "password").equals(s(p, "oldPassword")))
			return fail("The old password is not correct.");
		if (s(p, "newPassword").isEmpty())
			return fail("Enter a new password.");
		u.put("password", s(p, "newPassword"));
		return ok("Your password has been changed.");
	}

	private Map<String, Object> updateProfile(Map<String, String> p, byte[] photo) {
		Map<String, String> u = users.get(self(p));
		if (u == null)
			return fail("Account not found.");
		String email = p.containsKey("emailAddress") ? s(p, "emailAddress").trim() : u.get("emailAddress");
		Map<String, String> other = byEmail(email, u.get("usertype"));
		if (email.isEmpty() || (other != null && other != u))
			return fail(email.isEmpty() ? "Enter an email address." : "This email address is already registered.");
		for (String k : Arrays.asList("firstName", "secondName", "mobileNumber", "address"))
			if (p.containsKey(k))
				u.put(k, s(p, k));
		u.put("emailAddress", email);
		if (u.get("usertype").equals("2"))
			setCar(u, p);
		if (photo != null && photo.length > 0)
			u.put("photo", savePhoto(photo));
		Map<String, Object> d = ok("Your profile has been updated.");
		d.put("details", profile(u));
		return d;
	}

	private Map<String, Object> logout(Map<String, String> p) {
		Map<String, String> u = users.get(self(p));
		if (u != null) {
			u.put("deviceToken", "");
			if (u.get("usertype").equals("2"))
				u.put("onOffStatus", "0");
		}
		return ok("You have signed out.");
	}

	// ---------------------------------------------------------------- driver status, positions

	private Map<String, Object> driverOnOff(Map<String, String> p) {
		Map<String, String> u = user(s(p, "driverId"), "2");
		String wanted = s(p, "onOffStatus");
		if (u == null)
			return fail("Driver not found.");
		if (!wanted.equals("0") && !wanted.equals("1"))
			return fail("onOffStatus must be 1 or 0.");
		u.put("onOffStatus", wanted);
		Map<String, Object> d = ok(wanted.equals("1") ? "You are online." : "You are offline.");
		d.put("details", map("onOffStatus", wanted));
		return d;
	}

	private Map<String, Object> updateLocation(Map<String, String> p, String idKey) {
		Map<String, String> u = user(s(p, idKey), idKey.equals("userId") ? "1" : "2");
		if (u == null)
			return fail("Account not found.");
		if (num(s(p, "currentLatitude")) == null || num(s(p, "currentLongitude")) == null)
			return fail("currentLatitude and currentLongitude must be numbers.");
		setPosition(u, p);
		return ok("Location updated.");
	}

	// ---------------------------------------------------------------- passenger map, jobs, offers

	private Map<String, Object> getDrivers(Map<String, String> p) {
		Map<String, String> u = users.get(s(p, "userId"));
		Map<String, Object> out = forcedOut(u, "1", p.get("deviceToken"));
		if (out != null)
			return out;
		setPosition(u, p);
		Job job = openJobOf(u.get("id"));
		String bound = job == null ? "" : job.get("driverId");
		Map<String, Object> d = ok("Drivers near you.");
		d.put("accepted", job == null ? "0" : job.get("accepted"));
		d.put("openjob", job == null ? "0" : "1");
		d.put("jobId", job == null ? "" : job.get("jobId"));
		d.put("driverId", bound);
		d.put("dispalyMobile", bound.isEmpty() ? "0" : "1");
		List<Object> list = new ArrayList<>();
		if (!bound.isEmpty()) {
			list.add(driver(users.get(bound)));
		} else {
			List<String> filter = ids(s(p, "carType").trim().isEmpty() ? "0, 4" : s(p, "carType"));
			double range = range(s(p, "jobRange"));
			for (Map<String, String> x : users.values())
				if (x.get("usertype").equals("2") && x.get("verified").equals("1") && x.get("onOffStatus").equals("1")
						&& filter.contains(x.get("carType")) && busyJobOf(x.get("id")) == null && hasFix(x)
						&& near(u, s(x, "currentLatitude"), s(x, "currentLongitude"), range))
					list.add(driver(x));
		}
		d.put("details", list);
		return d;
	}

	/** action 1 = new job (also "repeat"), 2 = edit, 3 = reactivate an expired job. */
	private Map<String, Object> job(Map<String, String> p) {
		String action = s(p, "action");
		Map<String, String> u = user(s(p, "userId"), "1");
		if (u == null)
			return fail("Passenger not found.");
		Job j;
		if (action.equals("1")) {
			if (openJobOf(u.get("id")) != null)
				return fail("You already have an open job.");
			String bad = badTerms(p);
			if (bad != null)
				return fail(bad);
			j = new Job();
			j.f.put("jobId", String.valueOf(++lastJobId));
			j.f.put("userId", u.get("id"));
			j.f.putAll(map("accepted", "0", "rejectedBy", "0", "is_expired", "0", "user_jobdone", "0", "driver_jobdone", "0",
					"user_jobdone_time", "", "rejected_time", "", "user_rating", "0", "driver_rating", "0", "parcelReceiver", "",
					"driverId", "", "jobExpiredReason", ""));
			setTerms(j, p);
			jobs.put(j.get("jobId"), j);
			pushNewJob(j);
			return ok("Your job has been posted. Drivers near you can now make offers.");
		}
		j = jobs.get(s(p, "jobId"));
		if (j == null || !j.is("userId", u.get("id")))
			return fail("Job not found.");
		if (action.equals("2")) {
			if (!takesOffers(j))
				return fail("This job can no longer be changed.");
			String bad = badTerms(p);
			if (bad != null)
				return fail(bad);
			setTerms(j, p);
			pushNewJob(j);
			return ok("Your job has been updated.");
		}
		if (action.equals("3")) {
			if (!j.is("is_expired", "1") || !j.is("rejectedBy", "0") || !j.get("driverId").isEmpty())
				return fail("Only an expired job can be reactivated.");
			if (openJobOf(u.get("id")) != null)
				return fail("You already have an open job.");
			for (String k : Arrays.asList("pickupTime", "deliveryTime"))
				if (num(s(p, k)) != null)
					j.f.put(k, epoch(s(p, k)));
			j.f.put("is_expired", "0");
			j.f.put("jobExpiredReason", "");
			pushNewJob(j);
			return ok("Your job has been reactivated.");
		}
		return fail("Unknown action.");
	}

	private Map<String, Object> getDriversOffer(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		List<Object> list = new ArrayList<>();
		if (j != null)
			for (Map.Entry<String, Map<String, String>> e : j.offers.entrySet()) {
				Map<String, String> x = users.get(e.getKey());
				Map<String, String> offer = e.getValue();
				if (offer.get("status").equals("2"))
					continue;
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("driverId", x.get("id"));
				o.put("firstName", x.get("firstName"));
				o.put("secondName", x.get("secondName"));
				o.put("photo", x.get("photo"));
				o.put("carType", carName(x.get("carType")));
				o.put("carNumber", x.get("carNumber"));
				o.put("carReg", x.get("carReg"));
				o.put("drivingExperience", x.get("drivingExperience"));
				o.put("amountDone", offer.get("amountDone").trim().isEmpty() ? j.get("bidAmount") : offer.get("amountDone"));
				o.put("noteforCustomer", offer.get("noteforCustomer"));
				o.put("accepted", x.get("id").equals(j.get("driverId")) ? j.get("accepted") : "0");
				o.put("rating", rating(x.get("id")));
				o.put("openjob", takesOffers(j) ? "1" : "0");
				o.put("totalCompletedJobs", completed(x.get("id")));
				list.add(o);
			}
		Map<String, Object> d = j == null ? fail("Job not found.") : list.isEmpty() ? fail("No offers yet.") : ok("Offers for your job.");
		d.put("jobId", s(p, "jobId"));
		if (!list.isEmpty())
			d.put("details", list);
		return d;
	}

	private Map<String, Object> acceptDriver(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		String driverId = s(p, "driverId");
		if (j == null)
			return fail("Job not found.");
		if (!takesOffers(j))
			return fail("This job no longer takes offers.");
		Map<String, String> offer = j.offers.get(driverId);
		if (offer == null || !offer.get("status").equals("0"))
			return fail("This driver has no open offer on the job.");
		for (Map<String, String> o : j.offers.values())
			o.put("status", "2");
		offer.put("status", "1");
		j.f.put("driverId", driverId);
		j.f.put("accepted", "1");
		Map<String, String> x = users.get(driverId);
		push(x, "300", "1", j.get("jobId"), "Your offer has been accepted.", null);
		return ok("You have accepted " + name(x) + " for this job.");
	}

	private Map<String, Object> rejectDriver(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		String driverId = s(p, "driverId");
		if (j == null)
			return fail("Job not found.");
		Map<String, String> offer = j.offers.get(driverId);
		if (offer == null || !offer.get("status").equals("0"))
			return fail(driverId.equals(j.get("driverId")) ? "This driver is already on the job; cancel the job instead." : "This driver has no open offer on the job.");
		offer.put("status", "2");
		j.f.put("accepted", j.is("accepted", "0") ? "2" : j.get("accepted"));
		push(users.get(driverId), "400", "1", j.get("jobId"), "The passenger has declined your offer.", null);
		return ok("You have declined the offer.");
	}

	// ---------------------------------------------------------------- detail reads

	private Map<String, Object> notifyByCustomerJob(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		if (j == null)
			return fail("Job not found.");
		String driverId = s(p, "driverId");
		Map<String, String> x = user(driverId, "2");
		Map<String, Object> m = jobSummary(j);
		m.put("jobId", j.get("jobId"));
		m.put("accepted", driverView(j, driverId).get("accepted"));
		m.put("driverId", driverId);
		putDriverFacts(m, x);
		m.put("noteforCustomer", j.offers.containsKey(driverId) ? j.offers.get(driverId).get("noteforCustomer") : "");
		Map<String, Object> d = ok("Job details.");
		d.put("details", m);
		return d;
	}

	private Map<String, Object> notifyByDriverJob(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		if (j == null)
			return fail("Job not found.");
		Map<String, Object> m = driverView(j, j.get("driverId"));
		putPassengerFacts(m, users.get(j.get("userId")));
		Map<String, Object> d = ok("Job details.");
		d.put("details", m);
		return d;
	}

	private Map<String, Object> getJob(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		if (j == null)
			return fail("Job not found.");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("jobStatus", passengerStatus(j));
		m.put("jobExpiredReason", j.get("jobExpiredReason"));
		m.putAll(jobSummary(j));
		m.put("noteforCustomer", offerNote(j, j.get("driverId")));
		putDriverFacts(m, users.get(j.get("driverId")));
		Map<String, Object> d = ok("Job details.");
		d.put("details", m);
		return d;
	}

	private Map<String, Object> driverDetail(Map<String, String> p) {
		Map<String, String> x = user(s(p, "driverId"), "2");
		if (x == null)
			return fail("Driver not found.");
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : Arrays.asList("firstName", "secondName", "mobileNumber", "address", "emailAddress", "carNumber", "carType", "drivingExperience"))
			m.put(k, x.get(k));
		m.put("rating", rating(x.get("id")));
		m.put("photo", x.get("photo"));
		Map<String, Object> d = ok("Driver details.");
		d.put("details", m);
		return d;
	}

	// ---------------------------------------------------------------- driver jobs

	private Map<String, Object> getJobs(Map<String, String> p) {
		Map<String, String> u = users.get(s(p, "driverId"));
		Map<String, Object> out = forcedOut(u, "2", p.get("deviceToken"));
		if (out != null) {
			out.put("openjob", "0");
			out.put("startjob", "0");
			return out;
		}
		String me = u.get("id");
		Job mine = busyJobOf(me);
		List<Object> list = new ArrayList<>();
		if (mine != null)
			list.add(driverJobItem(mine, me));
		else {
			double range = range(s(p, "jobRange"));
			for (Job j : jobs.values())
				if (takesOffers(j) && ids(j.get("carType")).contains(u.get("carType"))
						&& near(u, j.get("pickupLatitude"), j.get("pickupLongitude"), Math.min(range, range(j.get("jobRange")))))
					list.add(driverJobItem(j, me));
		}
		Map<String, Object> d = ok(mine != null ? "Your current job." : list.isEmpty() ? "No jobs near you." : "Jobs near you.");
		d.put("openjob", mine != null ? "1" : "0");
		d.put("startjob", mine != null && mine.is("accepted", "4") ? "1" : "0");
		d.put("details", list);
		return d;
	}

	private Map<String, Object> takeJob(Map<String, String> p) {
		Map<String, String> x = user(s(p, "driverId"), "2");
		Job j = jobs.get(s(p, "jobId"));
		if (x == null)
			return fail("Driver not found.");
		if (j == null)
			return fail("Job not found.");
		if (!takesOffers(j))
			return fail("This job is no longer available.");
		Map<String, String> offer = j.offers.get(x.get("id"));
		if (offer != null && offer.get("status").equals("2"))
			return fail("The passenger has declined your offer on this job.");
		j.offers.put(x.get("id"), map("amountDone", s(p, "amountDone"), "noteforCustomer", s(p, "noteforCustomer"), "status", "0"));
		if (j.is("accepted", "0"))
			j.f.put("accepted", "2");
		push(users.get(j.get("userId")), "300", "2", j.get("jobId"), name(x) + " has made an offer on your job.", x.get("id"));
		return ok("Your offer has been sent to the passenger.");
	}

	private Map<String, Object> startJob(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		if (j == null || !j.is("driverId", s(p, "driverId")) || !j.is("rejectedBy", "0") || !j.is("driver_jobdone", "0"))
			return fail("This job is not yours to start.");
		if (!j.is("accepted", "4"))
			j.f.put("accepted", "4");
		return ok("The job has started.");
	}

	private Map<String, Object> notifyUser(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		String type = s(p, "type");
		if (j == null || j.get("driverId").isEmpty())
			return fail("No driver is on this job.");
		if (!type.equals("on_the_way") && !type.equals("outside"))
			return fail("Unknown notification type.");
		push(users.get(j.get("userId")), "100", "2", j.get("jobId"),
				type.equals("outside") ? "Your driver is outside." : "Your driver is on the way.", j.get("driverId"));
		return ok("The passenger has been told.");
	}

	// ---------------------------------------------------------------- ending a job

	private Map<String, Object> cancelJob(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		String by = s(p, "rejectedBy");
		if (j == null)
			return fail("Job not found.");
		if (!passengerOpen(j))
			return fail("This job can no longer be cancelled.");
		String bound = j.get("driverId");
		boolean started = j.is("accepted", "3") || j.is("accepted", "4");
		if (by.equals("1")) {
			if (started)
				return fail("The job has already started.");
			j.f.put("rejectedBy", "1");
			j.f.put("rejected_time", now());
			for (Map.Entry<String, Map<String, String>> e : j.offers.entrySet())
				if (e.getKey().equals(bound) || (bound.isEmpty() && e.getValue().get("status").equals("0")))
					push(users.get(e.getKey()), "400", "1", j.get("jobId"), "The passenger has cancelled the job.", null);
			return ok("Your job has been cancelled.");
		}
		if (by.equals("2")) {
			String driverId = s(p, "driverId");
			if (!bound.isEmpty() && bound.equals(driverId)) {
				if (started)
					return fail("The job has already started.");
				j.f.put("rejectedBy", "2");
				j.f.put("rejected_time", now());
				push(users.get(j.get("userId")), "100", "2", j.get("jobId"), "Your driver has cancelled the job.", driverId);
				return ok("You have cancelled the job.");
			}
			if (j.offers.remove(driverId) != null)
				return ok("Your offer has been withdrawn.");
			return fail("You have no offer on this job.");
		}
		return fail("rejectedBy must be 1 or 2.");
	}

	private Map<String, Object> jobDone(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		if (j == null)
			return fail("Job not found.");
		String bound = j.get("driverId");
		if (bound.isEmpty() || !j.is("rejectedBy", "0"))
			return fail("No driver is on this job.");
		if (s(p, "usertype").equals("1")) {
			if (!j.is("user_jobdone", "1")) {
				j.f.put("user_jobdone", "1");
				j.f.put("user_jobdone_time", now());
			}
			return ok("The job is done. Please rate your driver.");
		}
		if (!bound.equals(s(p, "driverId")))
			return fail("This job is not yours.");
		if (!s(p, "parcelReceiver").isEmpty())
			j.f.put("parcelReceiver", s(p, "parcelReceiver"));
		if (!j.is("driver_jobdone", "1")) {
			j.f.put("driver_jobdone", "1");
			push(users.get(j.get("userId")), "200", "2", j.get("jobId"), "Your driver has finished the job. Please rate your driver.", bound);
		}
		return ok("The job is done. Please rate the passenger.");
	}

	private Map<String, Object> addRating(Map<String, String> p) {
		Job j = jobs.get(s(p, "jobId"));
		String type = s(p, "userType");
		Double r = num(s(p, "rating"));
		if (j == null)
			return fail("Job not found.");
		if (r == null || r < 1 || r > 5)
			return fail("Choose a rating from 1 to 5.");
		String key = type.equals("1") ? "user_rating" : type.equals("2") ? "driver_rating" : null;
		if (key == null)
			return fail("userType must be 1 or 2.");
		if (type.equals("1") && j.get("driverId").isEmpty())
			return fail("No driver was on this job.");
		if (!j.is(key, "0"))
			return fail("You have already rated this job.");
		j.f.put(key, String.valueOf(Math.round(r)));
		return ok("Thank you for your rating.");
	}

	// ---------------------------------------------------------------- history

	private Map<String, Object> userHistory(Map<String, String> p) {
		Map<String, String> u = users.get(s(p, "userId"));
		Map<String, Object> out = forcedOut(u, "1", p.get("deviceToken"));
		if (out != null) {
			out.put("openjob", "0");
			return out;
		}
		List<Object> list = new ArrayList<>();
		for (Job j : newestFirst())
			if (j.is("userId", u.get("id"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				for (String k : JOB_KEYS)
					m.put(k, j.get(k));
				m.put("accepted", j.get("accepted"));
				for (String k : STATE_KEYS)
					m.put(k, j.get(k));
				m.put("jobStatus", passengerStatus(j));
				m.put("noteforCustomer", offerNote(j, j.get("driverId")));
				m.put("mobileNumber", s(users.get(j.get("driverId")), "mobileNumber"));
				list.add(m);
			}
		Map<String, Object> d = list.isEmpty() ? fail("No Job Available..") : ok("Your jobs.");
		d.put("openjob", openJobOf(u.get("id")) == null ? "0" : "1");
		d.put("details", list);
		return d;
	}

	private Map<String, Object> driverHistory(Map<String, String> p) {
		Map<String, String> u = users.get(s(p, "driverId"));
		Map<String, Object> out = forcedOut(u, "2", p.get("deviceToken"));
		if (out != null)
			return out;
		String me = u.get("id");
		List<Object> list = new ArrayList<>();
		for (Job j : newestFirst())
			if (j.is("driverId", me) || j.offers.containsKey(me)) {
				Map<String, Object> m = driverView(j, me);
				Map<String, String> passenger = users.get(j.get("userId"));
				for (String k : Arrays.asList("firstName", "secondName", "mobileNumber", "address"))
					m.put(k, passenger.get(k));
				list.add(m);
			}
		Map<String, Object> d = list.isEmpty() ? fail("No Job Available..") : ok("Your jobs.");
		d.put("details", list);
		return d;
	}

	// ---------------------------------------------------------------- ads and pages

	private static final int[] AD_COLOURS = { 0x3F51B5, 0x009688, 0xFF9800 };

	private Map<String, Object> advertise() {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < AD_COLOURS.length; i++) {
			Map<String, Object> ad = new LinkedHashMap<>();
			for (int w : new int[] { 320, 480, 720, 1080, 1440 })
				ad.put("image_" + w, host() + "/ads/" + i + "_" + w + ".png");
			ad.put("url", baseUrl() + "content.php?id=ad" + i);
			list.add(ad);
		}
		Map<String, Object> d = ok("Advertisements.");
		d.put("details", list);
		return d;
	}

	private static final Map<String, String> CONTENT = new HashMap<>();
	static {
		CONTENT.put("1", "Lost property|If you left something in a vehicle, open the job in your history and call the driver, or write to us (see Contact us) with the job's date, pick-up and drop-off points.");
		CONTENT.put("2", "Message from GCar|Welcome to GCar. Post a job with your bid, compare the drivers' offers and accept the one you like. Drivers near you see your job at once.");
		CONTENT.put("3", "Terms and conditions for passengers|You agree to give correct pick-up and drop-off points, to be at the pick-up point on time, to pay the amount agreed with your driver and to rate drivers fairly. A job may be cancelled until it has started.");
		CONTENT.put("4", "Terms and conditions for drivers|You agree to hold a valid licence and insurance for your vehicle, to keep your vehicle details correct, to honour the offers the passengers accept and to rate passengers fairly. A job may be cancelled until it has started.");
		CONTENT.put("5", "About us|GCar brings passengers and nearby drivers together: passengers post a job and a bid, drivers make offers, and both sides rate each other when the job is done.");
		CONTENT.put("6", "Contact us|Write to support@gcar.example or call +00 000 000 000, Monday to Friday, 9:00 to 17:00.");
		for (int i = 0; i < AD_COLOURS.length; i++)
			CONTENT.put("ad" + i, "Advertisement " + (i + 1) + "|The advertiser's own page for this banner.");
	}

	private static String page(String id, String content) {
		String[] parts = content.split("\\|", 2);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + parts[0]
				+ "</title></head><body><h2>" + parts[0] + "</h2><p>" + parts[1] + "</p><!-- content.php?id=" + id + " --></body></html>";
	}

	/** A plain one-colour PNG, built by hand (no imaging library). */
	private static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			byte[] row = new byte[1 + 3 * w];
			for (int x = 0; x < w; x++) {
				row[1 + 3 * x] = (byte) (rgb >> 16);
				row[2 + 3 * x] = (byte) (rgb >> 8);
				row[3 + 3 * x] = (byte) rgb;
			}
			for (int y = 0; y < h; y++)
				z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(header);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(o, "IHDR", header.toByteArray());
		chunk(o, "IDAT", pixels.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		o.writeInt(data.length);
		o.writeBytes(type);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	private static String imageType(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
			return "image/png";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "image/gif";
		return "image/jpeg";
	}

	// ---------------------------------------------------------------- users

	private Map<String, String> newUser(String type) {
		Map<String, String> u = new LinkedHashMap<>();
		u.put("id", String.valueOf(++lastUserId));
		u.put("usertype", type);
		for (String k : Arrays.asList("firstName", "secondName", "emailAddress", "password", "mobileNumber", "address", "photo",
				"deviceToken", "deviceType", "facebookId", "carReg", "carNumber", "drivingExperience", "carType"))
			u.put(k, "");
		u.put("currentLatitude", "0.0");
		u.put("currentLongitude", "0.0");
		u.put("verificationCode", String.valueOf(1000 + random.nextInt(9000)));
		u.put("verified", "0");
		u.put("onOffStatus", type.equals("2") ? "1" : "");
		users.put(u.get("id"), u);
		return u;
	}

	private Map<String, String> user(String id, String type) {
		Map<String, String> u = users.get(id);
		return u != null && u.get("usertype").equals(type) ? u : null;
	}

	private Map<String, String> byEmail(String email, String type) {
		for (Map<String, String> u : users.values())
			if (!email.isEmpty() && u.get("emailAddress").equalsIgnoreCase(email) && u.get("usertype").equals(type))
				return u;
		return null;
	}

	/** The caller's own id: userId for a passenger, driverId for a driver; resend_sms sends no type. */
	private static String self(Map<String, String> p) {
		String type = s(p, "usertype");
		if (type.equals("1"))
			return s(p, "userId");
		if (type.equals("2"))
			return s(p, "driverId");
		return s(p, "driverId").isEmpty() ? s(p, "userId") : s(p, "driverId");
	}

	/** "-1" for an unknown account, or when another device has signed in since (both tokens known). */
	private static Map<String, Object> forcedOut(Map<String, String> u, String type, String sentToken) {
		if (u == null || !u.get("usertype").equals(type))
			return status("-1", "Your account was not found. Please sign in again.");
		String stored = u.get("deviceToken");
		if (!stored.isEmpty() && sentToken != null && !sentToken.isEmpty() && !stored.equals(sentToken))
			return status("-1", "You have signed in on another device.");
		return null;
	}

	/** Keeps a sent position; 0,0 is the app's "no fix yet" and is not kept. */
	private static void setPosition(Map<String, String> u, Map<String, String> p) {
		Double lat = num(s(p, "currentLatitude")), lng = num(s(p, "currentLongitude"));
		if (lat != null && lng != null && (lat != 0 || lng != 0)) {
			u.put("currentLatitude", s(p, "currentLatitude").trim());
			u.put("currentLongitude", s(p, "currentLongitude").trim());
		}
	}

	private static void setCar(Map<String, String> u, Map<String, String> p) {
		for (String k : Arrays.asList("carNumber", "carReg", "drivingExperience"))
			if (p.containsKey(k))
				u.put(k, s(p, k));
		if (!s(p, "carType").trim().isEmpty())
			u.put("carType", s(p, "carType").trim());
	}

	private String savePhoto(byte[] bytes) {
		String id = String.valueOf(++lastPhotoId);
		photos.put(id, bytes);
		return host() + "/photos/" + id + ".jpg";
	}

	private static Map<String, Object> codeDetails(Map<String, String> u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("verificationCode", u.get("verificationCode"));
		m.put("userId", u.get("id"));
		m.put("driverId", u.get("id"));
		return m;
	}

	private Map<String, Object> profile(Map<String, String> u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userId", u.get("id"));
		m.put("driverId", u.get("id"));
		for (String k : Arrays.asList("firstName", "secondName", "mobileNumber", "emailAddress", "address", "currentLatitude",
				"currentLongitude", "photo", "carReg", "carNumber", "drivingExperience", "carType", "onOffStatus"))
			m.put(k, u.get(k));
		return m;
	}

	private Map<String, Object> driver(Map<String, String> x) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("driverId", x.get("id"));
		for (String k : Arrays.asList("firstName", "secondName", "emailAddress", "mobileNumber", "address", "photo", "facebookId",
				"carType", "carReg", "carNumber", "drivingExperience"))
			m.put(k, x.get(k));
		m.put("rating", rating(x.get("id")));
		m.put("totalCompletedJobs", completed(x.get("id")));
		m.put("currentLatitude", x.get("currentLatitude"));
		m.put("currentLongitude", x.get("currentLongitude"));
		return m;
	}

	/** The driver's part of the detail reads, "" and "0" when no driver is meant. */
	private void putDriverFacts(Map<String, Object> m, Map<String, String> x) {
		for (String k : Arrays.asList("firstName", "secondName", "address", "mobileNumber", "carReg", "carNumber", "photo", "facebookId"))
			m.put(k, s(x, k));
		m.put("carType", x == null ? "" : carName(x.get("carType")));
		m.put("totalCompletedJobs", x == null ? "0" : completed(x.get("id")));
		m.put("rating", x == null ? "0" : rating(x.get("id")));
	}

	private void putPassengerFacts(Map<String, Object> m, Map<String, String> u) {
		for (String k : Arrays.asList("firstName", "secondName", "emailAddress", "mobileNumber", "address", "photo", "facebookId"))
			m.put(k, s(u, k));
		m.put("rating", rating(u.get("id")));
		int posted = 0;
		for (Job j : jobs.values())
			if (j.is("userId", u.get("id")))
				posted++;
		m.put("totalPostedJobs", String.valueOf(posted));
	}

	/** Average of the ratings the user received ("4.5", or "4" when whole), "0" when none. */
	private String rating(String id) {
		int sum = 0, n = 0;
		for (Job j : jobs.values()) {
			String r = j.is("driverId", id) ? j.get("user_rating") : j.is("userId", id) ? j.get("driver_rating") : "0";
			if (!r.equals("0")) {
				sum += Integer.parseInt(r);
				n++;
			}
		}
		return n == 0 ? "0" : sum % n == 0 ? String.valueOf(sum / n) : String.valueOf((double) sum / n);
	}

	private String completed(String driverId) {
		int n = 0;
		for (Job j : jobs.values())
			if (j.is("driverId", driverId) && j.is("rejectedBy", "0") && (j.is("driver_jobdone", "1") || j.is("user_jobdone", "1")))
				n++;
		return String.valueOf(n);
	}

	private static String name(Map<String, String> u) {
		return (s(u, "firstName") + " " + s(u, "secondName")).trim();
	}

	// ---------------------------------------------------------------- jobs

	/** Open for the passenger: not expired, not cancelled, not marked done by the passenger. */
	private static boolean passengerOpen(Job j) {
		return j.is("is_expired", "0") && j.is("rejectedBy", "0") && j.is("user_jobdone", "0");
	}

	private static boolean takesOffers(Job j) {
		return passengerOpen(j) && j.get("driverId").isEmpty();
	}

	private Job openJobOf(String userId) {
		Job open = null;
		for (Job j : jobs.values())
			if (j.is("userId", userId) && passengerOpen(j))
				open = j;
		return open;
	}

	/** The job bound to the driver that the driver has not finished or cancelled. */
	private Job busyJobOf(String driverId) {
		Job open = null;
		for (Job j : jobs.values())
			if (j.is("driverId", driverId) && j.is("rejectedBy", "0") && j.is("driver_jobdone", "0") && j.is("is_expired", "0"))
				open = j;
		return open;
	}

	private List<Job> newestFirst() {
		List<Job> list = new ArrayList<>(jobs.values());
		Collections.reverse(list);
		return list;
	}

	private static String badTerms(Map<String, String> p) {
		for (String k : Arrays.asList("pickupLatitude", "pickupLongitude", "destinationLatitude", "destinationLongitude"))
			if (num(s(p, k)) == null)
				return "Choose the pick-up and drop-off points.";
		if (ids(s(p, "carType")).isEmpty())
			return "Choose a vehicle type.";
		if (s(p, "bidAmount").trim().isEmpty())
			return "Enter the bid amount.";
		return null;
	}

	private static void setTerms(Job j, Map<String, String> p) {
		for (String k : JOB_KEYS)
			if (!k.equals("jobId") && !k.equals("userId"))
				j.f.put(k, s(p, k).trim());
		j.f.put("pickupTime", epoch(s(p, "pickupTime")));
		j.f.put("deliveryTime", epoch(s(p, "deliveryTime")));
		j.f.put("personNumber", j.get("personNumber").isEmpty() ? "0" : j.get("personNumber"));
		j.f.put("parcelSize", j.get("parcelSize").isEmpty() ? "0" : j.get("parcelSize"));
		j.f.put("directdelivery", j.get("directdelivery").isEmpty() ? "0" : j.get("directdelivery"));
		j.f.put("jobRange", num(j.get("jobRange")) == null ? "10" : j.get("jobRange"));
	}

	/** Push 300 (userType "1") to every online driver of a matching car type within the job's range. */
	private void pushNewJob(Job j) {
		List<String> types = ids(j.get("carType"));
		for (Map<String, String> x : users.values())
			if (x.get("usertype").equals("2") && x.get("verified").equals("1") && x.get("onOffStatus").equals("1")
					&& types.contains(x.get("carType")) && busyJobOf(x.get("id")) == null
					&& near(x, j.get("pickupLatitude"), j.get("pickupLongitude"), range(j.get("jobRange"))))
				push(x, "300", "1", j.get("jobId"), "A new job near you: " + j.get("pickupAddress") + ", bid " + j.get("bidAmount") + ".", null);
	}

	/** JOB + STATE as a driver sees it; driverId "" is a driver with no part in the job. */
	private Map<String, Object> driverView(Job j, String driverId) {
		String bound = j.get("driverId");
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : JOB_KEYS)
			m.put(k, j.get(k));
		m.put("accepted", bound.isEmpty() || bound.equals(driverId) ? j.get("accepted") : "2");
		for (String k : STATE_KEYS)
			m.put(k, j.get(k));
		m.put("jobStatus", driverStatus(j, driverId));
		m.put("noteforCustomer", offerNote(j, driverId));
		return m;
	}

	private Map<String, Object> driverJobItem(Job j, String driverId) {
		Map<String, Object> m = driverView(j, driverId);
		m.put("takeAJobStatus", j.offers.containsKey(driverId) ? "1" : "0");
		Map<String, String> u = users.get(j.get("userId"));
		m.put("currentLatitude", u.get("currentLatitude"));
		m.put("currentLongitude", u.get("currentLongitude"));
		putPassengerFacts(m, u);
		return m;
	}

	/** The job's terms in the detail reads (selCarType as names). */
	private static Map<String, Object> jobSummary(Job j) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : Arrays.asList("bidAmount", "pickupAddress", "destinationAddress"))
			m.put(k, j.get(k));
		StringBuilder names = new StringBuilder();
		for (String id : ids(j.get("carType")))
			names.append(names.length() == 0 ? "" : ", ").append(carName(id));
		m.put("selCarType", names.toString());
		for (String k : Arrays.asList("personNumber", "pickupTime", "deliveryTime", "notefordriver"))
			m.put(k, j.get(k));
		return m;
	}

	private static String offerNote(Job j, String driverId) {
		Map<String, String> offer = j.offers.get(driverId);
		return offer == null ? "" : offer.get("noteforCustomer");
	}

	private static String passengerStatus(Job j) {
		if (j.is("rejectedBy", "1"))
			return "Cancelled by you";
		if (j.is("rejectedBy", "2"))
			return "Cancelled by the driver";
		if (j.is("is_expired", "1"))
			return "Job Expired";
		if (j.is("user_jobdone", "1"))
			return "Job Done";
		if (j.is("driver_jobdone", "1"))
			return "Done by the driver";
		if (j.is("accepted", "4"))
			return "Job Started";
		if (!j.get("driverId").isEmpty())
			return "Job Accepted";
		for (Map<String, String> o : j.offers.values())
			if (o.get("status").equals("0"))
				return "Offers received";
		return "Waiting for offers";
	}

	private static String driverStatus(Job j, String driverId) {
		Map<String, String> offer = j.offers.get(driverId);
		if (!driverId.isEmpty() && j.is("driverId", driverId)) {
			if (j.is("rejectedBy", "1"))
				return "Cancelled by the passenger";
			if (j.is("rejectedBy", "2"))
				return "Cancelled by you";
			if (j.is("driver_jobdone", "1"))
				return "Job Done";
			return j.is("accepted", "4") ? "Job Started" : "Job Accepted";
		}
		if (j.is("rejectedBy", "1"))
			return "Cancelled by the passenger";
		if (j.is("is_expired", "1"))
			return "Job Expired";
		if (offer != null && (offer.get("status").equals("2") || !j.get("driverId").isEmpty()))
			return "Not selected";
		if (!j.get("driverId").isEmpty() || !passengerOpen(j))
			return "Closed";
		return offer != null ? "You have applied" : "New job";
	}

	// ---------------------------------------------------------------- pushes

	private void push(Map<String, String> to, String msgType, String userType, String jobId, String message, String driverId) {
		if (to == null)
			return;
		Map<String, String> m = new LinkedHashMap<>();
		m.put("token", to.get("deviceToken"));
		m.put("message", message);
		m.put("jobId", jobId);
		m.put("userType", userType);
		m.put("msgType", msgType);
		if (driverId != null)
			m.put("driverId", driverId);
		pushes.add(m);
	}

	// ---------------------------------------------------------------- values

	private static String s(Map<String, String> m, String k) {
		String v = m == null ? null : m.get(k);
		return v == null ? "" : v;
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> status(String success, String message) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("Success", success);
		d.put("Message", message);
		return d;
	}

	private static Map<String, Object> ok(String message) {
		return status("1", message);
	}

	private static Map<String, Object> fail(String message) {
		return status("0", message);
	}

	private static Double num(String v) {
		try {
			double d = Double.parseDouble(v.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Epoch seconds as an integer string; now when the value is not a number. */
	private static String epoch(String v) {
		Double d = num(v);
		return d == null ? now() : String.valueOf(d.longValue());
	}

	/** A range in km; 10 when none is given. */
	private static double range(String v) {
		Double d = num(v);
		return d == null || d <= 0 ? DEFAULT_RANGE_KM : d;
	}

	/** Car-type ids from a list such as "0, 4". */
	private static List<String> ids(String list) {
		List<String> out = new ArrayList<>();
		for (String id : list.split(","))
			if (!id.trim().isEmpty())
				out.add(id.trim());
		return out;
	}

	private static String carName(String id) {
		Double d = num(id);
		return d != null && d >= 0 && d < CAR_NAMES.length && d == Math.floor(d) ? CAR_NAMES[d.intValue()] : id;
	}

	/**
	 * Whether the point is within range km of the user's last position. A position of 0,0 is the
	 * app's "no fix yet" (Constants.gpsLatitude starts as "0.0"), and with no fix on either side
	 * nothing is filtered out.
	 */
	/** A driver with no fix yet can't be put on a passenger's map. */
	private static boolean hasFix(Map<String, String> u) {
		Double lat = num(s(u, "currentLatitude")), lng = num(s(u, "currentLongitude"));
		return lat != null && lng != null && (lat != 0 || lng != 0);
	}

	private static boolean near(Map<String, String> u, String lat, String lng, double rangeKm) {
		Double lat1 = num(s(u, "currentLatitude")), lng1 = num(s(u, "currentLongitude")), lat2 = num(lat), lng2 = num(lng);
		if (lat1 == null || lng1 == null || lat2 == null || lng2 == null || (lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0))
			return true;
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a))) <= rangeKm;
	}

	/** JSON from maps, lists and strings; every value is written as a string, never null. */
	private static void json(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				b.append(sep);
				json(b, o);
				sep = ",";
			}
			b.append(']');
		} else {
			String text = v == null ? "" : v.toString();
			b.append('"');
			for (char c : text.toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}
}
