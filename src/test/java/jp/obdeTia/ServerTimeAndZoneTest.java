/*
 * Checks TitleScene's server clock sync and location lookup against a LocalServer. It also checks
 * the fallbacks when the server is down or sends an unknown zone, whole-day counting across a
 * clock change, and a reply that is cut short. The core is assembled by hand from a plain
 * activity, flags and a DialogHost, so only what these requests use is present. Results land in
 * static fields of TitleScene and AppContext, which are reset before and after each test. waitFor
 * keeps running the main looper while it polls.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import g2.GameFlags;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.LocalServer;

/** The server time and the time zone, asked of the local server through TitleScene's own requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerTimeAndZoneTest {
	LocalServer server;
	AppContext core = new AppContext();
	TitleScene scene = new TitleScene();

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		core.activity = activity;
		core.flags = new GameFlags();
		core.dialogHost = new DialogHost(activity);
		scene.bindGame(core);
		resetStatics();
	}

	@After
	public void tearDown() {
		server.stop();
		GameFlags.serverUrl = null;
		resetStatics();
	}

	static void resetStatics() {
		TitleScene.timeZoneId = null;
		TitleScene.serverTimeOffset = 0;
		TitleScene.locationChecked = false;
		AppContext.isKorean = false;
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times, 20 ms apart, which is about 5 seconds; after that the condition
		// must hold.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void theCalendarFollowsTheServersClock() throws Exception {
		// Three days and five hours ahead is 3·86400 + 5·3600 = 277200 seconds.
		server.clockOffset = 3 * 86400 + 5 * 3600;
		Calendar serverNow = Calendar.getInstance();
		serverNow.add(Calendar.SECOND, (int) server.clockOffset);
		scene.syncUnixEpoch();
		// timeSyncStatus stays 0 until a reply arrives; 1 marks success and -1 marks failure.
		waitFor(() -> scene.timeSyncStatus != 0);
		assertEquals(1, scene.timeSyncStatus);
		// The offset is in seconds and may differ by up to 2 seconds from the server's.
		assertEquals(server.clockOffset, TitleScene.serverTimeOffset, 2);
		assertEquals(serverNow.get(Calendar.DAY_OF_MONTH), TitleScene.currentDayOfMonth());
	}

	@Test
	public void theZoneTheServerGivesIsUsedAndCached() throws Exception {
		AppContext.isKorean = true;
		scene.checkLocation();
		// The zone is also saved under "checkLocationTimezone", and this wait ends once that value
		// is stored.
		waitFor(() -> core.dialogHost.getString("checkLocationTimezone") != null);
		assertEquals("Asia/Seoul", TitleScene.timeZoneId);
		assertEquals("Asia/Seoul", core.dialogHost.getString("checkLocationTimezone"));
	}

	@Test
	public void anUnknownZoneFallsBackToTheDevices() throws Exception {
		server.country = "XX";
		server.zone = "Mars/Olympus";
		// A zone id that the time-zone database does not know gives the device's zone, but the
		// wait still requires a value to be stored.
		scene.checkLocation();
		waitFor(() -> core.dialogHost.getString("checkLocationTimezone") != null);
		assertEquals(TimeZone.getDefault().getID(), TitleScene.timeZoneId);
	}

	@Test
	public void withTheServerDownTheDeviceKeepsItsTimeAndZone() throws Exception {
		// With the server stopped, both requests fail: the offset stays 0, the zone is the
		// device's and nothing is stored.
		server.stop();
		scene.syncUnixEpoch();
		scene.checkLocation();
		waitFor(() -> scene.timeSyncStatus == -1 && TitleScene.timeZoneId != null);
		assertEquals(0, TitleScene.serverTimeOffset);
		assertEquals(TimeZone.getDefault().getID(), TitleScene.timeZoneId);
		assertNull(core.dialogHost.getString("checkLocationTimezone"));
	}

	@Test
	public void daysAcrossTheStartOfSummerTimeCountWhole() {
		TitleScene.timeZoneId = "Europe/Paris";
		// Across the spring clock change one of these days lasts 23 hours, yet the count between
		// two consecutive dates must still be 1.
		assertEquals(1, TitleScene.daysBetween(2026, 3, 29, 2026, 3, 30));
	}

	@Test
	public void aReplyCutShortEndsInOnError() throws Exception {
		// A bare loopback socket with a backlog of 1 serves this single request.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = socket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					int length = 0;
					// Headers end at the empty line. "content-length:" is 15 characters, so the
					// rest of that line is the body size, and the body is then skipped.
					for (String line; !(line = in.readLine()).isEmpty(); ) {
						if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
					}
					in.skip(length);
					// The reply promises 100 bytes but sends 3, and then the socket closes, so the
					// client's read ends early.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\ncut".getBytes());
				} catch (Exception e) {
				}
			}).start();
			boolean[] failed = {false};
			// attachPhpRequest ties the request to the scene before send is called. Only onError
			// is overridden, and the test waits for it to run.
			scene.attachPhpRequest(new TitleScene.PhpRequest("http://127.0.0.1:" + socket.getLocalPort() + "/cut.php") {
				@Override
				public void onError() {
					failed[0] = true;
				}
			}).send();
			waitFor(() -> failed[0]);
		}
	}
}
