/*
 * Checks that MyFirebaseMessagingService turns an FCM message into a posted notification under
 * Robolectric. Each test builds a RemoteMessage from a bundle holding a title, a body and an image
 * URL. It hands that message to onMessageReceived and then reads back what the shadow
 * NotificationManager holds. The first test serves a real PNG from a local HTTP server so the
 * picture can be fetched. The second shows that a message with no data entry posts nothing.
 */
package kr.co.tk.game.poker.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

import kr.co.tk.game.EntryActivity;

/** An FCM message becomes a status-bar notification that opens EntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * JUnit makes a fresh test instance per test, so each test gets its own created service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final NotificationManager notifications =
            (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A message as FCM delivers it, with a notification part. */
    private static RemoteMessage message(String data, String image) {
        Bundle bundle = new Bundle();
        // A null data leaves out the room entry, which is the case the second test relies on to
        // expect no notification.
        if (data != null) bundle.putString("room", data);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Daily bonus");
        bundle.putString("gcm.n.body", "Your chips are waiting");
        bundle.putString("gcm.n.image", image);
        return new RemoteMessage(bundle);
    }

    @Test
    public void messageWithDataBecomesANotificationWithThePicture() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("res/drawable/icon_72.png"));
        // Port 0 lets the system pick a free loopback port, and the URL below reads it back with
        // getPort.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/bonus.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            service.onMessageReceived(message("7", "http://127.0.0.1:" + server.getAddress().getPort() + "/bonus.png"));
        } finally {
            // The finally frees the port even if the call throws. Because the server stops right
            // after the call returns, the picture must be fetched during onMessageReceived.
            server.stop(0);
        }
        Notification notification = shadowOf(notifications).getNotification(333);
        assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your chips are waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("333", notification.getChannelId());
        assertNotNull(notification.getSmallIcon());
        // The served file is icon_72.png, so a width of 72 shows the downloaded bitmap became the
        // big picture.
        assertEquals(72, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertEquals(EntryActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        // Masking the flags with FLAG_IMMUTABLE gives nonzero only when the pending intent was
        // created immutable.
        assertNotEquals(0, tap.getFlags() & PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        service.onMessageReceived(message(null, null));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
