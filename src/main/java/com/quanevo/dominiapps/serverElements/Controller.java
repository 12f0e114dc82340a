package com.quanevo.dominiapps.serverElements;

import com.quanevo.dominiapps.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the game list server once, from App.onCreate.
 */
public class Controller {

    private static ApiInterface mApi;

    /**
     * The system property SERVER_PATH, when set, replaces BuildConfig.SERVER_PATH, so that a run
     * can point the app at another list server.
     */
    public void startService() {
        String serverPath = System.getProperty("SERVER_PATH", BuildConfig.SERVER_PATH);

        // The list's dates come in the same form as the discount dates.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverPath)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mApi = retrofit.create(ApiInterface.class);
    }

    public static ApiInterface getApi() {
        return mApi;
    }
}
