/*
 * Gson model of one subscription entry, holding its subscription_period string with no getter.
 */
package com.quanevo.dominiapps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionLengthPOJO {

    @SerializedName("subscription_period")
    @Expose
    private String m_subscriptionPeriod;
}
