// The host's part of a run under Robolectric (the device and system, not the project): it
// provides the media and the Play Store billing service the device would have, starts the
// launcher activity, plays the GL thread that Robolectric does not run, passes the engine's
// commands to MCDPlatformHelper and answers the screens that the game starts for a result.
package com.zalvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.PlayStoreBillingService;

import java.lang.reflect.Proxy;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameHost {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    /** GL calls draw nothing here. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final PlayStoreBillingService store;
    private Dialog shownDialog = null;
    private int shownNotifications = 0;

    private GameHost() {
        ShadowMCDNativeCallbacks.reset();
        Context app = RuntimeEnvironment.getApplication();
        // a device has its own ANDROID_ID; Robolectric's has none
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new Random().nextLong()));
        // Every media source here lasts 1000 ms and prepares with no delay, unlike a real player,
        // which reads the actual file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        store = new PlayStoreBillingService(app);
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        activity = controller.get();
        // The renderer gets a null GL and an empty EGLConfig here, where a device's GLSurfaceView
        // passes real ones.
        renderer().onSurfaceCreated(null, new EGLConfig() {});
        renderer().onSurfaceChanged(null, WIDTH, HEIGHT);
        frame();
    }

    /** Starts the launcher activity and draws its first frame. */
    public static GameHost start() {
        return new GameHost();
    }

    public MCDGLRenderer renderer() {
        return activity.m_GLSurfaceView.m_Renderer;
    }

    /** One frame of the GL thread. */
    public void frame() {
        renderer().onDrawFrame(GL);
    }

    /** The engine sends a command; the main looper then runs what it posted. */
    public int command(String json) {
        int id = MCDPlatformHelper.executeCommand(json);
        settle();
        return id;
    }

    /** Runs the main looper until background work (AsyncTask, threads) has had time to post. */
    public void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Answers every screen the game started for a result (sign-in, share, store) as a user would. */
    public void answerScreens(int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf((Activity) activity);
        // A store screen started through an IntentSender shows among the started activities too.
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            if (started.requestCode < 0) {
                continue;
            }
            System.out.println("android: screen " + started.intent + " answers " + resultCode);
            shadow.callOnActivityResult(started.requestCode, resultCode, data);
        }
        settle();
    }

    /** Prints what Android shows that it has not shown before. */
    public void show() {
        Intent started;
        while ((started = shadowOf((Activity) activity).getNextStartedActivity()) != null) {
            System.out.println("android: started " + started + " " + started.getExtras());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("android: dialog " + dialog.getClass().getSimpleName() + " showing");
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<Notification> notifications = shadowOf(manager).getAllNotifications();
        for (int i = shownNotifications; i < notifications.size(); i++) {
            Notification n = notifications.get(i);
            System.out.println("android: notification " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
        }
        shownNotifications = notifications.size();
    }

    /** The user leaves the game: pause, the surface goes while the GL thread quits, stop, destroy. */
    public void finish() throws InterruptedException {
        activity.finish();
        controller.pause();
        frame();
        Thread glThread = new Thread(() -> {
            while (!renderer().isQuitted()) {
                frame();
                sleep(5);
            }
        });
        glThread.start();
        activity.m_GLSurfaceView.surfaceDestroyed(activity.m_GLSurfaceView.getHolder());
        glThread.join();
        controller.stop().destroy();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
