/*
 * Checks the analytics commands against a local HTTP server that records the query of each request
 * to /i. countly_init starts a session and countly_record_event sends events with a key, count,
 * optional sum and optional segmentation. The tests check that sessions end and begin again with
 * the activity stopping and starting, that malformed or early events are dropped, and that the
 * device id stays the same. Requests arrive on other threads, so the tests poll with host.waitFor
 * rather than asserting at once.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class CountlyTest extends GameTestBase {
    private HttpServer server;
    /**
     * Filled by the server's handler thread while the test thread reads it, hence the synchronized
     * list.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private String startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the server URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/i", exchange -> {
            Map<String, String> query = new HashMap<>();
            // Splits each query pair only at its first '=' and URL-decodes the value, so JSON
            // values that contain '=' survive.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            requests.add(query);
            // A length of -1 sends an empty 200 answer, which is all the client needs.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // Copies the list before iterating, so a request arriving meanwhile cannot disturb the
        // loop.
        for (Map<String, String> request : new ArrayList<>(requests)) {
            if (request.containsKey("events")) {
                // Only the first event of each request is read, since each event here goes out in
                // its own request.
                events.add(new JSONArray(request.get("events")).getJSONObject(0));
            }
        }
        return events;
    }

    private boolean received(String key) {
        for (Map<String, String> request : new ArrayList<>(requests)) {
            if (request.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sessionsAndEventsReachTheCountlyServer() throws Exception {
        String url = startServer();
        host.command("{\"Command\":\"countly_init\",\"AppKey\":\"key1\",\"ServerUrl\":\"" + url + "\"}");
        assertTrue(host.waitFor(() -> received("begin_session")));
        // The first request is the session start, carrying the app key, the version string and the
        // platform's ANDROID_ID.
        Map<String, String> begin = requests.get(0);
        assertEquals("key1", begin.get("app_key"));
        assertEquals("android", begin.get("app_version"));
        assertEquals(Settings.Secure.getString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                begin.get("device_id"));

        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"start\",\"Count\":1}");
        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"coins\",\"Count\":2,\"Sum\":9.5}");
        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"level\",\"Count\":3,\"Segments\":{\"world\":\"2\"}}");
        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"buy\",\"Count\":4,\"Sum\":1.5,\"Segments\":{\"item\":\"sword\"}}");
        // One begin_session plus four event requests makes 5; the events keep the order in which
        // they were recorded.
        assertTrue(host.waitFor(() -> requests.size() == 5));
        List<JSONObject> events = events();
        assertEquals("start", events.get(0).getString("key"));
        assertEquals(1, events.get(0).getInt("count"));
        assertEquals(9.5, events.get(1).getDouble("sum"), 0.0001);
        assertEquals("2", events.get(2).getJSONObject("segmentation").getString("world"));
        assertEquals(4, events.get(3).getInt("count"));
        assertEquals(1.5, events.get(3).getDouble("sum"), 0.0001);
        assertEquals("sword", events.get(3).getJSONObject("segmentation").getString("item"));

        // Stopping the activity sends end_session as request 6, and starting it again sends a new
        // begin_session as request 7.
        host.controller.pause().stop();
        assertTrue(host.waitFor(() -> received("end_session")));
        host.controller.start();
        assertTrue(host.waitFor(() -> requests.size() == 7));
        assertTrue(requests.get(6).containsKey("begin_session"));
    }

    @Test
    public void eventsWithoutKeyOrCountOrBeforeInitAreNotSent() throws Exception {
        String url = startServer();
        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"early\",\"Count\":1}");
        host.command("{\"Command\":\"countly_init\",\"AppKey\":\"key1\",\"ServerUrl\":\"" + url + "\"}");
        host.command("{\"Command\":\"countly_record_event\",\"Count\":1}");
        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"nocount\"}");
        host.command("{\"Command\":\"countly_record_event\",\"Key\":\"last\",\"Count\":1}");
        // Only begin_session and the "last" event are sent: the event before init, the one without
        // a key and the one without a count are all dropped.
        assertTrue(host.waitFor(() -> requests.size() == 2));
        // Lets any late request arrive before the count is checked again, so a dropped event
        // cannot slip in after the wait.
        host.settle();
        assertEquals(2, requests.size());
        assertEquals("last", events().get(0).getString("key"));
    }

    @Test
    public void theDeviceIdStaysTheSame() throws Exception {
        String id = MCDPlatformHelper.getDeviceID();
        // The id is 32 characters long and survives recreating the activity.
        assertEquals(32, id.length());
        assertEquals(id, MCDPlatformHelper.getDeviceID());
        host.controller.recreate();
        assertEquals(id, MCDPlatformHelper.getDeviceID());
    }
}
