/*
 * Keeps the activity and platform string for the analytics integration, hands its command objects
 * to MCDPlatformHelper, and fetches the advertising ID on a background thread. onStart and onStop
 * reach the Countly SDK only after setInited(true). getAdvertisingID returns null until the worker
 * finishes, or for good if the lookup fails.
 */
package com.zalvedor;

import android.content.Context;

import com.zalvedor.command.CountlyInit;
import com.zalvedor.command.CountlyRecordEvent;

import ly.count.android.api.Countly;

public class CountlyConnect {
    private static CountlyConnect   instance = new CountlyConnect();    //Singleton
    private MCDActivity             activity = null;
    private boolean 				mInited = false;
    /**
     * volatile so that the ID written by the worker thread is seen by callers on other threads.
     */
    private volatile String			advertisingID = null;
    private String 					platform = null;
    public void init(MCDActivity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Reflection keeps this working when the Play services ads library is absent:
                    // the lookup then throws, the empty catch swallows it, and advertisingID stays
                    // null.
                    Class<?> adClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    if (adClass != null) {
                        // The worker reads the activity back through the singleton, so init must
                        // be called on getInstance().
                        Context context = CountlyConnect.getInstance().getActivity().getApplicationContext();
                        Object adInfoObj = adClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class)
                                .invoke(adClass, context);
                        Object id = adInfoObj.getClass().getMethod("getId").invoke(adInfoObj);
                        advertisingID = (String)id;
                    }
                } catch (Exception e)  {
                }
            }
        }).start();
        MCDPlatformHelper.addCommand(new CountlyInit());
        MCDPlatformHelper.addCommand(new CountlyRecordEvent());
    }

    public void setInited(boolean inited) {
        mInited = inited;
    }

    public void onStart() {
        if(mInited) {
            Countly.sharedInstance().onStart();
        }
    }

    public void onStop() {
        if(mInited) {
            Countly.sharedInstance().onStop();
        }
    }

    public String getAdvertisingID() {
		return advertisingID;
	}

	public String getPlatform() {
		return platform;
	}
    public MCDActivity getActivity() {
        return activity;
    }
    public static CountlyConnect getInstance() {
        return instance;
    }
}
