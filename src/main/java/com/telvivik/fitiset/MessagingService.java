/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * local high-priority notification whose tap opens MainActivity in a new, cleared task.
 */
package com.telvivik.fitiset;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telvivik.fitiset.register.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    /**
     * The same string StepService uses as the id of the channel it creates on API 26 and later, so
     * these notifications post to that channel.
     */
    public static final String CHANNEL_ID = "com.telvivik.fitiset";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A data-only message has no notification part and produces nothing here.
        if (remoteMessage.getNotification() != null){
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            Intent intent = new Intent(MessagingService.this, MainActivity.class);
            // The two flags together drop any existing task, so the tap starts MainActivity on an
            // empty back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 111 with no flags, for an intent without extras, so every message's tap
            // leads to the same MainActivity start.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 111, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setColor(getResources().getColor(R.color.theme))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            // The fixed id 101 makes each new message replace the last one shown instead of
            // stacking.
            notificationManagerCompat.notify(101, builder.build());
        }
    }
}
