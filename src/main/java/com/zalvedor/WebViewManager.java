/*
 * Creates and positions web views, each stored under an integer ID, on top of the activity's main
 * layout. setContext must run first, because createWebView builds each entry with the stored
 * context and activity. Each entry's view stays hidden until loadUrl has attached it and its loads
 * have finished. A per-view client handles every navigation itself: it opens fbpage, appstore and
 * safari links outside the view, sends ingame links to native code, and counts ordinary loads, so
 * the view is revealed and its optional script URL loaded only once that count falls back to zero.
 */
package com.zalvedor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager
{
   private static WebViewManager instance = new WebViewManager();

   private MCDActivity mActivity;
   private Context mContext;

   ///
   /// holds information about webview
   ///
   class WebViewInfo
   {
      class NewWebViewClient extends WebViewClient
      {
         /**
          * Number of loads begun but not yet finished; the view is revealed when onPageFinished
          * brings it back to 0.
          */
         private int  running;
         private String js;

         NewWebViewClient(String jsCode)
         {
            running = 0;
            js = jsCode;
         }
         
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url)
         {
            String[] arr = url.split("://");

            if (arr.length == 0)
            {
               running++;
               
               view.loadUrl(url);
               return true;
            }

            if (arr.length == 1)
               return true;

            if (arr[0].equals("fbpage"))
            {
               String[] arr2 = arr[1].split("/");

               if (arr2.length == 0)
                  return true;

               // The page ID is the last path segment, 12345 in the example above; the app URL is
               // used when some activity handles it, otherwise the facebook.com web page is
               // opened.
               String id = arr2[arr2.length - 1];

               String facebookUrl = "fb://profile/" + id;

               Intent facebookApp = new Intent(Intent.ACTION_VIEW);
               facebookApp.setData(Uri.parse(facebookUrl));

               PackageManager pm = MCDPlatformHelper.context().getPackageManager();
               List<ResolveInfo> list = pm.queryIntentActivities(facebookApp, PackageManager.MATCH_DEFAULT_ONLY);

               if (list.size() == 0)
                  facebookApp.setData(Uri.parse("https://www.facebook.com/" + id));

               MCDPlatformHelper.context().startActivity(facebookApp);
               return true;
            }

            if (arr[0].equals("ingame"))
            {
               String[] arr2 = arr[1].split("/");

               if (arr2.length == 0)
                  return true;
               
               MCDNativeCallbacks.appHandleSystemEvent(0, "webview_ingame", arr2[arr2.length - 1], "");
               return true;
            }

            if (arr[0].equals("safari"))
            {
               String openUrl = "http://" + arr[1];
               
               try
               {
                  JSONObject json = new JSONObject();

                  json.put("Command", "mcd_open_url");
                  json.put("Url", openUrl);

                  MCDPlatformHelper.executeCommand(json.toString());
               }
               catch (JSONException exJson)
               {
                  Log.v("WebViewManager JSON Error", exJson.getMessage());
               }
               return true;
            }

            if (arr[0].equals("appstore"))
            {
               String[] arr2 = arr[1].split("/");

               if (arr2.length == 0)
                  return true;

               String id = arr2[arr2.length - 1];

               // Same pattern as fbpage: the market URL is used if an app handles it, otherwise
               // the Play Store web page for the same ID.
               String marketUrl = "market://details?id=" + id;

               Intent marketApp = new Intent(Intent.ACTION_VIEW);
               marketApp.setData(Uri.parse(marketUrl));

               PackageManager pm = MCDPlatformHelper.context().getPackageManager();
               List<ResolveInfo> list = pm.queryIntentActivities(marketApp, PackageManager.MATCH_DEFAULT_ONLY);
               
               if (list.size() == 0)
                  marketApp.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + id));

               MCDPlatformHelper.context().startActivity(marketApp);
               return true;
            }
            
            // Any other scheme loads in this view. The counter goes up first so the matching
            // onPageFinished does not reveal the view early, and returning true stops the view
            // from also loading the URL by itself.
            running++;
            
            view.loadUrl(url);
            return true;
         }
         
         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon)
         {
            // Uses max rather than an increment, so a load already counted in
            // shouldOverrideUrlLoading is not counted twice.
            running = Math.max(running, 1);//this is the first call, in case it wasn't called from shouldOverrideUrlLoading
         }

         @Override
         public void onPageFinished(WebView view, String url)
         {
            running--;

            // Example: the first load sets running to 1 and its finish drops it to 0, so the view
            // is shown at its stored rectangle and mShow lets setPosition take effect.
            if (running == 0)
            {
               mShow = true;
               view.setVisibility(WebView.VISIBLE);
               view.layout(mLeft, mTop, mLeft + mWidth, mTop + mHeight);

               // The script is loaded as a URL after each reveal, so it runs against the finished
               // page.
               if (js != null)
                  view.loadUrl(js);
            }
         }
      }

      private Context        mContext;          // activity context
      private MCDActivity    mActivity;         // MCore activity
      private WebView        mWebView;          // javascript enabled webview

      private RelativeLayout mLayout = null;    // layout for webview

      private boolean        mLoadedURL;
      /**
       * False until the first load completes and again after destroy; setPosition does nothing
       * while it is false.
       */
      private boolean        mShow;

      private int            mLeft;
      private int            mTop;
      private int            mWidth;
      private int            mHeight;


      public WebViewInfo(Context context, MCDActivity activity, int x, int y, int width, int height, String jsCode)
      {
         mContext   = context;
         mActivity  = activity;

         mLeft   = x;
         mTop = y;
         mWidth    = width;
         mHeight   = height;
         
         mShow = false;

         mLoadedURL     = false;

         mWebView = new WebView(mContext);
         mWebView.setVisibility(View.INVISIBLE);
         setupWebView(jsCode);
      }

      @SuppressLint("SetJavaScriptEnabled")
      private void setupWebView(String jsCode)
      {
         mWebView.setWebViewClient(new NewWebViewClient(jsCode));
      }
      
      public void loadUrl(String str)
      {
         if (!mLoadedURL)
         {
            mLoadedURL = true;

            // onLayout is left empty so the layout never repositions its child; the view's place
            // comes only from the explicit layout calls in onPageFinished and setPosition.
            mLayout = new RelativeLayout(mContext)
            {
               @Override
               protected void onLayout(boolean changed, int l, int t, int r, int b)
               {

               }
            };

            LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLayout.setLayoutParams(lp);

            mLayout.addView(mWebView);

            mActivity.getMainLayout().addView(mLayout);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(str);
         }
         else
         {
            mWebView.loadUrl(str);
         }
      }
      
      public void setPosition(int x, int y)
      {
         if (mShow)
         {
            mLeft   = x;
            mTop = y;
            
            mWebView.setVisibility(View.VISIBLE);

            // use position in case this item is moving or something like that
            if (mLeft != mWebView.getLeft() || mTop != mWebView.getTop())
            {
               // Re-layout happens only when the position changed; the size stays as given at
               // creation.
               mWebView.layout(mLeft, mTop, mLeft + mWidth, mTop + mHeight);
               mWebView.invalidate();
            }
         }
      }
      
      public void destroy()
      {
         mShow = false;

         if (mLayout != null)
         {
            mLayout.removeView(mWebView);
            mActivity.getMainLayout().removeView(mLayout);
         }
         // If loadUrl never ran, mLayout is null and only the WebView is destroyed; afterwards
         // mWebView is null, so this entry must not be used again.
         mWebView.destroy();

         mLayout  = null;
         mWebView = null;
      }
   };

   /**
    * Maps each caller-chosen ID to its web view; loadUrl, setPosition and destroy ignore IDs that
    * are not present.
    */
   private Map<Integer, WebViewInfo> mWebViewMap = new HashMap<Integer, WebViewInfo>();

   public void setContext(Context context, MCDActivity activity)
   {
      mContext = context;
      mActivity = activity;
   }
   
   public static WebViewManager getInstance()
   {
      return instance;
   }

   public void loadUrl(int ID, String url)
   {
      if (mWebViewMap.containsKey(ID))
      {
         WebViewInfo webViewInfo = mWebViewMap.get(ID);
         webViewInfo.loadUrl(url);
      }
   }

   public void setPosition(int ID, int x, int y)
   {
      if (mWebViewMap.containsKey(ID))
      {
         WebViewInfo webViewInfo = mWebViewMap.get(ID);
         webViewInfo.setPosition(x, y);
      }
   }

   public void destroy(int ID)
   {
      if (mWebViewMap.containsKey(ID))
      {
         WebViewInfo webViewInfo = mWebViewMap.get(ID);
         webViewInfo.destroy();

         // The entry is removed after destroy so later calls with this ID do nothing.
         mWebViewMap.remove(ID);
      }
   }

   public void createWebView(int id, int x, int y, int wd, int ht, String jsCode)
   {
      WebViewInfo newWebInfo = new WebViewInfo(mContext, mActivity, x, y, wd, ht, jsCode);
      mWebViewMap.put(id, newWebInfo);
   }
}
