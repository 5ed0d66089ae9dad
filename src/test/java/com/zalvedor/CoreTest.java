/*
 * Checks the launcher's core bridge between the Android activity and the native engine, whose
 * calls are recorded by ShadowMCDNativeCallbacks. The tests drive the activity controller, key and
 * touch events, sensor events and JSON commands, then compare the recorded call names and
 * arguments with what the engine should have seen. They cover the lifecycle, quitting, the back
 * and volume keys, touch input and the touch slop, command dispatch by thread, device queries,
 * tablet and language detection, and reading asset files. ShadowMCDNativeCallbacks.reset clears
 * the record between steps, so each assertion sees only the calls since then.
 */
package com.zalvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

public class CoreTest extends GameTestBase {

    /**
     * Filters the recorded native calls down to appReceiveInput, in the order they were made.
     */
    private List<ShadowMCDNativeCallbacks.Call> inputs() {
        List<ShadowMCDNativeCallbacks.Call> found = new ArrayList<>();
        for (ShadowMCDNativeCallbacks.Call call : ShadowMCDNativeCallbacks.calls()) {
            if (call.name.equals("appReceiveInput")) {
                found.add(call);
            }
        }
        return found;
    }

    /**
     * xy holds x,y pairs, one pair for each pointer; the pointer ids are the pair indexes, so a
     * two-pointer event passes four numbers.
     */
    private void touch(int action, long downTime, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event time is the current uptime, so advancing the main-looper clock between calls
        // spaces the events out in time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        host.activity.m_GLSurfaceView.dispatchTouchEvent(event);
    }

    @Test
    public void lifecycleReachesTheEngineOnTheGlThread() throws Exception {
        // Before the test body runs, the engine has already seen appInit and one appUpdate;
        // appInit takes the screen width and height as its first two arguments.
        assertEquals(Arrays.asList("appInit", "appUpdate"), ShadowMCDNativeCallbacks.names());
        ShadowMCDNativeCallbacks.Call init = ShadowMCDNativeCallbacks.calls().get(0);
        assertEquals(GameHost.WIDTH, init.args[0]);
        assertEquals(GameHost.HEIGHT, init.args[1]);
        assertEquals(GameHost.WIDTH, MCDPlatformHelper.getScreenResolutionWidth());
        assertEquals(GameHost.HEIGHT, MCDPlatformHelper.getScreenResolutionHeight());

        ShadowMCDNativeCallbacks.reset();
        host.controller.pause();
        host.frame();
        host.controller.resume();
        host.frame();
        host.controller.saveInstanceState(new Bundle());
        // Only one appUpdate is recorded, from the frame after resume; the frame drawn while
        // paused does not update the engine.
        assertEquals("paused frames do not update", Arrays.asList("appOnPause", "appOnResume", "appUpdate", "appSaveInstanceData"),
                ShadowMCDNativeCallbacks.names());

        host.finish();
        // Finishing the host reaches appFinal and leaves the activity finishing.
        assertTrue(ShadowMCDNativeCallbacks.names().contains("appFinal"));
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void nothingReachesTheEngineAfterAppFinal() {
        // The surface goes before the GL thread has drawn a frame since the pause.
        host.activity.finish();
        host.controller.pause();
        ShadowMCDNativeCallbacks.reset();
        // After the quit request the two frames together record appFinal alone; the second frame
        // adds nothing after it.
        host.renderer().requestQuit();
        host.frame();
        host.frame();
        assertEquals(Arrays.asList("appFinal"), ShadowMCDNativeCallbacks.names());
    }

    @Test
    public void backAsksBeforeQuittingAndVolumeKeysChangeMusicVolume() {
        // A whole press, down and up, only asks.
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(host.activity.isFinishing());
        // A complete back press leaves the activity running and shows a quit dialog; its message
        // and button labels are checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the click's dismissal takes effect before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(host.activity.isFinishing());

        // A second back press is sent through onKeyDown; choosing Yes finishes the activity once
        // the looper has run the click.
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.activity.isFinishing());

        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts the music stream at 5 and reads it back, then expects volume-down to lower it by
        // one step and volume-up to restore it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        host.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void touchesFlingsAndAccelerometerReachTheEngine() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 100, 100);
        // The pointer index shifted into the action marks pointer 1 as the one going down; pointer
        // 1 goes up again the same way.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 100, 100, 300, 300);
        touch(MotionEvent.ACTION_MOVE, down, 150, 100, 300, 300);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 150, 100, 300, 300);
        touch(MotionEvent.ACTION_UP, down, 150, 100);
        List<ShadowMCDNativeCallbacks.Call> inputs = inputs();
        assertEquals(5, inputs.size());
        // Each input carries the event kind, the pointer id, x, y and two zeros; down is 1, move
        // is 2 and up is 3, so the second pointer's up is reported as 3 for pointer 1 at 300,300.
        assertArrayEquals(new Object[] {1, 0, 100f, 100f, 0f, 0f}, inputs.get(0).args);
        assertArrayEquals(new Object[] {1, 1, 300f, 300f, 0f, 0f}, inputs.get(1).args);
        assertArrayEquals(new Object[] {2, 0, 150f, 100f, 0f, 0f}, inputs.get(2).args);
        assertArrayEquals(new Object[] {3, 1, 300f, 300f, 0f, 0f}, inputs.get(3).args);
        assertArrayEquals(new Object[] {3, 0, 150f, 100f, 0f, 0f}, inputs.get(4).args);

        // A gesture the system cancels cancels its pointer (TouchCancel, ordinal 4).
        ShadowMCDNativeCallbacks.reset();
        touch(MotionEvent.ACTION_DOWN, down, 100, 100);
        // The cancel is reported at the cancel's own position, 120,100, not at the point where the
        // finger went down.
        touch(MotionEvent.ACTION_CANCEL, down, 120, 100);
        assertEquals(2, inputs().size());
        assertArrayEquals(new Object[] {4, 0, 120f, 100f, 0f, 0f}, inputs().get(1).args);

        // A fast drag to the right ends as a swipe right (ordinal 9) besides the touches.
        ShadowMCDNativeCallbacks.reset();
        long start = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, start, 10, 400);
        // Advancing the looper clock by 10 ms between events gives the drag a 20 ms span over 390
        // pixels, fast enough to count as a swipe.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        touch(MotionEvent.ACTION_MOVE, start, 200, 400);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        touch(MotionEvent.ACTION_UP, start, 400, 400);
        boolean swiped = false;
        for (ShadowMCDNativeCallbacks.Call call : inputs()) {
            // The swipe comes in addition to the touch inputs, so the whole list is searched for
            // it.
            swiped |= call.args[0].equals(MCDInput.MCDEventType.SwipeRight.ordinal());
        }
        assertTrue(inputs().toString(), swiped);

        ShadowMCDNativeCallbacks.reset();
        SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {1f, 2f, 9.8f}).setTimestamp(1000L).build());
        // An accelerometer reading arrives as kind 7 with pointer 0, the three axis values, and
        // the event timestamp as a float.
        assertArrayEquals(new Object[] {7, 0, 1f, 2f, 9.8f, 1000f}, inputs().get(0).args);
    }

    @Test
    public void touchMovesWithinTheSlopAccumulateUntilTheyCrossIt() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 100, 100);
        // Moves of 3 and 6 pixels from the 100,100 origin stay within the slop, so only the down
        // is reported.
        touch(MotionEvent.ACTION_MOVE, down, 103, 100);
        touch(MotionEvent.ACTION_MOVE, down, 106, 100);
        assertEquals(1, inputs().size());
        touch(MotionEvent.ACTION_MOVE, down, 130, 100);
        // Moving to 130 is 30 pixels from the origin, which crosses the slop and reports one move.
        assertEquals(2, inputs().size());
        // The reported point becomes the new origin: a small move after it is not reported.
        touch(MotionEvent.ACTION_MOVE, down, 133, 100);
        assertEquals(2, inputs().size());
    }

    @Test
    public void commandsDispatchWithFreshIdsOnTheirThread() {
        final List<Integer> ran = new ArrayList<>();
        MCDPlatformHelper.Command uiCommand = new MCDPlatformHelper.Command() {
            public String id() { return "test_ui"; }
            public boolean runInUIThread() { return true; }
            public void execute(JSONObject parameter, int delegate) { ran.add(delegate); }
        };
        MCDPlatformHelper.Command directCommand = new MCDPlatformHelper.Command() {
            public String id() { return "test_direct"; }
            public boolean runInUIThread() { return false; }
            public void execute(JSONObject parameter, int delegate) { ran.add(-delegate); }
        };
        // addCommand accepts each new id once; registering the same command again or passing null
        // returns false.
        assertTrue(MCDPlatformHelper.addCommand(uiCommand));
        assertTrue(MCDPlatformHelper.addCommand(directCommand));
        assertFalse(MCDPlatformHelper.addCommand(uiCommand));
        assertFalse(MCDPlatformHelper.addCommand(null));

        // executeCommand returns a new positive id; a UI-thread command only queues its work, so
        // nothing has run yet.
        int first = MCDPlatformHelper.executeCommand("{\"Command\":\"test_ui\"}");
        assertTrue(first > 0);
        assertTrue("a UI-thread command waits for the main looper", ran.isEmpty());
        int second = MCDPlatformHelper.executeCommand("{\"Command\":\"test_direct\"}");
        // Ids go up by one per call, and a command that does not run on the UI thread runs at once
        // with that id, here recorded negated.
        assertEquals(first + 1, second);
        assertEquals(Arrays.asList(-second), ran);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs the queued UI command after the direct one.
        assertEquals(Arrays.asList(-second, first), ran);

        // An unknown command, text that is not JSON, and JSON without a Command field each return
        // 0 instead of an id.
        assertEquals(0, MCDPlatformHelper.executeCommand("{\"Command\":\"no_such_command\"}"));
        assertEquals(0, MCDPlatformHelper.executeCommand("not json"));
        assertEquals(0, MCDPlatformHelper.executeCommand("{\"NoCommand\":1}"));
    }

    @Test
    public void platformQueriesAnswerFromTheDevice() {
        assertEquals(host.activity.getApplicationInfo().dataDir, MCDPlatformHelper.getSaveDir());
        assertEquals(host.activity.getApplicationInfo().sourceDir, MCDPlatformHelper.getSourceDir());
        assertTrue(MCDPlatformHelper.getExternalStorageDir().endsWith("/Android/obb/com.zalvedor"));
        assertNotEquals(MCDPlatformHelper.genUUID(), MCDPlatformHelper.genUUID());
        assertEquals(36, MCDPlatformHelper.genUUID().length());
        assertEquals(Locale.getDefault().getLanguage(), MCDPlatformHelper.getLanguageCode());
        // hasInternet is true under the default shadow networks, then false once both Wi-Fi and
        // mobile are available but disconnected.
        assertTrue(MCDPlatformHelper.hasInternet());
        // Networks that could connect but are not connected are no connection.
        ConnectivityManager conn = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(conn).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MCDPlatformHelper.hasInternet());
        MCDPlatformHelper.vibrateDevice(300);
        // The vibrator shadow records the 300 ms duration that was asked for.
        assertEquals(300, shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(android.os.Build.MODEL, MCDPlatformHelper.getDeviceModel());
        assertNotNull(MCDPlatformHelper.getAssetManager());
        assertTrue(MCDPlatformHelper.checkClassIsExist("com.zalvedor.MCDActivity"));
        assertFalse(MCDPlatformHelper.checkClassIsExist("com.zalvedor.NoSuchClass"));
        // The default test screen is not a tablet.
        assertFalse(MCDPlatformHelper.isTablet());
        assertEquals("1.0", MCDPlatformHelper.getAppVersion());

        // A key that was never stored, or has been removed, reads as the empty string.
        assertEquals("", MCDPlatformHelper.getStoredPreferences("level"));
        MCDPlatformHelper.setStoredPreferences("level", "7");
        assertEquals("7", MCDPlatformHelper.getStoredPreferences("level"));
        MCDPlatformHelper.removeStoredPreferences("level");
        assertEquals("", MCDPlatformHelper.getStoredPreferences("level"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void aTabletIsALargeScreenAtLeast728dpWide() {
        // A large screen 1280dp wide passes the 728dp limit.
        assertTrue(MCDPlatformHelper.isTablet());
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-large-port")
    public void aLargeScreenNarrowerThan728dpIsNoTablet() {
        // 600dp is under the 728dp limit, so even a large screen is no tablet.
        assertFalse(MCDPlatformHelper.isTablet());
    }

    @Test
    public void languageStringsTellChineseScriptsApart() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("zh", "CN"));
            // Mainland China gives cn_zh, Singapore gives plain zh, and both get the Hans script
            // in the full tag; Taiwan gets Hant.
            assertEquals("cn_zh", MCDPlatformHelper.getLanguage());
            assertEquals("zh-Hans-CN", MCDPlatformHelper.getLanguageStr());
            Locale.setDefault(new Locale("zh", "SG"));
            assertEquals("zh", MCDPlatformHelper.getLanguage());
            assertEquals("zh-Hans-SG", MCDPlatformHelper.getLanguageStr());
            Locale.setDefault(new Locale("zh", "TW"));
            assertEquals("zh-Hant-TW", MCDPlatformHelper.getLanguageStr());
            Locale.setDefault(new Locale("en", "US"));
            assertEquals("en", MCDPlatformHelper.getLanguage());
            assertEquals("en-US", MCDPlatformHelper.getLanguageStr());
        } finally {
            // Restores the default locale so that later tests in the same process are not
            // affected.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void assetFilesOpenReadSeekAndClose() {
        // The expected text of the readme.txt asset; its length is the file length the helper must
        // report.
        String text = "Asset files that the engine reads through APKFileHelper.\n";
        assertTrue(APKFileHelper.hasFileAndroid("readme.txt"));
        assertFalse(APKFileHelper.hasFileAndroid("missing.txt"));
        assertNull(APKFileHelper.openFileAndroid("missing.txt"));

        APKFileHelper.APKFile file = APKFileHelper.openFileAndroid("readme.txt");
        // Opening sets length to the asset's size; reading 5 bytes fills the start of data and
        // moves position to 5.
        assertEquals(text.length(), file.length);
        APKFileHelper.readFileAndroid(file, 5);
        assertEquals("Asset", new String(file.data, 0, 5));
        assertEquals(5, file.position);

        // Seeking to 12 returns the new position; the next 4 bytes are "that", the word that
        // begins at offset 12.
        assertEquals(12, APKFileHelper.seekFileAndroid(file, 12));
        assertEquals(12, file.position);
        APKFileHelper.readFileAndroid(file, 4);
        assertEquals("that", new String(file.data, 0, 4));
        // Seeks are absolute: back to the start.
        assertEquals(0, APKFileHelper.seekFileAndroid(file, 0));
        // Asking for 70000 bytes from offset 0 grows the buffer to the requested 70000, while only
        // the file's bytes are filled in.
        APKFileHelper.readFileAndroid(file, 70000);
        assertEquals(70000, file.bufferSize);
        assertEquals(text, new String(file.data, 0, text.length()));

        // A stream may hand over fewer bytes than asked at a time.
        APKFileHelper.seekFileAndroid(file, 12);
        // Wraps the stream so that each read hands over at most 4 bytes; reading 8 must loop twice
        // to fill the buffer.
        file.is = new FilterInputStream(file.is) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 4));
            }
        };
        APKFileHelper.readFileAndroid(file, 8);
        assertEquals("that the", new String(file.data, 0, 8));
        // 12 plus the 8 bytes read gives position 20.
        assertEquals(20, file.position);

        APKFileHelper.closeFileAndroid(file);
        // Closing drops the stream and empties the buffer.
        assertNull(file.is);
        assertEquals(0, file.data.length);
    }
}
