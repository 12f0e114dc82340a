/*
 * Wraps the Play Billing client in one shared instance that loads a single subscription product
 * and starts its purchase flow. init() creates the instance, whose constructor connects to
 * billing; when setup succeeds and subscriptions are supported, RequestProducts fetches SKU
 * details asynchronously into mSkuDetailsList. purchaseSubscription looks the product up in that
 * list and launches the billing flow on the main activity, and the library reports the outcome to
 * onPurchasesUpdated, which shows an error dialog for each failure code. The static entry points
 * use the instance made by init(), and a purchase only finds its product after the details query
 * has answered.
 */
package com.quanevo.dominiapps.helperClasses;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DominiBillingClient implements PurchasesUpdatedListener {
    /**
     * Set once by init(); the static methods reach the client only through it.
     */
    private static DominiBillingClient mInstance;

    private BillingClient mBillingClient = null;
    /**
     * True after a successful setup and false again after a disconnect.
     */
    private boolean mIsBillingReady = false;
    /**
     * Empty until the details query answers, so a purchase started earlier reports "SKU not
     * found".
     */
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();

    private final String mSubscriptionSku = "com.quanevo.dominiapps.subscription";
    private final String TAG = "DominiBillingClient";


    public DominiBillingClient() {
        createBillingClient();
    }

    /**
     * Later calls keep the first instance, so the billing connection is made once.
     */
    public static void init() {

        if(mInstance != null)
        {
            return;
        }

        mInstance = new DominiBillingClient();
    }

    private static DominiBillingClient getSharedInstance() {
        return mInstance;
    }

    /**
     * Needs the App and main activity to exist; otherwise mBillingClient stays null and
     * isSubscriptionSupportedInternal returns false. The client is built on the application
     * context and registers this object as its purchase listener.
     */
    private void createBillingClient() {
        App app = App.getApp();

        if (app == null) {
            return;
        }

        MainActivity mainActivity = app.getAppActivity();

        if (mainActivity == null) {
            return;
        }

        mBillingClient = BillingClient.newBuilder(mainActivity.getApplicationContext())
                .enablePendingPurchases().setListener(this).build();

    // Setup results arrive asynchronously through the listener below.
    mBillingClient.startConnection(new BillingClientStateListener()
    {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult)
        {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                // The BillingClient is ready. You can query purchases here.

                if (isSubscriptionsSupported())
                {
                    RequestProducts();
                }

                // Marked ready even when subscriptions are unsupported and no products are
                // requested.
                mIsBillingReady = true;
            }
            else
            {
                // A failed setup is only logged; no retry is made here.
                Log.e(TAG, billingResult.getDebugMessage());
            }
        }

        @Override
        public void onBillingServiceDisconnected()
        {
            mIsBillingReady = false;
        }
    });
}

/**
 * Queries only the SUBS type for the one subscription SKU. A non-null response replaces
 * mSkuDetailsList whole; a null list is logged and the previous list is kept.
 */
private void RequestProducts()
{
    List<String> skuList = new ArrayList<> ();
    skuList.add(mSubscriptionSku);

    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
    mBillingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    // Process the result.

                    if(skuDetailsList != null)
                    {
                        Log.i(TAG, "Received " + skuDetailsList.size() + " products");

                        for(SkuDetails sku : skuDetailsList)
                        {
                            Log.i(TAG, sku.getSku());
                        }

                        mSkuDetailsList = new ArrayList<>(skuDetailsList);
                    }
                    else
                    {
                        Log.e(TAG, "No sku received!");
                    }

                }
            });
}

    /**
     * Reports false when the client was never built, instead of calling into it.
     */
    private boolean isSubscriptionSupportedInternal() {
        if (mBillingClient == null) {
            return false;
        }

        return mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public static boolean isSubscriptionsSupported()
    {
        return getSharedInstance().isSubscriptionSupportedInternal();
    }

    /**
     * Linear search returning the first entry with a matching SKU, or null when none matches.
     */
    private SkuDetails getProductBySku(String sku)
    {
        for (SkuDetails skuDetails : mSkuDetailsList)
        {
            if(skuDetails.getSku().equals(sku))
            {
                return skuDetails;
            }
        }

        return null;
    }

    /**
     * Returns null without an activity; makePurchase does not read the result either way.
     */
    private BillingResult launchBillingFlow(BillingFlowParams billingFlowParams)
    {
        MainActivity activity = ActivityHelper.getMainActivity();

        if(activity == null)
        {
            return null;
        }

        return getSharedInstance().mBillingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * When the product details are not loaded, a localized error plus the SKU is shown and no flow
     * starts.
     */
    private void makePurchase(String productId)
    {
        SkuDetails productDetails = getProductBySku(productId);

        if(productDetails == null)
        {
            ActivityHelper.showModalErrorDialog(App.getApp().getString(R.string.token_sku_not_found) + " " + productId, null);
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(productDetails)
                .build();

        launchBillingFlow(flowParams);

    }

    public static void purchaseSubscription()
    {
        getSharedInstance().makePurchase(getSharedInstance().mSubscriptionSku);
    }

    /**
     * Each known failure code shows its constant name as the dialog text, including a user cancel.
     * OK shows nothing and the purchase list is not read here; any unlisted code shows the
     * localized unknown-error text.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        switch (billingResult.getResponseCode())
        {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                ActivityHelper.showModalErrorDialog("BILLING_UNAVAILABLE",null);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                ActivityHelper.showModalErrorDialog("DEVELOPER_ERROR", null);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                ActivityHelper.showModalErrorDialog("ERROR",null);
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                ActivityHelper.showModalErrorDialog("FEATURE_NOT_SUPPORTED",null);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                ActivityHelper.showModalErrorDialog("ITEM_ALREADY_OWNED", null);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                ActivityHelper.showModalErrorDialog("ITEM_NOT_OWNED", null);
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                ActivityHelper.showModalErrorDialog("ITEM_UNAVAILABLE",  null);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                ActivityHelper.showModalErrorDialog("SERVICE_DISCONNECTED",  null);
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                ActivityHelper.showModalErrorDialog("SERVICE_TIMEOUT",  null);
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                ActivityHelper.showModalErrorDialog("SERVICE_UNAVAILABLE",  null);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                ActivityHelper.showModalErrorDialog("USER_CANCELED",  null);
                break;
            case BillingClient.BillingResponseCode.OK:

                break;
            default:
                ActivityHelper.showModalErrorDialog(App.getApp().getString(R.string.token_unknown_error),  null);
        }

    }
}
