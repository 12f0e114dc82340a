/*
 * Retrofit endpoint that sends a GET to the getAvailableSubscriptions path under NetworkService's
 * base URL and decodes the body as a SubscriptionsListPOJO.
 */
package com.quanevo.dominiapps.interfaces;

import com.quanevo.dominiapps.models.SubscriptionsListPOJO;
import com.quanevo.dominiapps.serverElements.NetworkService;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SubscriptionsListApi {
    @GET(NetworkService.Func.GET_AVAILABLE_SUBSCRIPTIONS)
    Call<SubscriptionsListPOJO> getSubscriptionsList();
}
