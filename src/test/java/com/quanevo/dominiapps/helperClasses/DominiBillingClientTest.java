/*
 * Checks how DominiBillingClient reports billing problems through the dialogInfoMsg dialog.
 * shownError idles, returns the dialog's second text (the message between title and OK) and closes
 * it with OK, so the next call starts with no dialog; it returns null when none appeared.
 */
package com.quanevo.dominiapps.helperClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;

import org.junit.Test;

import java.util.List;

import stubserver.RunApp;

public class DominiBillingClientTest extends AppTestBase {

    private String shownError() throws Exception {
        RunApp.idle(50);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialogInfoMsg");
        if (dialog == null) {
            return null;
        }
        List<String> texts = RunApp.texts(dialog.getView());
        // Closing the dialog matters: otherwise the next lookup would find this same dialog again.
        dialog.getView().findViewById(R.id.okBtn).performClick();
        RunApp.idle(50);
        return texts.get(1);
    }

    @Test
    public void withoutPlayBillingThePurchaseFindsNoProduct() throws Exception {
        launchWith();
        // With no billing service available, subscriptions report unsupported and the purchase
        // cannot find its product.
        assertFalse(DominiBillingClient.isSubscriptionsSupported());
        DominiBillingClient.purchaseSubscription();
        assertEquals("SKU not found: com.quanevo.dominiapps.subscription", shownError());
    }

    @Test
    public void purchaseUpdatesShowTheirCodeAndNothingForOk() throws Exception {
        launchWith();
        DominiBillingClient client = new DominiBillingClient();
        // 99 is not a named response code, so its message falls back to "Unknown error"; the other
        // codes show their constant names.
        int[] codes = {BillingResponseCode.USER_CANCELED, BillingResponseCode.ITEM_ALREADY_OWNED,
                BillingResponseCode.SERVICE_TIMEOUT, 99};
        String[] texts = {"USER_CANCELED", "ITEM_ALREADY_OWNED", "SERVICE_TIMEOUT", "Unknown error"};
        for (int i = 0; i < codes.length; i++) {
            client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(codes[i]).build(), null);
            assertEquals(texts[i], shownError());
        }
        // OK with a null purchase list shows no dialog.
        client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), null);
        assertNull(shownError());
    }
}
