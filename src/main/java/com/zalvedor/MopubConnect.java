/*
 * Holds one shared set of MoPub ad objects for an activity and reports video-ad events to native
 * code. init stores the activity and registers the MoPub command objects with MCDPlatformHelper.
 * When the Unity Ads adapter class can be found, init also hands it the activity through
 * reflection. The banner, interstitial and video-ad objects are supplied through the setters, and
 * the lifecycle methods act only on those that are non-null. As the interstitial listener, each
 * callback compares its argument with the stored video-ad object and only for that one sends a
 * JSON response through MCDNativeCallbacks.
 */
package com.zalvedor;

import android.app.Activity;

import com.zalvedor.command.MopubDisable;
import com.zalvedor.command.MopubInit;
import com.zalvedor.command.MopubLoadVideoAd;
import com.zalvedor.command.MopubSetAlignment;
import com.zalvedor.command.MopubSetVisibility;
import com.zalvedor.command.MopubShowInterstitial;
import com.zalvedor.command.MopubShowVideoAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class MopubConnect implements MoPubInterstitial.InterstitialAdListener
{
   private static MopubConnect instance = new MopubConnect();

   private MCDActivity activity = null;

   private MoPubView mBannerView = null;
   private MoPubInterstitial mInterstitialView = null;
   private MoPubInterstitial mVideoAdView = null;
   /**
    * Defaults to true and is only stored and returned here, through setEnabled and getEnabled.
    */
   private boolean mEnabled = true;

   public void init(MCDActivity activity)
   {
      // Must run before any dismissal callback, since onInterstitialDismissed posts its reload
      // through this activity.
      this.activity = activity;

      MCDPlatformHelper.addCommand(new MopubInit());
      MCDPlatformHelper.addCommand(new MopubSetVisibility());
      MCDPlatformHelper.addCommand(new MopubSetAlignment());
      MCDPlatformHelper.addCommand(new MopubShowInterstitial());
      MCDPlatformHelper.addCommand(new MopubLoadVideoAd());
      MCDPlatformHelper.addCommand(new MopubShowVideoAd());
      MCDPlatformHelper.addCommand(new MopubDisable());
      
      try
      {
         // Class.forName throws when the adapter is not linked in; the empty catch swallows that
         // and any reflection failure, so init still completes.
         Class<?> unityInterstitialClass = Class.forName("com.mopub.mobileads.UnityAdsInterstitial");
         if (unityInterstitialClass != null)
         {
            Method m = unityInterstitialClass.getDeclaredMethod("changeActivity", Activity.class);
            m.invoke(unityInterstitialClass, activity);
         }
      }
      catch (Exception e) { }
   }

   public MCDActivity getActivity()
   {
      return activity;
   }

   public void setBannerView(MoPubView bannerView)
   {
      mBannerView = bannerView;
   }

   public MoPubView getBannerView()
   {
      return mBannerView;
   }

   public void setInterstitialView(MoPubInterstitial interstitialView)
   {
      mInterstitialView = interstitialView;
   }

   public MoPubInterstitial getInterstitialView()
   {
      return mInterstitialView;
   }

   public void setVideoAdView(MoPubInterstitial videoAdView)
   {
      mVideoAdView = videoAdView;
   }

   public MoPubInterstitial getVideoAdView()
   {
      return mVideoAdView;
   }

   public void onResume()
   {
      // Re-enables banner auto-refresh when the host resumes; nothing happens if no banner was
      // set.
      if (mBannerView != null)
         mBannerView.setAutorefreshEnabled(true);
   }

   public void onDestroy()
   {
      // Destroys each ad object that was supplied and skips unset ones.
      if (mBannerView != null)
         mBannerView.destroy();

      if (mInterstitialView != null)
         mInterstitialView.destroy();

      if (mVideoAdView != null)
         mVideoAdView.destroy();
   }

   public static MopubConnect getInstance()
   {
     return instance;
   }

   public void setEnabled(boolean enabled)
   {
      this.mEnabled = enabled;
   }

   public boolean getEnabled()
   {
      return mEnabled;
   }

   @Override
   public void onInterstitialLoaded(MoPubInterstitial interstitial)
   {
      // Only the video-ad object produces a response, so a loaded ordinary interstitial is
      // ignored. The ready response carries Type 0 here and Type 1 from onInterstitialFailed, so
      // the native side tells success from failure by Type alone.
      if (interstitial == mVideoAdView)
      {
         try
         {
            JSONObject json = new JSONObject();
            json.put("Response", "mopub_videoad_ready_response");
            json.put("Type", 0);
            
            // toString(0) gives the compact one-line JSON form; a JSONException from put or
            // toString lands in the catch and is only logged.
            String jsonData = json.toString(0);
            MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", jsonData, "");
         }
         catch (Exception e)
         {
            MCDLog.error(e.getMessage());
         }
      }
   }

   @Override
   public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
   {
      // A failure reuses the ready response name, marked with Type 1 rather than a separate
      // response.
      if (interstitial == mVideoAdView)
      {
         try
         {
            JSONObject json = new JSONObject();
            json.put("Response", "mopub_videoad_ready_response");
            json.put("Type", 1);
            
            String jsonData = json.toString(0);
            MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", jsonData, "");
         }
         catch (Exception e)
         {
            MCDLog.error(e.getMessage());
         }
      }
   }

   @Override
   public void onInterstitialShown(MoPubInterstitial interstitial)
   {
      // Sent once the video ad is on screen.
      if (interstitial == mVideoAdView)
      {
         try
         {
            JSONObject json = new JSONObject();
            json.put("Response", "mopub_videoad_appear_response");
            json.put("Type", 0);
            
            String jsonData = json.toString(0);
            MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", jsonData, "");
         }
         catch (Exception e)
         {
            MCDLog.error(e.getMessage());
         }
      }
   }
   
   @Override
   public void onInterstitialClicked(MoPubInterstitial interstitial)
   {
   }

   @Override
   public void onInterstitialDismissed(final MoPubInterstitial interstitial)
   {
      // The dismissed response is sent only for the video ad, but the reload below runs for any
      // dismissed interstitial.
      if (interstitial == mVideoAdView)
      {
         try
         {
            JSONObject json = new JSONObject();
            json.put("Response", "mopub_videoad_dismissed_response");
            json.put("Type", 0);
            
            String jsonData = json.toString(0);
            MCDNativeCallbacks.appHandleSystemEvent(-1, "jni_cmd_response", jsonData, "");
         }
         catch (Exception e)
         {
            MCDLog.error(e.getMessage());
         }
      }
      // load is posted to the UI thread through the activity, so a new ad is fetched after every
      // dismissal and the next show call has one to display; activity must be non-null here.
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            interstitial.load();
         }
      });
   }
}
