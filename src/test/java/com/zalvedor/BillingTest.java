/*
 * Exercises the in-app billing commands through the launcher and reads the engine's answers. Each
 * test starts from a launcher with no billing helper and a store double holding three products.
 * Commands go in as JSON strings through host.command, and results come back as named responses
 * whose Type field is read here as 0 for success and 1 for failure. The tests cover the replies of
 * an unpaid flow, price formatting, a purchase refused on its signature, a missing billing
 * service, and commands sent before iab_init.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BillingTest extends GameTestBase {
    /**
     * A purchase record used both as the signed data of a consume and as the purchase data
     * returned from the purchase screen.
     */
    private static final String PURCHASE_JSON = "{\"orderId\":\"o1\",\"productId\":\"coins_100\",\"purchaseToken\":\"tok\"}";

    /** A new process: the launcher has no billing helper until iab_init. */
    @Before
    public void noHelperYet() throws Exception {
        // Tears down the shared singleton so that state left by an earlier test cannot make
        // iab_init look already done.
        GooglePlayIABConnect.getInstance().OnDestroy();
        // Prices are given in micro-units of the currency; gem's 5000 gives a price below one
        // cent, which the padding test relies on.
        host.store.addProduct("coins_100", "100 Coins", "$0.99", 990000, "USD");
        host.store.addProduct("gold", "Gold", "$12.99", 12990000, "USD");
        host.store.addProduct("gem", "Gem", "$0.01", 5000, "USD");
    }

    /**
     * Reads the Type of the single response with this name; 0 means success and 1 means failure in
     * these tests.
     */
    private int type(String response) throws Exception {
        return onlyResponse(response).getInt("Type");
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        int init = host.command("{\"Command\":\"iab_init\"}");
        assertEquals(0, type("iab_init_response"));
        JSONObject pending = onlyResponse("iab_pending_products_response");
        assertEquals(0, pending.getInt("Type"));
        assertEquals(0, pending.getInt("count"));
        // The pending-products answer is tied to the iab_init call through the command id that
        // host.command returned.
        assertEquals(init, pending.getInt("cbId"));

        // The unknown id is left out of the answer, and the list keeps the order of the request,
        // so gold comes before coins_100.
        host.command("{\"Command\":\"iab_request_products\",\"Products\":[\"gold\",\"unknown\",\"coins_100\"]}");
        JSONObject products = onlyResponse("iab_request_products_response");
        assertEquals(0, products.getInt("Type"));
        JSONArray list = products.getJSONArray("ProductList");
        assertEquals(2, list.length());
        JSONObject gold = list.getJSONObject(0);
        assertEquals("gold", gold.getString("ProductId"));
        assertEquals("Gold", gold.getString("ProductName"));
        assertEquals("$12.99", gold.getString("Price"));
        assertEquals("USD", gold.getString("Code"));
        // Micro-units divided by one million and shown to six decimals: 12990000 gives 12.990000,
        // and 990000 gives 0.990000.
        assertEquals("12.990000", gold.getString("PriceInCode"));
        assertEquals("0.990000", list.getJSONObject(1).getString("PriceInCode"));

        host.command("{\"Command\":\"iab_process_pending_transactions\"}");
        assertEquals(0, type("iab_process_pending_transactions_response"));
        assertEquals(0, onlyResponse("iab_process_pending_transactions_response").getJSONArray("PurchaseList").length());

        host.command("{\"Command\":\"iab_purchase\",\"SKU\":\"coins_100\"}");
        // The purchase screen is started as an intent-sender request with code 10001.
        assertEquals(10001, shadowOf(host.activity).getLastIntentSenderRequest().requestCode);
        host.answerScreens(Activity.RESULT_CANCELED, null);
        assertEquals(1, type("iab_purchase_response"));

        // Nothing was bought, so consuming this purchase answers Type 1.
        host.command("{\"Command\":\"iab_consume\",\"signedData\":" + JSONObject.quote(PURCHASE_JSON) + ",\"signature\":\"sig\"}");
        assertEquals(1, type("iab_consume_response"));
    }

    @Test
    public void shortPricesArePaddedToSixDecimals() throws Exception {
        host.command("{\"Command\":\"iab_init\"}");
        host.command("{\"Command\":\"iab_request_products\",\"Products\":[\"gem\"]}");
        JSONObject gem = onlyResponse("iab_request_products_response").getJSONArray("ProductList").getJSONObject(0);
        // 5000 micro-units is 0.005, which is padded to six decimals.
        assertEquals("0.005000", gem.getString("PriceInCode"));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        host.command("{\"Command\":\"iab_init\"}");
        host.command("{\"Command\":\"iab_purchase\",\"SKU\":\"coins_100\"}");
        // The screen reports a paid purchase with RESPONSE_CODE 0, but its signature does not
        // verify, so the purchase answer is still Type 1.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE_JSON).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        host.answerScreens(Activity.RESULT_OK, paid);
        assertEquals(1, type("iab_purchase_response"));
    }

    @Test
    public void withoutABillingServiceSetupFails() throws Exception {
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding to the billing intent resolves to a component with a null service, so setup
        // cannot reach billing.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "Billing"), null);
        host.command("{\"Command\":\"iab_init\"}");
        assertEquals(1, type("iab_init_response"));
        // When setup fails, iab_init answers Type 1 and never sends the pending-products answer.
        assertTrue(responses("iab_pending_products_response").isEmpty());
    }

    @Test
    public void iabCommandsBeforeInitAnswerNothing() {
        host.command("{\"Command\":\"iab_request_products\",\"Products\":[\"gold\"]}");
        host.command("{\"Command\":\"iab_process_pending_transactions\"}");
        host.command("{\"Command\":\"iab_purchase\",\"SKU\":\"gold\"}");
        host.command("{\"Command\":\"iab_consume\",\"signedData\":" + JSONObject.quote(PURCHASE_JSON) + "}");
        // No billing answer reaches the engine; the failure message lists every recorded native
        // call to show what did.
        assertTrue(ShadowMCDNativeCallbacks.calls().toString(), ShadowMCDNativeCallbacks.names().stream().noneMatch("appHandleSystemEvent"::equals));
    }
}
