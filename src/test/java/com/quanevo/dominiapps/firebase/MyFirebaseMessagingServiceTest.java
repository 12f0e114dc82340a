/*
 * Drives the messaging service under Robolectric with hand-built RemoteMessage bundles. It checks
 * three things: the notification it posts, the push_on preference that decides whether anything is
 * posted, and the line logged for a new token. message builds the payload, and posted reads back
 * whatever sits under notification id 211, so each test calls the service first and then inspects
 * that one slot. push_on is an app-wide preference, so order matters inside a test: the data-only
 * case is checked while push is still on, and only then is push_on set to "false".
 */
package com.quanevo.dominiapps.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /**
     * Every message carries a sender and one data pair. The gcm.n.* keys are what RemoteMessage
     * reads as the notification part, with this title and body, so with false the message is data
     * only.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "123456789012");
        bundle.putString("offer", "spring");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "New game");
            bundle.putString("gcm.n.body", "Lost Island is out");
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Null here means nothing was posted under id 211, which is what the second test expects.
     */
    private Notification posted() {
        NotificationManager manager = (NotificationManager) App.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(211);
    }

    @Test
    public void aNotificationMessageIsPostedAndOpensMainActivity() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message(true));

        Notification notification = posted();
        assertEquals("New game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lost Island is out", notification.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is compared by resource id and the colour against the resolved resource
        // colour, while the large icon is only required to be present.
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(App.getApp().getResources().getColor(R.color.dark), notification.color);
        // The saved intent behind the tap shows it opens MainActivity and passes the body, not the
        // title, as the message extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Lost Island is out", open.getStringExtra("message"));
    }

    @Test
    public void nothingIsPostedWhenPushIsOffOrTheMessageIsDataOnly() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Push is still on at this point, so only the missing notification part can be what stops
        // posting.
        service.onMessageReceived(message(false));
        assertNull(posted());

        // The same service now gets a full notification message, and a stored push_on of "false"
        // must suppress it.
        App.setDefaults("push_on", "false", App.getApp());
        service.onMessageReceived(message(true));
        assertNull(posted());
    }

    @Test
    public void pushIsSwitchedOnAtTheFirstLaunchOnly() {
        // push_on already reads "true" before anything here sets it; a second onCreate must leave
        // the stored "false" in place.
        assertEquals("true", App.getDefaults("push_on", App.getApp()));
        App.setDefaults("push_on", "false", App.getApp());
        App.getApp().onCreate();
        assertEquals("false", App.getDefaults("push_on", App.getApp()));
    }

    @Test
    public void aNewTokenIsLogged() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        // The service logs under the tag Constraints, and the first entry for that tag must carry
        // the token.
        assertEquals("Refreshed token: token-1", ShadowLog.getLogsForTag("Constraints").get(0).msg);
    }
}
