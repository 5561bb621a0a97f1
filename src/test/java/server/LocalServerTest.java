package server;

import static org.junit.Assert.*;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;

/** The local server's replies, to form posts made as TitleScene.PhpRequest makes them. */
public class LocalServerTest {
    private final LocalServer server;
    private final OkHttpClient client = new OkHttpClient();

    public LocalServerTest() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String post(String name, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        try (Response r = client.newCall(new Request.Builder().url(server.baseUrl() + name).post(form.build()).build()).execute()) {
            assertTrue(r.isSuccessful());
            return r.body().string();
        }
    }

    @Test
    public void timeFollowsTheServersOwnClock() throws Exception {
        server.clockOffset = 3 * 24 * 3600;
        long expected = System.currentTimeMillis() / 1000 + server.clockOffset;
        long answered = Long.parseLong(post("getTimeFromUnixEpoch.php", "UUID", "u1", "platform", "a"));
        assertTrue(Math.abs(answered - expected) <= 2);
    }

    @Test
    public void locationComesFromTheRequestUnlessConfigured() throws Exception {
        assertEquals("KR~Asia/Seoul", post("getLocation.php", "local", "kr"));
        server.country = "US";
        server.zone = "America/Denver";
        assertEquals("US~America/Denver", post("getLocation.php", "local", "kr"));
    }

    @Test
    public void validationIsRefusedAndLogsAreKept() throws Exception {
        assertEquals("0~-1", post("purchaseLogSetV2.php", "ID", "x", "nonce", "1234567", "itemID", "id03"));
        assertEquals("OK", post("purchaseLogSetV2.php", "ID", "x", "error", "CLEINT validate2 + 5%", "itemNo", "3"));
        assertEquals("CLEINT validate2 + 5%", server.requests.get(1).fields.get("error"));
    }
}
