/*
 * Checks SubscriptionsHelper's user-record request and the parsing of the subscriptions list,
 * against the StubServer started on stubs/data. requestFor signs in a test user and calls
 * requestUserInfo. It then gives the reply 1.5 s on the looper and reads the private static
 * m_userInfo by reflection, so the result is whatever the helper cached last.
 */
package com.quanevo.dominiapps.helperClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.GsonBuilder;
import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.deserializers.SubscriptionsListDeserealizer;
import com.quanevo.dominiapps.models.SubscriptionsListPOJO;
import com.quanevo.dominiapps.models.userInfoPOJO;
import com.quanevo.dominiapps.serverElements.NetworkService;

import org.junit.Test;

import java.lang.reflect.Field;

import stubserver.RunApp;
import stubserver.StubServer;

public class SubscriptionsHelperTest extends AppTestBase {

    /**
     * field.get(null) reads the static field without an instance, once setAccessible lifts the
     * private access check.
     */
    private static userInfoPOJO cached() throws Exception {
        Field field = SubscriptionsHelper.class.getDeclaredField("m_userInfo");
        field.setAccessible(true);
        return (userInfoPOJO) field.get(null);
    }

    private static userInfoPOJO requestFor(String uid) throws Exception {
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser(uid));
        SubscriptionsHelper.requestUserInfo();
        RunApp.idle(1500);
        return cached();
    }

    @Test
    public void aSignedInUsersRecordIsFetchedAndCached() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_DATA);
        userInfoPOJO info = requestFor("user-subscribed");
        assertTrue(info.getIsSubscriptionActive());
        // The expiry comes back as seconds plus nanoseconds, here 500 ns past the second.
        assertEquals(1798761600, info.getExpiresDate().getSeconds());
        assertEquals(500, info.getExpiresDate().getNanoseconds());
        assertEquals("com.quanevo.lostisland", info.getFreeGamePkgId());

        // An unknown uid gets a 404, and the cached record becomes null rather than keeping the
        // previous user's.
        assertNull(requestFor("nobody"));
    }

    @Test
    public void theSubscriptionsListComesThroughTheDeserializer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_DATA);
        // execute() is synchronous, so the request runs on the test thread.
        SubscriptionsListPOJO list = NetworkService.getInstance().getSubscriptionsListApi()
                .getSubscriptionsList().execute().body();
        // The deserializer yields a map keyed by product id, and two products are expected.
        assertEquals(2, list.m_subscriptionsList.size());
        assertTrue(list.m_subscriptionsList.containsKey("com.quanevo.dominiapps.subscription.year"));
    }

    @Test
    public void aMalformedEntryDiscardsTheWholeList() {
        // "broken" maps to a plain string rather than an object, and the deserializer then returns
        // null for the whole list instead of keeping "monthly".
        SubscriptionsListPOJO list = new GsonBuilder()
                .registerTypeAdapter(SubscriptionsListPOJO.class, new SubscriptionsListDeserealizer()).create()
                .fromJson("{\"monthly\": {\"subscription_period\": \"P1M\"}, \"broken\": \"P1Y\"}",
                        SubscriptionsListPOJO.class);
        assertNull(list);
    }
}
