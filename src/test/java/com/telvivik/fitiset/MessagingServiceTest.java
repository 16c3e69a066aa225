/*
 * Checks how the messaging service handles incoming pushes. Two notification messages and one
 * data-only message are delivered in turn, and only one notification may remain: it must hold the
 * second message's title and text, with a tap intent that opens MainActivity as a fresh task.
 */
package com.telvivik.fitiset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.telvivik.fitiset.register.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void showsEachNotificationMessageInPlaceOfTheLastAndOpensMainActivity() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message("Walk time", "Ten minutes today?"));
        service.onMessageReceived(message("New task", "Today's target is up"));
        // Carries no notification keys, so it must not replace the notification shown.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("coins", "5");
        service.onMessageReceived(new RemoteMessage(dataOnly));

        // One entry after two notification messages means the second reused the first one's id.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("New task", shadowOf(notification).getContentTitle().toString());
        assertEquals("Today's target is up", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Exact equality, so no other flags may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
    }

    private static RemoteMessage message(String title, String body) {
        // Builds a notification message in the bundle form that RemoteMessage reads; the title and
        // body come back as the notification's content.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }
}
