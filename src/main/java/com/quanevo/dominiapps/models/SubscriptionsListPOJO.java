/*
 * Subscription list that Gson builds through the SubscriptionsListDeserealizer registered in
 * NetworkService.
 */
package com.quanevo.dominiapps.models;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionsListPOJO {

    /**
     * The map starts empty, so it is never null after plain construction.
     */
    public Map<String, SubscriptionLengthPOJO> m_subscriptionsList = new HashMap<>();
}
