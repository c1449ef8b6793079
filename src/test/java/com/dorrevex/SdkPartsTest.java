/*
 * Exercises the messaging SDK's classes against the local server from AppHost and against
 * Robolectric's shadows. Replies keeps the status and JSON of a successful reply, and the MRM test
 * idles the main looper until both replies are in. The GCM test reads back the newest broadcast,
 * and the requester test maps server answers to a status.
 */
package com.dorrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.mrm.MRM;
import com.dorrevex.mrm.MRMJSONResponseHandler;
import com.dorrevex.push.GCMIntentService;
import com.talriza.AppHost;

import net.norsarix.AsyncRequester;
import net.norsarix.Request;
import net.norsarix.Response;
import server.StandInServer;

/** The messaging SDK's own parts: MRM's REST calls, GCM messages rebroadcast, the requester's status. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {

	static class Replies extends MRMJSONResponseHandler {
		JSONObject json;
		int status;

		@Override
		public void onSuccess(int httpStatus, JSONObject jsonData) {
			status = httpStatus;
			json = jsonData;
		}
	}

	@Test
	public void mrmGetAndPostReachTheServerAndTheHandler() throws Exception {
		StandInServer server = AppHost.server();
		// The route echoes back the id and key query parameters and the posted body, using null
		// when nothing was posted, so each reply shows what MRM sent.
		server.on("items", r -> "{\"id\":\"" + r.param("id") + "\",\"key\":\"" + r.param("key") + "\",\"body\":"
				+ (r.body.isEmpty() ? "null" : r.body) + "}");
		Application app = RuntimeEnvironment.getApplication();
		MRM mrm = new MRM(app, "k1");
		Replies get = new Replies();
		mrm.sendGetRequest(app, server.address() + "/v1/items", "7", get);
		Replies post = new Replies();
		mrm.sendPostRequest(app, server.address() + "/v1/items", new JSONObject().put("name", "pot"), post);
		// Replies arrive asynchronously; up to 40 idle rounds wait until both handlers have been
		// filled.
		for (int i = 0; i < 40 && (get.json == null || post.json == null); i++) {
			AppHost.idle(0);
		}
		assertEquals(200, get.status);
		assertEquals("7", get.json.getString("id"));
		// The key given to the MRM constructor travels with the request.
		assertEquals("k1", get.json.getString("key"));
		assertEquals("pot", post.json.getJSONObject("body").getString("name"));
	}

	@Test
	public void mrmRefusesBlankKeyAndId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try {
			// A key of only a space counts as blank and is refused by the constructor itself, with
			// a message that starts with 1201.
			new MRM(app, " ");
			throw new AssertionError("blank key accepted");
		} catch (ArrownockException e) {
			assertTrue(e.getMessage().startsWith("1201"));
		}
		try {
			// An empty id throws at the call itself, with a message that mentions id.
			new MRM(app, "k1").sendGetRequest(app, "http://127.0.0.1/v1/items", "", new Replies());
			throw new AssertionError("blank id accepted");
		} catch (ArrownockException e) {
			assertTrue(e.getMessage().contains("id"));
		}
	}

	@Test
	public void gcmMessageIsRebroadcastAsJson() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GCMIntentService service = Robolectric.setupService(GCMIntentService.class);
		// A push message as the service receives it, with its text in the payload extra.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "hi");
		service.onStartCommand(message, 0, 1);
		AppHost.idle(0);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The newest broadcast is the one the service sent.
		Intent arrival = sent.get(sent.size() - 1);
		assertEquals(GCMIntentService.MSG_ARRIVAL, arrival.getAction());
		// The rebroadcast payload is JSON whose android.alert holds the original text.
		assertEquals("hi", new JSONObject(arrival.getStringExtra("payload")).getJSONObject("android").getString("alert"));
	}

	@Test
	public void requesterGivesTheServersStatusOrFail() {
		StandInServer server = AppHost.server();
		server.on("status.json", r -> "{\"status\":\"OK\"}");
		AsyncRequester requester = new AsyncRequester();
		assertEquals(Response.Status.OK, requester.sendRequest(new Request(server.address() + "/status.json", "GET", null)));
		// A path the server has no route for comes back as FAIL rather than as an exception.
		assertEquals(Response.Status.FAIL, requester.sendRequest(new Request(server.address() + "/missing", "GET", null)));
	}
}
