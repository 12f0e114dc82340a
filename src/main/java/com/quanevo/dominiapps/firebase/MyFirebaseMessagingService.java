/*
 * Receives push messages and shows those carrying a notification payload as a local notification
 * through BaseNotification, unless the stored pushNotificationEnabled setting is "false". New
 * registration tokens are logged and passed to sendRegistrationToServer.
 */
package com.quanevo.dominiapps.firebase;

import android.util.Log;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.notification.BaseNotification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the exact text "false" suppresses messages; a missing or any other stored value
        // lets them through.
        if( "false".equals(App.getDefaults(App.pushNotificationEnabled, getApplicationContext())) ){
            return;
        }

        if (remoteMessage.getNotification() != null) {
            String notificationTitle = remoteMessage.getNotification().getTitle();
            String notificationMessage = remoteMessage.getNotification().getBody();

            BaseNotification.displayNotification(getApplicationContext(), notificationTitle, notificationMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("Constraints", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }
}
