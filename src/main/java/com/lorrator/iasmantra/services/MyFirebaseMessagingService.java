/*
 * Turns each incoming Firebase message into a system notification that opens SplashActivity when
 * tapped. On Android O and later it first creates a notification channel whose id, name and
 * description are all the app_name string. The notification is then built on that channel from the
 * message data keys "title", "message" and "image". An image is downloaded by getBitmapfromUrl
 * before posting, which blocks this method until the download ends. Every post uses the fixed id
 * 100, so each new notification replaces the one shown before.
 */
package com.lorrator.iasmantra.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lorrator.iasmantra.Activities.SplashActivity;
import com.lorrator.iasmantra.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Bitmap bitmap;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running SplashActivity and closes the activities
        // above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getApplicationContext().getString(R.string.app_name);// The user-visible name of the channel.
            String description = getApplicationContext().getString(R.string.app_name);// The user-visible description of the channel.

            // The channel is created again for every message; creating one whose id already exists
            // updates its name and description rather than adding a second channel.
            NotificationChannel mChannel = new NotificationChannel(getApplicationContext().getString(R.string.app_name), name, NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, refreshed each time.
        PendingIntent resultIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getApplicationContext().getString(R.string.app_name)).setChannelId(getApplicationContext().getString(R.string.app_name))
                .setContentTitle(TextUtils.isEmpty(message.getData().get("title")) ? getString(R.string.app_name) : message.getData().get("title"))
                .setContentText(message.getData().get("message"))
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(soundUri)
                .setLights(Color.RED, 3000, 3000)
                .setVibrate(new long[]{500, 500})
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentIntent(resultIntent);

        // With an "image" key, BigPictureStyle shows the downloaded bitmap, which is null if the
        // download failed. Without one, BigTextStyle lets the full message expand past one line.
        if (message.getData().get("image") != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapfromUrl(message.getData().get("image"))));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getData().get("message")));
        }
        // With the fixed id 100, two messages in a row leave only the second notification visible.
        notificationManager.notify(100, notificationBuilder.build());

    }


    /**
     * Opens an HttpURLConnection, decodes the response stream into a Bitmap and returns it. Any
     * exception, such as a malformed URL or a network error, is printed and gives null.
     * decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            // The connection is disconnected on the success path and the failure path alike, since
            // finally runs after either return.
            if (connection != null) connection.disconnect();
        }
    }
}
