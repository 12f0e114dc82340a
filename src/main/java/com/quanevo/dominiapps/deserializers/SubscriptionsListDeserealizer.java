/*
 * Turns a JSON object whose values are subscription-length objects into a SubscriptionsListPOJO
 * holding a map with the same keys. deserialize takes the input as an object, hands it to
 * readSubscriptionsMap and stores the map it gets back. A JsonParseException while reading any
 * entry makes the whole result null rather than a partial list.
 */
package com.quanevo.dominiapps.deserializers;

import com.quanevo.dominiapps.models.SubscriptionLengthPOJO;
import com.quanevo.dominiapps.models.SubscriptionsListPOJO;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SubscriptionsListDeserealizer implements JsonDeserializer<SubscriptionsListPOJO> {
    @Override
    public SubscriptionsListPOJO deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        SubscriptionsListPOJO subscriptionsListPOJO = new SubscriptionsListPOJO();

        try {
            JsonObject jsonObject = json.getAsJsonObject();

            HashMap<String, SubscriptionLengthPOJO> subscriptionLengthPOJOList = readSubscriptionsMap(jsonObject);
            if( null != subscriptionLengthPOJOList ){
                subscriptionsListPOJO.m_subscriptionsList = subscriptionLengthPOJOList;
            }


        } catch (final JsonParseException e) {
            return null;
        }

        return subscriptionsListPOJO;
    }

    /**
     * Returns null only when given null; an empty object yields an empty map. Each value is parsed
     * by a new default Gson instance, not through the deserialization context passed to
     * deserialize.
     */
    private HashMap<String, SubscriptionLengthPOJO> readSubscriptionsMap(JsonObject jsonObject) throws JsonParseException{
        if(null == jsonObject){
            return null;
        }

        Gson gson = new Gson();
        HashMap<String, SubscriptionLengthPOJO> subscriptionLengthPOJOList = new HashMap<>();

        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            subscriptionLengthPOJOList.put(entry.getKey(), gson.fromJson(entry.getValue(), SubscriptionLengthPOJO.class));
        }

        return subscriptionLengthPOJOList;
    }
}
