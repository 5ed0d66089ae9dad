/*
 * Shares a link post for the "facebook_post" command and reports the outcome to the caller as a
 * JSON reply for callbackId. The "withoutDialog" flag picks the path: false shows the SDK share
 * dialog, true posts straight through ShareApi with no UI. Both paths build the same
 * ShareLinkContent from the "link", "name", "description" and "picture" keys and attach the same
 * three-way callback: success replies Type 0, cancel and error reply Type 1. An exception thrown
 * while reading the message or building content is only logged, so the caller gets no reply in
 * that case.
 */
package com.zalvedor.command;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalvedor.FacebookConnect;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import org.json.JSONObject;

public class FacebookPost implements MCDPlatformHelper.Command {

    @Override
    public String id() {
        return "facebook_post";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            MCDActivity activity = FacebookConnect.getInstance().getActivity();
            // getBoolean throws when "withoutDialog" is missing, which ends in the outer catch
            // with no reply.
            boolean withoutDialog = message.getBoolean("withoutDialog");
            if (!withoutDialog) {
                ShareDialog dialog = new ShareDialog(activity);
                // The callback is attached to the shared CallbackManager before show(), so the
                // result the dialog hands back through that manager reaches this listener.
                // callbackId is final so the listeners can capture it.
                dialog.registerCallback(FacebookConnect.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                            public void onCancel() {
                                JSONObject errResponse = new JSONObject();

                                try {
                                    // Response names the command, here "facebook_post_response",
                                    // so the caller can match the reply to its request kind.
                                    errResponse.put("Response", id() + "_response");
                                    errResponse.put("Type", 1);

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                                } catch (Exception err) {
                                    MCDLog.error(err.getMessage());
                                }
                            }

                            // The FacebookException's details are not forwarded; cancel and error
                            // produce the same Type 1 reply.
                            public void onError(FacebookException error) {
                                JSONObject errResponse = new JSONObject();

                                try {
                                    errResponse.put("Response", id() + "_response");
                                    errResponse.put("Type", 1);

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                                } catch (Exception err) {
                                    MCDLog.error(err.getMessage());
                                }
                            }

                            public void onSuccess(Sharer.Result result) {
                                JSONObject response = new JSONObject();

                                try {
                                    response.put("Response", id() + "_response");
                                    response.put("Type", 0);

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
                                } catch (Exception ex) {
                                    MCDLog.error(ex.getMessage());
                                }
                            }
                        }
                );

                // When the dialog cannot show link content, nothing is shown and no reply is sent
                // for callbackId.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    // Each of the four keys is required: a missing one throws after the callback
                    // is already registered, and the outer catch only logs it. Uri.parse turns the
                    // string values into the link and image URIs.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(message.getString("link"))).setContentTitle(message.getString("name")).setContentDescription(message.getString("description")).setImageUrl(Uri.parse(message.getString("picture"))).build();


                    dialog.show(linkContent);
                }
            } else {
                ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(message.getString("link"))).setContentTitle(message.getString("name")).setContentDescription(message.getString("description")).setImageUrl(Uri.parse(message.getString("picture"))).build();


                // This callback is passed straight to ShareApi, with no CallbackManager
                // registration.
                ShareApi.share(linkContent, new FacebookCallback<Sharer.Result>() {
                            public void onCancel() {
                                JSONObject errResponse = new JSONObject();

                                try {
                                    errResponse.put("Response", id() + "_response");
                                    errResponse.put("Type", 1);

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                                } catch (Exception err) {
                                    MCDLog.error(err.getMessage());
                                }
                            }

                            public void onError(FacebookException error) {
                                JSONObject errResponse = new JSONObject();

                                try {
                                    errResponse.put("Response", id() + "_response");
                                    errResponse.put("Type", 1);

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                                } catch (Exception err) {
                                    MCDLog.error(err.getMessage());
                                }
                            }

                            public void onSuccess(Sharer.Result result) {
                                JSONObject response = new JSONObject();

                                try {
                                    response.put("Response", id() + "_response");
                                    response.put("Type", 0);

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
                                } catch (Exception ex) {
                                    MCDLog.error(ex.getMessage());
                                }
                            }
                        }
                );
            }

        } catch (Exception ex) {
            // Only logged; unlike the publish-story command, no Type 1 reply is sent here.
            MCDLog.error(ex.getMessage());
        }
    }
}
