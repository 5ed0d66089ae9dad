/*
 * Static bridge between the engine and Android that keeps the Context passed to init and answers
 * device, locale, storage, preference and audio queries, forwarding the audio ones to shared
 * MCDMusic and MCDSound instances. Commands arrive as JSON strings whose "Command" field names an
 * entry in a registry built by init. executeCommand runs each command either directly on the
 * caller's thread or through a Handler bound to the thread that called init. Each dispatch gets a
 * new callback id, which is passed to the command and returned to the caller. Every method reads
 * statics set by init, so init must run first.
 */
package com.zalvedor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zalvedor.command.AttachImageToEmail;
import com.zalvedor.command.AudioEnd;
import com.zalvedor.command.CopyToClipboard;
import com.zalvedor.command.CreateWebView;
import com.zalvedor.command.DestroyWebView;
import com.zalvedor.command.HideSpinner;
import com.zalvedor.command.LoadWebViewURL;
import com.zalvedor.command.OpenURL;
import com.zalvedor.command.PauseAllSound;
import com.zalvedor.command.PauseMusic;
import com.zalvedor.command.PauseSound;
import com.zalvedor.command.PlayMusic;
import com.zalvedor.command.PreloadMusic;
import com.zalvedor.command.PreloadSound;
import com.zalvedor.command.ResumeAllSound;
import com.zalvedor.command.ResumeMusic;
import com.zalvedor.command.ResumeSound;
import com.zalvedor.command.RewindMusic;
import com.zalvedor.command.SaveToPhotoAlbum;
import com.zalvedor.command.SetMusicVolume;
import com.zalvedor.command.SetSoundVolume;
import com.zalvedor.command.SetWebViewPos;
import com.zalvedor.command.ShowDialog;
import com.zalvedor.command.ShowIMEKeyboard;
import com.zalvedor.command.ShowSpinner;
import com.zalvedor.command.StopAllSound;
import com.zalvedor.command.StopMusic;
import com.zalvedor.command.StopSound;
import com.zalvedor.command.UnloadSound;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONObject;

public class MCDPlatformHelper {
    /**
     * Path segment placed under the external storage root; with "/" as separator it is
     * "/Android/obb/", and getExternalStorageDir appends the package name to it.
     */
    public final static String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

    private static Context m_Context;
    public static MCDMusic m_MCDMusic;
    public static MCDSound m_MCDSound;

    private static Handler m_Handler;
    /**
     * Keyed by Command.id(); executeCommand and the Handler look commands up by the JSON "Command"
     * string, so an id must match that string exactly.
     */
    private static Hashtable<String, Command> m_Commands;
    /**
     * Pre-incremented before use, so the first id handed out is 1 and 0 stays free to mean that
     * nothing was dispatched.
     */
    private static int m_CallbackId;
    /**
     * Holds 0 until the engine reports a size through the setters; nothing here reads the real
     * display.
     */
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;


    /**
     * id() is the registry key, runInUIThread() picks Handler posting over a direct call, and
     * execute() gets the whole JSON object, "Command" key included, plus the callback id.
     */
    public static interface Command {
        String id();
        boolean runInUIThread();
        void execute(JSONObject parameter, int delegate);
    }

    public static void init(Context context) {
        m_Context = context;

        // A no-argument Handler binds to the Looper of the thread running init, so "UI thread"
        // commands run on whichever thread called init. The name is looked up again here, and any
        // failure, an unknown name included, is only logged.
        m_Handler = new Handler() {
            public void handleMessage(Message message) {
                try {
                    JSONObject obj = (JSONObject)message.obj;
                    String name = obj.getString("Command");
                    m_Commands.get(name).execute(obj, message.arg1);
                } catch (Exception e) {
                    MCDLog.error(e.getMessage());
                }
            }
        };

        m_MCDMusic = new MCDMusic(context);
        m_MCDSound = new MCDSound(context);

        // addCommand skips ids already present, so the first command registered under an id wins,
        // including over ones added later from elsewhere.
        m_Commands = new Hashtable<String, Command>();
        MCDPlatformHelper.addCommand(new ShowIMEKeyboard());
        MCDPlatformHelper.addCommand(new ShowDialog());
        MCDPlatformHelper.addCommand(new OpenURL());
        
        MCDPlatformHelper.addCommand(new PreloadSound());
        MCDPlatformHelper.addCommand(new UnloadSound());
        MCDPlatformHelper.addCommand(new StopSound());
        MCDPlatformHelper.addCommand(new PauseSound());
        MCDPlatformHelper.addCommand(new ResumeSound());
        MCDPlatformHelper.addCommand(new PauseAllSound());
        MCDPlatformHelper.addCommand(new ResumeAllSound());
        MCDPlatformHelper.addCommand(new StopAllSound());
        MCDPlatformHelper.addCommand(new SetSoundVolume());
        
        MCDPlatformHelper.addCommand(new PreloadMusic());
        MCDPlatformHelper.addCommand(new PlayMusic());
        MCDPlatformHelper.addCommand(new StopMusic());
        MCDPlatformHelper.addCommand(new PauseMusic());
        MCDPlatformHelper.addCommand(new ResumeMusic());
        MCDPlatformHelper.addCommand(new RewindMusic());
        MCDPlatformHelper.addCommand(new SetMusicVolume());
        MCDPlatformHelper.addCommand(new AudioEnd());
        
        MCDPlatformHelper.addCommand(new CreateWebView());
        MCDPlatformHelper.addCommand(new LoadWebViewURL());
        MCDPlatformHelper.addCommand(new SetWebViewPos());
        MCDPlatformHelper.addCommand(new DestroyWebView());

        MCDPlatformHelper.addCommand(new SaveToPhotoAlbum());
        MCDPlatformHelper.addCommand(new AttachImageToEmail());
        MCDPlatformHelper.addCommand(new CopyToClipboard());

        MCDPlatformHelper.addCommand(new ShowSpinner());
        MCDPlatformHelper.addCommand(new HideSpinner());
    }

    public static Context context() {
        return m_Context;
    }

    public static String getSaveDir() {
        ApplicationInfo appInfo = m_Context.getApplicationInfo();
        return appInfo.dataDir;
    }

    public static String getSourceDir() {
        ApplicationInfo appInfo = m_Context.getApplicationInfo();
        return appInfo.sourceDir;
    }

    public static String getExternalStorageDir() {
        // Example: a storage root of /storage/emulated/0 and package com.example.game give
        // /storage/emulated/0/Android/obb/com.example.game.
        return Environment.getExternalStorageDirectory().toString() + EXP_PATH + m_Context.getPackageName();
    }

    public static String genUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage(); 
    }

    public static String getDeviceID() {
        // sync runs only on the first call; later calls reuse the value the manager already holds.
        if (!OpenUDID_manager.isInitialized())
            OpenUDID_manager.sync(m_Context);
        return OpenUDID_manager.getOpenUDID();
    }

    public static boolean hasInternet() {
        try {
            ConnectivityManager conn = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Wi-Fi is checked before mobile data; either being connected returns true at once.
            NetworkInfo nWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo() returns null on devices without that radio.
            if (nWifi != null && nWifi.isConnected()) return true;

            NetworkInfo nMob = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (nMob != null && nMob.isConnected()) return true;
        } catch (Exception e) {
            // Any exception, such as a permission failure, ends here, and the method then reports
            // no connection.
            MCDLog.write("PlatformHelper.hasInternet() failed! Have you forgotten to add 'android.permission.ACCESS_WIFI_STATE' & 'android.permission.ACCESS_NETWORK_STATE'?");
        }
        return false;
    }

    public static void vibrateDevice(int duration) {
        try {
            Vibrator vibrator = (Vibrator) m_Context.getSystemService(Context.VIBRATOR_SERVICE);
            // The int duration is widened to the long milliseconds that vibrate expects; a failure
            // is logged and not thrown.
            vibrator.vibrate(duration);          // counted in milliseconds
        } catch (Exception e) {
            MCDLog.write("PlatformHelper.vibrateDevice() failed! Have you forgotten to add 'android.permission.VIBRATE'?");
        }
    }

    /* Sound & Music --------------------------------------------------------------------- */
    public static boolean isBackgroundMusicPlaying() {
        return m_MCDMusic.isBackgroundMusicPlaying();
    }

    public static float getBackgroundMusicVolume() {
        return m_MCDMusic.getBackgroundVolume();
    }

    public static float getEffectVolume() {
        return m_MCDSound.getEffectsVolume();
    }

    public static int playEffect(String filePath, boolean loop, float pitch, float pan, float gain) {
        return m_MCDSound.playEffect(filePath, loop, pitch, pan, gain);
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static AssetManager getAssetManager() {
        return m_Context.getAssets();
    }

    public static boolean checkClassIsExist(String classFullName) {
        try {
            // forName throws for an unknown class instead of returning null and initialises the
            // class it finds; errors other than ClassNotFoundException still propagate.
            Class<?> c = Class.forName(classFullName);
            return (c != null);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isTablet() {
        int screenLayout = m_Context.getResources().getConfiguration().screenLayout;
        // 728 dp is converted to pixels by screen density, for example 1456 px at density 2.0.
        int minTabletWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,728,m_Context.getResources().getDisplayMetrics());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        boolean wideEnough = metrics.widthPixels >= minTabletWidth;
        
        // This model skips the width test, but the size class below must still be large or xlarge.
        if("Kindle Fire".equals(Build.MODEL))
            wideEnough = true;
        
        // Tablet means size class large or xlarge and a display at least 728 dp wide; a large
        // screen narrower than that returns false.
        return ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
            (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) && wideEnough;
    }
    
    public static String getAppVersion() {
        // Stays "0.0" when the package lookup throws NameNotFoundException.
        String ret = "0.0";
        try {
            ret = m_Context.getPackageManager().getPackageInfo(m_Context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return ret;
    }

    public static String getLanguage() {
        String ret = Locale.getDefault().getLanguage();
        // Only zh with country CN is rewritten: zh_CN gives "cn_zh", while zh_TW gives plain "zh".
        if(ret.equals("zh") && Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
            ret = "cn_zh";
        }
        return ret;
    }

    public static String getLanguageStr() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // Simplified script covers CN, SG and MY and every other Chinese country gets Hant, so
        // zh_SG gives "zh-Hans-SG", zh_TW "zh-Hant-TW" and en_US "en-US"; an empty country leaves
        // a trailing "-", as in "en-".
        if(lang.equals("zh") && (country.equals("CN") || country.equals("SG") || country.equals("MY"))) {
            lang = "zh-Hans";
        }
        else if (lang.equals("zh")) {
            lang = "zh-Hant";
        }
        return lang + "-" + country;
    }

    public static void setScreenResolutionWidth(int w) {
        mScreenWidth = w;
    }

    public static void setScreenResolutionHeight(int h) {
        mScreenHeight = h;
    }

    public static int getScreenResolutionWidth() {
        return mScreenWidth;
    }

    public static int getScreenResolutionHeight() {
        return mScreenHeight;
    }

    public static String getStoredPreferences(String key) {
        String ret = "";
        try {
            String appName = m_Context.getPackageName();
            // Preferences live in a private file named after the package, shared by all three
            // preference methods.
            SharedPreferences prefs = m_Context.getSharedPreferences(appName, Context.MODE_PRIVATE);
            // A missing key, or any exception, yields the empty string, so a stored "" cannot be
            // told apart from an absent key.
            ret = prefs.getString(key, "");
        } catch (Exception e) {}
        return ret;
    }

    public static void setStoredPreferences(String key, String value) {
        try {
            String appName = m_Context.getPackageName();
            SharedPreferences prefs = m_Context.getSharedPreferences(appName, Context.MODE_PRIVATE);
            // commit writes synchronously before returning; its result and any exception are
            // discarded.
            prefs.edit().putString(key, value).commit();
        } catch (Exception e) {}
    }

    public static void removeStoredPreferences(String key) {
        try {
            String appName = m_Context.getPackageName();
            SharedPreferences prefs = m_Context.getSharedPreferences(appName, Context.MODE_PRIVATE);
            // Removing a key that is not stored leaves the file unchanged; errors are ignored.
            prefs.edit().remove(key).commit();
        } catch (Exception e) {}
    }

    /* Commands --------------------------------------------------------------------- */
	public static boolean addCommand(Command command) {
        // Returns false for null or for an id already registered, leaving the existing entry in
        // place.
        if (command == null)
            return false;

        if (m_Commands.containsKey(command.id()))
            return false;

        m_Commands.put(command.id(), command);
		return true;
	}

    /**
     * Returns the callback id, or 0 if the JSON cannot be parsed, lacks "Command" or names no
     * registered command. UI-thread commands are only queued, so the id comes back before they
     * run.
     */
    public static int executeCommand(String param) {
        try {
            JSONObject obj = new JSONObject(param);
            String name = obj.getString("Command");
            
            // An unknown command returns 0 before any id is used, so the counter advances only for
            // known commands.
            if (!m_Commands.containsKey(name))
                return 0;
                
            Command command = m_Commands.get(name);
            
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            // The id travels in arg1 so the Handler can pass the same value to execute.
            msg.arg1 = ++m_CallbackId;
            
            if (command.runInUIThread()) {
                m_Handler.sendMessage(msg);
            } else {
                // An exception thrown by a direct command is caught below, so the caller gets 0
                // even though an id was already used.
                command.execute(obj, msg.arg1);
            }
            return msg.arg1;
            
        } catch (Exception e) {
            MCDLog.error(e.getMessage());
        }
        return 0;
	}
}
