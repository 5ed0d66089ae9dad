/*
 * Publishes an Open Graph story for the "facebook_publish_story" command and replies to callbackId
 * with its outcome. The message's "action" becomes the action type, and each key/value in the
 * "target" object becomes a string property of one Open Graph object, filed under the first target
 * key. The content is shared through ShareApi with no dialog; success replies Type 0 plus the post
 * id as "ActionID", while cancel, error or an exception while building replies Type 1.
 */
package com.zalvedor.command;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.util.Iterator;

import org.json.JSONObject;

public class FacebookPublishStory implements MCDPlatformHelper.Command {

    private Bundle params = null;

    @Override
    public String id() {
        return "facebook_publish_story";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            String action = message.getString("action");
            // type joins user and action with a slash, e.g. user "me" and action "games.celebrate"
            // give "me/games.celebrate".
            String type = message.getString("user") + "/" + action;
            // getString and getJSONObject throw on a missing key. That lands in the outer catch,
            // which replies Type 1.
            JSONObject target = message.getJSONObject("target");

            if ((type == null) || (target == null)) {
                JSONObject errResponse = new JSONObject();
                try {
                    errResponse.put("Response", id() + "_response");
                    errResponse.put("Type", 1);
                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                } catch (Exception err) {
                    MCDLog.error(err.getMessage());
                }
            } else {
                ShareOpenGraphObject.Builder objBuilder = new ShareOpenGraphObject.Builder();
                // targetType is the first key the iterator yields; it names both the action's
                // object property and the preview property.
                String targetType = null;
                Iterator<String> targetKeys = target.keys();

                // Every target entry is copied as a string. For target {"game": "g1"}, the object
                // gets game=g1 and targetType becomes "game".
                while (targetKeys.hasNext()) {
                    String key = targetKeys.next();

                    if (targetType == null)
                        targetType = key;

                    objBuilder.putString(key, target.getString(key));
                }
                ShareOpenGraphObject object = objBuilder.build();

                // The action carries the built object under targetType, so with the example above
                // the action has property "game" holding the object.
                ShareOpenGraphAction.Builder actionBuilder = new ShareOpenGraphAction.Builder().setActionType(action).putObject(targetType, object);
                ShareOpenGraphAction actionObject = actionBuilder.build();

                // Reusing targetType points the preview at the object property just set on the
                // action.
                ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName(targetType)
                    .setAction(actionObject)
                    .build();

                // The callback is passed straight to ShareApi, with no CallbackManager
                // registration.
                ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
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

                            // The error's details are dropped; the caller sees the same Type 1
                            // reply as on cancel.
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
                                    // The caller receives the post id from the result under
                                    // "ActionID"; no other reply in this command carries extra
                                    // fields.
                                    response.put("ActionID", result.getPostId());

                                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
                                } catch (Exception err) {
                                    MCDLog.error(err.getMessage());
                                }
                            }
                        }
                );
            }
        } catch (Exception ex) {
            // A failure here still answers the caller: the error is logged and a Type 1 reply is
            // sent; if that send fails too, it is only logged.
            MCDLog.error(ex.getMessage());
            try {
                JSONObject errResponse = new JSONObject();
                errResponse.put("Response", id() + "_response");
                errResponse.put("Type", 1);
                MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
            } catch (Exception err) {
                MCDLog.error(err.getMessage());
            }
        }
    }

}
