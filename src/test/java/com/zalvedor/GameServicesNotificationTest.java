/*
 * Exercises the game's sign-in, cloud save and notification commands under Robolectric. Each test
 * sends JSON commands through the host that GameTestBase starts. It then checks the engine's
 * recorded answers by name, the shadow notification and alarm managers, or the service the app
 * starts. Cloud save and load need an earlier gameservices_login; without it no answer is
 * recorded. A push goes in as a broadcast, and the service it starts is only recorded, so push()
 * builds that service and runs it by hand.
 */
package com.zalvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.Games;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class GameServicesNotificationTest extends GameTestBase {

    /**
     * Reads the notifications the shadow NotificationManager holds. Tests read get(0), and
     * cancelAll on the real manager empties this list before an emptiness check.
     */
    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void gameServicesSignInUnlockAndSaveToTheCloud() throws Exception {
        // Status is asked once before and once after login, so the two answers in order show the
        // change: Type 1 before sign-in, 0 after.
        host.command("{\"Command\":\"cloud_save_status\"}");
        host.command("{\"Command\":\"gameservices_login\"}");
        host.command("{\"Command\":\"cloud_save_status\"}");
        List<JSONObject> status = responses("cloud_save_status_response");
        assertEquals(1, status.get(0).getInt("Type"));
        assertEquals(0, status.get(1).getInt("Type"));

        // The unlock is checked twice: in the engine's answer and in Games.Achievements itself.
        host.command("{\"Command\":\"gameservices_get_achievement\",\"achievementId\":\"first_win\"}");
        assertEquals(0, onlyResponse("gameservices_get_achievement_response").getInt("Type"));
        assertTrue(Games.Achievements.isUnlocked("first_win"));

        File save = new File(host.activity.getFilesDir(), "save.dat");
        File loaded = new File(host.activity.getFilesDir(), "loaded.dat");
        byte[] bytes = {1, 2, 3, 42};
        Files.write(save.toPath(), bytes);
        host.command("{\"Command\":\"cloud_save\",\"path\":\"" + save + "\",\"name\":\"slot1\"}");
        // Cloud save finishes in the background, so its answer is waited for rather than expected
        // after the settle inside command.
        assertTrue(host.waitFor(() -> responses("cloud_save_response").size() == 1));
        JSONObject saved = onlyResponse("cloud_save_response");
        assertEquals(0, saved.getInt("Type"));
        assertEquals(-1, saved.getInt("cbId"));

        // Loading the same slot name into a different file and comparing the bytes shows a full
        // round trip, not a file left in place.
        host.command("{\"Command\":\"cloud_load\",\"path\":\"" + loaded + "\",\"name\":\"slot1\"}");
        assertTrue(host.waitFor(() -> responses("cloud_load_response").size() == 1));
        assertEquals(0, onlyResponse("cloud_load_response").getInt("Type"));
        assertArrayEquals(bytes, Files.readAllBytes(loaded.toPath()));
    }

    @Test
    public void cloudSavesBeforeSignInAnswerNothing() throws Exception {
        File save = new File(host.activity.getFilesDir(), "save.dat");
        Files.write(save.toPath(), new byte[] {7});
        host.command("{\"Command\":\"cloud_save\",\"path\":\"" + save + "\",\"name\":\"early\"}");
        host.command("{\"Command\":\"cloud_load\",\"path\":\"" + save + "\",\"name\":\"early\"}");
        // settle gives any background work five rounds of the looper, so the empty lists mean no
        // answer was posted.
        host.settle();
        assertTrue(responses("cloud_save_response").isEmpty());
        assertTrue(responses("cloud_load_response").isEmpty());
    }

    @Test
    public void theRegistrationIdIsStoredAndReused() throws Exception {
        // The first init registers in the background, so its answer is waited for. The second init
        // reuses the stored id and answers within its own command call, which is why there are
        // already 2 answers right after it.
        host.command("{\"Command\":\"notification_init\",\"senderID\":\"4321\"}");
        assertTrue(host.waitFor(() -> responses("notification_register_response").size() == 1));
        int second = host.command("{\"Command\":\"notification_init\",\"senderID\":\"4321\"}");
        List<JSONObject> answers = responses("notification_register_response");
        assertEquals(2, answers.size());
        // Only the first answer's Type is checked. The id must begin with the sender ID, and the
        // second answer repeats it under the second command's cbId.
        assertEquals(1, answers.get(0).getInt("Type"));
        String id = answers.get(0).getString("id");
        assertTrue(id.startsWith("4321"));
        assertEquals(id, answers.get(1).getString("id"));
        assertEquals(second, answers.get(1).getInt("cbId"));

        // An app update drops the stored id: the next init registers again.
        host.activity.getSharedPreferences("com.zalvedor", Context.MODE_PRIVATE).edit().putInt("appVersion", 0).commit();
        host.command("{\"Command\":\"notification_init\",\"senderID\":\"4321\"}");
        assertTrue(host.waitFor(() -> responses("notification_register_response").size() == 3));
        assertNotEquals(id, responses("notification_register_response").get(2).getString("id"));
    }

    @Test
    public void aLocalNotificationIsPostedWhenItsAlarmFires() {
        // When is given in seconds and the alarm must fire at When times 1000 ms: 2000000000 s
        // becomes 2000000000000 ms. The long literals keep that expected value from overflowing
        // int.
        host.command("{\"Command\":\"notification_send_local_notification\",\"When\":2000000000,\"Title\":\"Lives\",\"Msg\":\"Full again\"}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(2000000000L * 1000L, alarm.getTriggerAtMs());
        // Firing the alarm by hand delivers its intent, and settle lets the receiver post the
        // notification before it is read.
        alarms.fireAlarm(alarm);
        host.settle();
        Notification notification = notifications().get(0);
        assertEquals("Lives", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Broadcasts a push with the app's category and a fixed message. A null messageType leaves the
     * extra out, which is the plain-message case. The broadcast must start GcmIntentService, and
     * that start is only recorded, so the service is built from the recorded intent and
     * handleIntent is called directly.
     */
    private void push(String messageType) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.zalvedor").putExtra("message", "Come back!");
        if (messageType != null) {
            push.putExtra("message_type", messageType);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        host.settle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheGame() {
        push(null);
        Notification notification = notifications().get(0);
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent inside the PendingIntent shows where a tap on the notification leads.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void pushErrorsAndDeletionsAreShownAndUnknownTypesAreNot() {
        push("send_error");
        assertTrue(notifications().get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: "));
        push("deleted_messages");
        assertTrue(notifications().get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Deleted messages on server: "));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the later emptiness check show that an unknown type posts nothing
        // new.
        manager.cancelAll();
        push("unknown_type");
        assertTrue(notifications().isEmpty());
    }
}
