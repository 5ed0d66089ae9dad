/*
 * Handles mopub_init by reading ad unit keys and banner alignment, then initializing the MoPub SDK
 * with the banner key; all view setup happens in the initialization callback. That callback shows
 * the consent dialog when the SDK asks for it and builds a banner 50 dp high, or 90 dp on tablets.
 * It adds the banner across the full width of the activity's main layout and creates interstitial
 * and video ads only for non-empty keys. Every ad object is stored in the MopubConnect singleton
 * for the other mopub commands. The banner ends hidden with auto-refresh off until
 * mopub_set_visibility shows it.
 */
package com.zalvedor.command;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.MopubConnect;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;

public class MopubInit implements MCDPlatformHelper.Command
{
        @Override
        public String id()
        {
                return "mopub_init";
        }

        @Override
        public boolean runInUIThread()
        {
                return true;
        }

        @Override
        public void execute(JSONObject params, int callbackId)
        {
                Log.i("MOPUB", "mopub_init");
				
                try
                {
						final String bannerKey = params.has ("BannerKey") ? params.getString("BannerKey") : "";
						final String interstitialKey = params.has ("InterstitialKey") ? params.getString("InterstitialKey") : "";
						final String videoAdKey = params.has ("VideoAdKey") ? params.getString("VideoAdKey") : "";
						// Align defaults to 1. Only -2 places the banner at the bottom; any other
						// value leaves it at the top.
						final int align = params.has ("Align") ? params.getInt("Align") : 1;

						final MCDActivity activity = MopubConnect.getInstance().getActivity();
						
						// The SDK configuration is keyed by the banner ad unit and logs at debug
						// level.
						SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(bannerKey).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
						MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener()
						{
							@Override
							public void onInitializationFinished()
							{
								Log.i("MOPUB", "mopub_init success");
								
								PersonalInfoManager personalInfoManager;        

								// Obter administrador de informações pessoais
								personalInfoManager = MoPub.getPersonalInformationManager();        
        
								// The consent dialog loads and shows asynchronously. Banner setup
								// below continues without waiting for it, and a load failure is
								// ignored.
								if (personalInfoManager.shouldShowConsentDialog()) {
									personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
										@Override
										public void onConsentDialogLoaded() {
											if (personalInfoManager != null) {
												personalInfoManager.showConsentDialog();
											}
										}
	
										@Override
										public void onConsentDialogLoadFailed(MoPubErrorCode errorCode) {
										}                
									});                
								} 
							  
								MoPubView bannerView = new MoPubView(activity);

								// Chave do bloco de anúncios integrado via Mopub
								bannerView.setAdUnitId(bannerKey);

								// The banner starts loading and is registered with MopubConnect
								// before it is sized and attached.
								bannerView.loadAd();
								MopubConnect.getInstance().setBannerView(bannerView);
								int size= 50;                                   

								if(MCDPlatformHelper.isTablet())
								{
									size = 90;
								}
							
								// Converts dp to pixels for the screen density: 50 dp at density
								// 2.0 gives 100 pixels.
								size = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 
									size,
									activity.getResources().getDisplayMetrics()
								);

								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);

								// Centraliza o banner horizontalmente
								layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

								if(align == -2)
								{
									// Aligns at the bottom
									layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);					
								}

								// Adiciona o banner à exibição (ou atividade)
								activity.getMainLayout().addView(bannerView, layoutParams);
	
								// Invalidate requests a redraw of the main layout now that the
								// banner has been added.
								activity.getMainLayout().invalidate();
								

								// Intesticial
								if(!interstitialKey.isEmpty())
								{
									MoPubInterstitial interstitialView = new MoPubInterstitial(activity, interstitialKey);
									// MopubConnect itself receives the events of both the
									// interstitial and the video ad.
									interstitialView.setInterstitialAdListener(MopubConnect.getInstance());
									interstitialView.load();
									MopubConnect.getInstance().setInterstitialView(interstitialView);
								}

								// Video Ad
								if(!videoAdKey.isEmpty())
								{
									MoPubInterstitial videoAdView = new MoPubInterstitial(activity, videoAdKey);
									videoAdView.setInterstitialAdListener(MopubConnect.getInstance());
									videoAdView.load();
									MopubConnect.getInstance().setVideoAdView(videoAdView);
								}

								// The banner stays attached but invisible, with auto-refresh off;
								// mopub_set_visibility with Visibility 1 turns both on.
								bannerView.setAutorefreshEnabled(false);
								bannerView.setVisibility(View.INVISIBLE);						
	
							}// MoPub Done
						});
                }
                catch(Exception ex)
                {
                        // Only errors thrown before initializeSdk returns are caught here; code
                        // inside the initialization callback runs later, outside this catch.
                        MCDLog.error(ex.getMessage());
                }
        }       
}
