/*
 * Checks that sendStrings posts its name-value pairs, plus identification fields, to a
 * LocalServer. The server URL is pointed at that server for the test and cleared afterwards. The
 * test polls the server's received requests until the endpoint's request arrives.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import g2.GameFlags;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RequestRunnerTest {
	@Test
	public void sendStringsPostsItsPairsWithTheIdentificationFields() throws Exception {
		LocalServer server = new LocalServer();
		GameFlags.serverUrl = server.baseUrl();
		try {
			AppContext core = Robolectric.buildActivity(MainActivity.class).setup().get().core;
			// Arguments alternate name and value, and null ends the list.
			core.titleScene.sendStrings("score1", "120", "pt1", "35", null);
			LocalServer.Request posted = null;
			// Polls every 20 ms for up to 5 seconds. The requests list is read under its own lock.
			for (long end = System.currentTimeMillis() + 5000; posted == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				synchronized (server.requests) {
					for (LocalServer.Request r : server.requests) if (r.name.equals(RequestRunner.ENDPOINT)) posted = r;
				}
			}
			// Exactly these six fields are posted: the two pairs plus UUID, appName, platform and
			// local.
			assertEquals(new HashSet<>(Arrays.asList("score1", "pt1", "UUID", "appName", "platform", "local")), posted.fields.keySet());
			assertEquals("120", posted.fields.get("score1"));
			assertEquals("35", posted.fields.get("pt1"));
			assertEquals(String.valueOf(core.uuid), posted.fields.get("UUID"));
		} finally {
			// Clearing serverUrl keeps later tests from reaching a stopped server.
			server.stop();
			GameFlags.serverUrl = null;
		}
	}
}
