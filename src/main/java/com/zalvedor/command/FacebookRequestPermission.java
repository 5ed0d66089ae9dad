/*
 * Makes sure the current user holds every permission named in the message's "permissions" array,
 * for the "facebook_request_permissions" command. If the current access token already grants them
 * all, it replies Type 0 at once with no login. Otherwise it registers a login callback on the
 * shared CallbackManager and starts a publish-permission login for the full list, and the callback
 * replies once the login ends. An exception while reading the message or checking the token is
 * logged and answered with Type 1.
 */
package com.zalvedor.command;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvedor.FacebookConnect;
import com.zalvedor.MCDActivity;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRequestPermission implements MCDPlatformHelper.Command {

    @Override
    public String id() {
        return "facebook_request_permissions";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        try {
            // activity is used only to start the login below.
            MCDActivity activity = FacebookConnect.getInstance().getActivity();
            // A missing "permissions" array throws into the outer catch, which replies Type 1.
            JSONArray permissions = message.getJSONArray("permissions");

            // permissionList is final because the login callback rereads it after the login
            // finishes. For ["a", "b"] it holds "a" then "b".
            final List<String> permissionList = new ArrayList<String>();
            for (int i = 0; i < permissions.length(); i++) {
                permissionList.add(permissions.getString(i));
            }

            // With nobody logged in, getCurrentAccessToken() returns null. The call then throws
            // into the outer catch, which replies Type 1.
            if (isSubsetOf(permissionList, AccessToken.getCurrentAccessToken().getPermissions())) {
                // An empty "permissions" array counts as already granted, since isSubsetOf returns
                // true for an empty subset.
                JSONObject response = new JSONObject();

                try {
                    response.put("Response", id() + "_response");
                    response.put("Type", 0);
                    MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
                } catch (Exception ex) {
                    MCDLog.error(ex.getMessage());
                }
            } else {
                // The callback is registered before logInWithPublishPermissions below, so it is in
                // place when the login result comes back through the shared CallbackManager.
                LoginManager.getInstance().registerCallback(FacebookConnect.getInstance().getCallbackManager(),
                    new FacebookCallback<LoginResult>() {
                        public void onCancel() {
                            try {
                                JSONObject errResponse = new JSONObject();
                                errResponse.put("Response", id() + "_response");
                                errResponse.put("Type", 1);

                                MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                            } catch (Exception ex) {
                                MCDLog.error(ex.getMessage());
                            }
                        }

                        // The exception's details are not forwarded; cancel and error give the
                        // same Type 1 reply.
                        public void onError(FacebookException exception) {
                            try {
                                JSONObject errResponse = new JSONObject();
                                errResponse.put("Response", id() + "_response");
                                errResponse.put("Type", 1);

                                MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", errResponse.toString(0), "");
                            } catch (Exception ex) {
                                MCDLog.error(ex.getMessage());
                            }
                        }

                        public void onSuccess(LoginResult result) {
                            try {
                                JSONObject response = new JSONObject();
                                response.put("Response", id() + "_response");
                                // The user may have declined some of the permissions.
                                response.put("Type", isSubsetOf(permissionList, result.getAccessToken().getPermissions()) ? 0 : 1);

                                MCDNativeCallbacks.appHandleSystemEvent(callbackId, "jni_cmd_response", response.toString(0), "");
                            } catch (Exception ex) {
                                MCDLog.error(ex.getMessage());
                            }
                        }
                    }
                );
                // Asks for the whole list, including permissions the token already had; the reply
                // comes later from the callback, not from execute.
                LoginManager.getInstance().logInWithPublishPermissions(activity, permissionList);
            }
        } catch (Exception ex) {
            // If sending the failure reply itself throws, that error is only logged.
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

    /**
     * Returns true when every string in subset appears in superset, stopping at the first missing
     * one. Example: subset ["a", "b"] against {"a"} stops at "b" and returns false; an empty
     * subset returns true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        boolean result = true;

        for (String s : subset) {
            if (!superset.contains(s)) {
                result = false;
                break;
            }
        }
        return result;
    }
}
