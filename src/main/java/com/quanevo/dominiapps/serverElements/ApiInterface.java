/*
 * Retrofit endpoint returning a list of GameModel records from list_android.php, with login and
 * pass fixed in the request path.
 */
package com.quanevo.dominiapps.serverElements;

import com.quanevo.dominiapps.models.GameModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("list_android.php?login=YOUR_LOGIN&pass=YOUR_PASSWORD")
    Call<List<GameModel>> getData();
}
