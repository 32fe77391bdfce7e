/*
 * Receives Firebase Cloud Messaging messages and turns each one that has both a data payload and a
 * notification payload into a system notification that opens EntryActivity. onMessageReceived logs
 * the message, calls scheduleJob, and passes the notification's title, body and image URL string
 * to sendNotification. That method builds the notification, creates a channel on Android 8 and
 * later, optionally downloads the image into a big-picture style, and posts the result. Messages
 * with only a notification payload are logged, but this code does not display them.
 */
package kr.co.tk.game.poker.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.tk.game.EntryActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNewToken(@NonNull String s) {
        // The token is only passed to the superclass; it is not stored or sent anywhere here.
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleJob();

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                Uri imageUrl = notification.getImageUrl();
                // A missing image URL becomes an empty string, which sendNotification treats as
                // having no picture.
                sendNotification(notification.getTitle(), notification.getBody(),
                        imageUrl != null ? imageUrl.toString() : "");
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String strTitle, String messageBody, String url) {
        Intent intent = new Intent(this, EntryActivity.class);
        // CLEAR_TOP means that if EntryActivity is already in the task, the activities above it
        // are removed when the notification is opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so every notification
        // opens the same EntryActivity intent. Android 12 and later want FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(tk.co.kr.fungrepbase.R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "333")
                        .setSmallIcon(R.drawable.icon_72)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_72))
                        .setContentTitle(strTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel uses the resource channel id, is named after the app name, and is given
            // default importance.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The image is fetched synchronously before posting; on a malformed URL or an I/O error
        // the trace is logged and the notification is posted without a picture.
        if (!TextUtils.isEmpty(url)) {
            try {
                URL imgUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream in = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                conn.disconnect();

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap);
                // The summary text repeats the message body, since the expanded picture view
                // replaces the normal content text.
                bigPictureStyle.setSummaryText(messageBody);
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The fixed ID 333 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(333 /* ID of notification */, notificationBuilder.build());
    }

}
