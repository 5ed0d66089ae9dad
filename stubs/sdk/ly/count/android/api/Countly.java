// Replacement for the Countly analytics client of the ly.count.android.api package (no registry
// serves it). It sends each session start and end and each event to the Countly server's /i
// endpoint, off the main thread; a failed send is logged.
package ly.count.android.api;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Countly {
    private static final Countly instance = new Countly();

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private String serverUrl = null;
    private String appKey;
    private String appVersion;
    private String deviceId;
    private long sessionStart;

    public static Countly sharedInstance() {
        return instance;
    }

    public synchronized void init(Context context, String serverUrl, String appKey, String appVersion, String advertisingId, String deviceId) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    /**
     * Each call begins a session, unlike Countly, which counts started activities and begins a
     * session only for the first.
     */
    public synchronized void onStart() {
        sessionStart = System.currentTimeMillis();
        send("begin_session=1");
    }

    public synchronized void onStop() {
        send("end_session=1&session_duration=" + (System.currentTimeMillis() - sessionStart) / 1000);
    }

    public void recordEvent(String key, int count) {
        recordEvent(key, null, count, 0);
    }

    public void recordEvent(String key, int count, double sum) {
        recordEvent(key, null, count, sum);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count) {
        recordEvent(key, segmentation, count, 0);
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        try {
            JSONObject event = new JSONObject().put("key", key).put("count", count).put("sum", sum);
            if (segmentation != null) {
                event.put("segmentation", new JSONObject(segmentation));
            }
            // Each event goes out at once in its own request, unlike Countly, which queues events
            // and sends them in batches.
            send("events=" + URLEncoder.encode(new JSONArray().put(event).toString(), "UTF-8"));
        } catch (JSONException | IOException e) {
            Log.e("Countly", "event not recorded: " + e.getMessage());
        }
    }

    private void send(String data) {
        if (serverUrl == null) {
            return;
        }
        final String request;
        try {
            request = serverUrl + "/i?app_key=" + URLEncoder.encode(appKey, "UTF-8")
                    + "&device_id=" + URLEncoder.encode(String.valueOf(deviceId), "UTF-8")
                    + "&app_version=" + URLEncoder.encode(String.valueOf(appVersion), "UTF-8")
                    + "&timestamp=" + System.currentTimeMillis() / 1000 + "&" + data;
        } catch (IOException e) {
            return;
        }
        sender.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status != HttpURLConnection.HTTP_OK) {
                    Log.e("Countly", "server answered " + status + " to " + request);
                }
            } catch (IOException e) {
                // A failed request is logged and dropped, unlike Countly, which stores unsent
                // requests to retry them.
                Log.e("Countly", "send failed: " + e.getMessage());
            }
        });
    }
}
