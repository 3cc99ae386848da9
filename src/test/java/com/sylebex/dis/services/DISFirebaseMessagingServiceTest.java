/*
 * Checks the DIS messaging service on its own: a push that carries a notification must post a
 * notification whose tap opens SplashActivity with Redirect set to "notification", and a new token
 * must be kept in the fcmCredentials store and posted once to the DIS server. The request log and
 * await come from AppTest.
 */
package com.sylebex.dis.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;
import com.quasavo.merumobile.AppTest;
import com.sylebex.dis.utility.SharedPrefUtils;
import com.sylebex.dis.views.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** D20: the DIS module's pushes and token. */
public class DISFirebaseMessagingServiceTest extends AppTest {

    /**
     * Builds the service through Robolectric so that onCreate runs first, as on a device; each
     * call gives a new instance.
     */
    private static DISFirebaseMessagingService service() {
        return Robolectric.buildService(DISFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushOpensTheDisSplash() {
        // The gcm.n.title and gcm.n.body keys carry the notification part of a RemoteMessage, so
        // the service sees this title and body.
        service().onMessageReceived(new RemoteMessage.Builder("x").addData("gcm.n.e", "1")
                .addData("gcm.n.title", "Statement ready").addData("gcm.n.body", "Your weekly statement is out").build());
        // Reads the notification posted with id 0, so the test expects the service to post under
        // that id.
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Statement ready", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your weekly statement is out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the PendingIntent gives back the Intent that a tap would fire.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("Redirect"));
    }

    @Test
    public void newTokenIsKeptAndPostedOnce() {
        service().onNewToken("dis-token-1");
        assertEquals("dis-token-1", SharedPrefUtils.getStringValue("fcmCredentials", "fcmToken"));
        await(() -> requests("dis.example", "/PostDISFCMToken").size() == 1);
        // The log keeps the request body as a string, so it is parsed again as JSON to read
        // FCMToken.
        String body = requests("dis.example", "/PostDISFCMToken").get(0).getAsJsonObject().get("body").getAsString();
        assertEquals("dis-token-1", JsonParser.parseString(body).getAsJsonObject().get("FCMToken").getAsString());
    }
}
