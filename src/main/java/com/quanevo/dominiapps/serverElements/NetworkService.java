/*
 * Holds one lazily created Retrofit client and hands out API proxies built from it. The base URL
 * comes from the CLOUD_FUNCTIONS_PATH system property or a default. The Func constants are the
 * relative paths the API interfaces annotate. The Gson converter decodes SubscriptionsListPOJO
 * through a custom deserializer and every other type by Gson's field mapping.
 */
package com.quanevo.dominiapps.serverElements;

import com.quanevo.dominiapps.deserializers.SubscriptionsListDeserealizer;
import com.quanevo.dominiapps.interfaces.SubscriptionsListApi;
import com.quanevo.dominiapps.interfaces.UserInfoApi;
import com.quanevo.dominiapps.models.SubscriptionsListPOJO;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService {

    private static NetworkService mInstance;
    // The system property CLOUD_FUNCTIONS_PATH, when set, points the app at other cloud functions.
    private final String mBASEURL = System.getProperty("CLOUD_FUNCTIONS_PATH", "https://cloud-functions.example");
    private Retrofit mRetrofit;

    /**
     * Function names are resolved against the base URL. Retrofit annotations need compile-time
     * constants, so these are static final Strings.
     */
    public static class Func {
        public static final String GET_USER_INFO = "getUserInfo";
        public static final String GET_AVAILABLE_SUBSCRIPTIONS = "getAvailableSubscriptions";
        public static final String ON_SUBSCRIPTION_STATUS_CHANGED = "onSubsciptionStatusChanged";
        public static final String SET_FREE_GAME_PKG = "setFreeGamePkg";
    }



    private NetworkService() {

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registering the adapter makes Gson build SubscriptionsListPOJO with
        // SubscriptionsListDeserealizer instead of its default field mapping.
        gsonBuilder.registerTypeAdapter(SubscriptionsListPOJO.class, new SubscriptionsListDeserealizer());

        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBASEURL)
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build();
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static  NetworkService getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkService();
        }
        return mInstance;
    }

    /**
     * Each call creates a new proxy from the shared Retrofit instance, as getUserInfoApi below
     * does too.
     */
    public SubscriptionsListApi getSubscriptionsListApi() {
        return mRetrofit.create(SubscriptionsListApi.class);
    }

    public UserInfoApi getUserInfoApi() {
        return mRetrofit.create(UserInfoApi.class);
    }
}
