/*
 * Consumes an in-app purchase for the "iab_consume" command, rebuilding the purchase from the
 * message's "signedData" and "signature" strings. The billing helper runs the consume
 * asynchronously and hands the result to ConsumeListener, which holds callbackId and the message
 * strings until then. Success replies Type 0 and echoes SignedData, Signature and VerificationId;
 * failure replies Type 1.
 */
package com.zalvedor.command;

import com.zalvedor.GooglePlayIABConnect;
import com.zalvedor.MCDLog;
import com.zalvedor.MCDNativeCallbacks;
import com.zalvedor.MCDPlatformHelper;
import com.zalvedor.util.IabHelper;
import com.zalvedor.util.IabResult;
import com.zalvedor.util.Purchase;

import org.json.JSONObject;

public class GooglePlayIABConsume implements MCDPlatformHelper.Command {

    /**
     * A non-static inner class, so id() here resolves to the enclosing command's id and the
     * reply's Response is "iab_consume_response". Its fields keep the request data for the later
     * callback.
     */
    private class ConsumeListener implements IabHelper.OnConsumeFinishedListener {
        private int mCallbackId;
        private String mSignedData;
        private String mSignature;
        private String mVerificationId;

        public ConsumeListener(int callbackId,
                               String signedData,
                               String signature,
                               String verificationId) {
            mCallbackId = callbackId;
            mSignedData = signedData;
            mSignature = signature;
            mVerificationId = verificationId;
        }

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Check success
            if (result.isSuccess()) {
                try {
                    JSONObject response = new JSONObject();
                    response.put("Response", id() + "_response");
                    response.put("Type", 0);
                    response.put("SignedData", mSignedData);
                    response.put("Signature", mSignature);
                    // verificationId is not given to the billing helper; it only travels from the
                    // message back to the caller in this reply.
                    response.put("VerificationId", mVerificationId);

                    MCDNativeCallbacks.appHandleSystemEvent(
                            mCallbackId,
                            "jni_cmd_response",
                            response.toString(0),
                            "");
                }
                catch (Exception ex) {
                    MCDLog.error(ex.getMessage());
                }
            }
            else {
                try {
                    JSONObject response = new JSONObject();
                    response.put("Response", id() + "_response");
                    // The failed reply carries no purchase data.
                    response.put("Type", 1);

                    MCDNativeCallbacks.appHandleSystemEvent(
                            mCallbackId,
                            "jni_cmd_response",
                            response.toString(0),
                            "");
                }
                catch (Exception ex) {
                    MCDLog.error(ex.getMessage());
                }
            }
        }
    };

    @Override
    public String id() {
        return "iab_consume";
    }

    @Override
    public boolean runInUIThread() {
        return true;
    }

    @Override
    public void execute(JSONObject message, final int callbackId) {

        // Each key is optional; an absent one stays the empty string and is still passed on.
        String signedData = "";
        String signature = "";
        String verificationId = "";

        try {
            if (message.has("signedData")) {
                signedData = message.getString("signedData");
            }

            if (message.has("signature")) {
                signature = message.getString("signature");
            }

            if (message.has("verificationId")) {
                verificationId = message.getString("verificationId");
            }

            GooglePlayIABConnect.getInstance().getActivity();

            // The item type passed is always "inapp".
            Purchase purchase = new Purchase("inapp", signedData, signature);

            GooglePlayIABConnect.getInstance().getHelper().consumeAsync(
                    purchase,
                    new ConsumeListener(callbackId, signedData, signature, verificationId));

        } catch (Exception ex) {
            // Only logged: if building the purchase or starting the consume throws, the listener
            // is never called and the caller gets no reply.
            MCDLog.error(ex.getMessage());
        }
    }
}
