/*
 * Turns each incoming GCM message into one system notification. onMessageReceived reads the order
 * id and push type from the data bundle, maps the type to a message string through
 * getMessageByPushStatus, and passes both to sendNotification. sendNotification picks the screen
 * to open by type range: 0–2 open PerformerActivity, 3–5 open CustomerActivity, and any other type
 * opens only SignInActivity. Every notification is posted under id 0, so a newer push replaces the
 * one still shown.
 */
package ru.rallerel.gelios.order.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.order.ui.activity.CustomerActivity;
import ru.rallerel.gelios.order.ui.activity.PerformerActivity;
import ru.rallerel.gelios.order.ui.activity.SignInActivity;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Data: " + data);
        // Missing keys fall back to "0", so a bundle without "push-type" is treated as type 0 (new
        // order). A present but non-numeric value makes parseLong or parseInt throw
        // NumberFormatException, and no notification is shown.
        long orderId = Long.parseLong(data.getString("id_order", "0"));
        int typePush = Integer.parseInt(data.getString("push-type", "0"));
        Log.d(TAG, "orderId: " + orderId);
        Log.d(TAG, "typePush: " + typePush);
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }
        // Display notification.
        sendNotification(orderId, typePush, getString(getMessageByPushStatus(typePush)));
    }

    /**
     * Create and show a new notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(long orderId, int typePush, String message) {
        Log.d(TAG, "message: " + message);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intentSignIn = new Intent(this, SignInActivity.class);
        Intent intentMain = null;
        // The same two ranges pick both the activity here and its parent stack below, so they must
        // be kept in step. For type 7 both checks fail, intentMain stays null, and tapping the
        // notification opens only SignInActivity.
        if (typePush >= 0 && typePush <= 2) {
            intentMain = new Intent(this, PerformerActivity.class);
        }
        if (typePush >= 3 && typePush <= 5) {
            intentMain = new Intent(this, CustomerActivity.class);
        }
        // This ensures that navigating backward from the Activity leads out of your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        if (typePush >= 0 && typePush <= 2) {
            // addParentStack pushes the parent chain declared for the activity first, so it ends
            // up beneath both SignInActivity and the target screen.
            stackBuilder.addParentStack(PerformerActivity.class);
        }
        if (typePush >= 3 && typePush <= 5) {
            stackBuilder.addParentStack(CustomerActivity.class);
        }
        // SignInActivity is added before the target activity, so it sits below it in the back
        // stack. Pressing Back from PerformerActivity or CustomerActivity therefore returns to
        // sign-in.
        stackBuilder.addNextIntent(intentSignIn);
        if (intentMain != null) {
            stackBuilder.addNextIntent(intentMain);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse the same PendingIntent,
        // with its intents replaced by the latest ones.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_gelios_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes the notification manager update one entry rather than add one per
        // message.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Maps a push type to the resource id of its message text. Types 0–2 are performer events and
     * 3–5 are customer events. Anything else, including negatives, yields msg_unknown_status.
     */
    private int getMessageByPushStatus(int typePush) {
        int stringRes;
        switch (typePush) {
            // 0-2: Исполнитель
            case 0:  // Новый заказ
                stringRes = R.string.msg_new_order;
                break;
            case 1:  // Подтверждение заявки
                stringRes = R.string.msg_request_approved;
                break;
            case 2:  // Отклонение заявки
                stringRes = R.string.msg_request_reject;
                break;
            // 3-5: Заказчик
            case 3:  // Заказ принят
                stringRes = R.string.msg_order_started;
                break;
            case 4:  // Заказ выполнен
                stringRes = R.string.msg_order_finished;
                break;
            case 5:  // Новая заявка
                stringRes = R.string.msg_new_request;
                break;
            default:
                stringRes = R.string.msg_unknown_status;
                break;
        }
        return stringRes;
    }
}
