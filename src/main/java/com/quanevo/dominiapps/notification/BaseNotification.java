/*
 * Shows one notification that opens MainActivity and passes the message to it as an extra.
 * displayNotification builds the notification and the tap intent. On Android 8.0 and later it
 * first registers a channel through createNotificationChannel and switches the builder to that
 * channel's id before posting.
 */
package com.quanevo.dominiapps.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;

public class BaseNotification {

    public static void displayNotification(Context context, String title, String message) {

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later the "FireBase" channel id given here is replaced below; earlier
        // versions ignore channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "FireBase");

        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setColor(context.getResources().getColor(R.color.dark))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);


        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("message", message);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // replace its "message" extra with the newest value.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder.setChannelId(createNotificationChannel(context));
        }
        // The fixed id 211 makes each call replace the notification already on screen instead of
        // adding another.
        notificationManager.notify(211, builder.build());
    }

    /**
     * Registers the "demo" channel and returns its id. Registering an id that already exists does
     * not create a second channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createNotificationChannel(Context context) {
        String name = "My demo";
        String channelId = "demo";
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_NONE);
        // The channel is built with IMPORTANCE_NONE and raised to IMPORTANCE_HIGH before
        // registration, so it is created with high importance.
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the service is unavailable, the channel is not registered, but its id is still
        // returned and used by the builder.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        return channelId;
    }
}
