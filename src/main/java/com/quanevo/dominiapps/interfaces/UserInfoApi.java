/*
 * Retrofit endpoint that sends a GET to getUserInfo with the uid as a query parameter and decodes
 * a userInfoPOJO; for example, uid "abc" requests getUserInfo?uid=abc.
 */
package com.quanevo.dominiapps.interfaces;

import com.quanevo.dominiapps.models.userInfoPOJO;
import com.quanevo.dominiapps.serverElements.NetworkService;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserInfoApi {
    @GET(NetworkService.Func.GET_USER_INFO)
    Call<userInfoPOJO> getUserInfoByUID(@Query("uid") String uid);
}
