/*
 * Fetches the signed-in Firebase user's info from the server by UID and keeps the latest response
 * body in m_userInfo. Nothing is requested when no user is signed in, and since the call runs
 * asynchronously through Retrofit, m_userInfo only changes when the callback arrives.
 */
package com.quanevo.dominiapps.helperClasses;

import com.quanevo.dominiapps.models.userInfoPOJO;
import com.quanevo.dominiapps.serverElements.NetworkService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionsHelper {
    private static userInfoPOJO m_userInfo = null;

    public static void requestUserInfo() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        if (user == null) {
            return;
        }

        NetworkService.getInstance()
                .getUserInfoApi()
                .getUserInfoByUID(user.getUid())
                .enqueue(new Callback<userInfoPOJO>() {
                    @Override
                    public void onResponse(Call<userInfoPOJO> call, Response<userInfoPOJO> response) {

                        // Retrofit gives a null body for a non-success HTTP status, which replaces
                        // earlier info with null.
                        m_userInfo = response.body();

                    }

                    @Override
                    public void onFailure(Call<userInfoPOJO> call, Throwable t) {

                    }
                });
    }
}
