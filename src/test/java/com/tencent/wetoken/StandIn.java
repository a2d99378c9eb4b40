package com.tencent.wetoken;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Test helper: the stand-in server (stubs/server) in a JVM of its own, calls to it, binding a number as the app does, and
 * waiting for the main looper.
 */
public class StandIn {

	/**
	 * The port can be overridden by a system property and is passed on to the server process.
	 */
	static final String PORT = System.getProperty("standin.port", "18443");

	static final String BASE = "https://localhost:" + PORT;

	/** Starts the server once, then resets its state from its data file. */
	public static void start() {
		// The process is kept in system properties rather than a static field, so it is shared
		// across class loaders; a dead process is replaced.
		Process server = (Process) System.getProperties().get("standin.process");
		if (server == null || !server.isAlive()) {
			server = launch();
			System.getProperties().put("standin.process", server);
		}
		// The reset runs on every start, so each test sees the initial state even when the process
		// is reused.
		post("/standin/reset", "");
	}

	public static void stop() {
		// Removing the entry makes the next start() launch a fresh server.
		Process server = (Process) System.getProperties().remove("standin.process");
		if (server != null) {
			server.destroy();
			try {
				server.waitFor();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The server runs in a JVM of its own, with the JDK's own TLS, apart from Robolectric's sandboxes; it
	 * ends with this JVM.
	 */
	private static Process launch() {
		try {
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "-Dstandin.port=" + PORT,
					"-Dstandin.keystore=" + System.getProperty("standin.keystore", "target/tls/server.p12"),
					"standin.StandInServer").redirectErrorStream(true)
					.redirectOutput(new File("target/standin.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls the port up to 200 times, 50 ms apart (about 10 s), until a connection
			// succeeds; the probe socket is closed at once.
			for (int i = 0; i < 200; i++) {
				try (Socket socket = new Socket("localhost", Integer.parseInt(PORT))) {
					return server;
				} catch (IOException e) {
					Thread.sleep(50);
				}
			}
			throw new AssertionError("stand-in server did not start, see target/standin.log");
		} catch (IOException | InterruptedException e) {
			throw new AssertionError("stand-in server", e);
		}
	}

	public static JSONObject get(String pathAndQuery) {
		return call("GET", pathAndQuery, null);
	}

	public static JSONObject post(String path, String formBody) {
		return call("POST", path, formBody);
	}

	private static JSONObject call(String method, String path, String body) {
		try {
			HttpsURLConnection conn = (HttpsURLConnection) new URL(BASE + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getInputStream throws on HTTP error statuses, so those also become AssertionErrors;
			// every reply must parse as a JSON object.
			try (InputStream in = conn.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(method + " " + path, e);
		}
	}

	/** Binds area ("+86") and mobile as the app does and stores the binding in AccountManager. */
	public static void bind(String area, String mobile) {
		try {
			// Only the area is URL-encoded, since a raw '+' would decode as a space; the mobile
			// number goes in as it is.
			String who = "area_num=" + URLEncoder.encode(area, "UTF-8") + "&mobile_num=" + mobile;
			String sid = ok(post("/cn2/wetoken/wetoken_report_app_info", "mobile_type=2&client_type=1"))
					.getString("aq_base_sid");
			ok(post("/cn2/wetoken/wetoken_send_sms", "aq_base_sid=" + sid + "&" + who));
			// Reads the code the server issued for this number from its test endpoint instead of
			// from an SMS.
			String code = get("/standin/sms_code?area=" + URLEncoder.encode(area, "UTF-8") + "&mobile=" + mobile)
					.getString("code");
			JSONObject verify = ok(post("/cn2/wetoken/wetoken_verify_sms",
					"aq_base_sid=" + sid + "&" + who + "&up_or_down=1&verify_code=" + code));
			AccountManager.getInstance().setTicket(verify.getString("ticket"));
			AccountManager.getInstance().setUnionId(verify.getString("union_id"));
			AccountManager.getInstance().setMobileNum(mobile);
			AccountManager.getInstance().setAreaNum(area);
		} catch (Exception e) {
			throw new AssertionError("bind " + area + " " + mobile, e);
		}
	}

	/**
	 * An err of 0 is success; any other value fails the test with the whole answer.
	 */
	private static JSONObject ok(JSONObject answer) throws Exception {
		if (answer.getInt("err") != 0)
			fail(answer.toString());
		return answer;
	}

	/** Idles the main looper until the condition holds; fails after about 10 s. */
	public static void idleUntil(BooleanSupplier condition) {
		// The deadline uses nanoTime, so wall-clock changes don't affect it. The condition is
		// checked after each idle, so queued callbacks run first.
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				// The sleep lets other threads post to the main looper before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met within 10 s");
	}
}
