/*
 * A foreground service that ties PositionProvider to the network ClientController and two Storage
 * instances. Each fix is either sent to the server, or buffered in the black-box store when the
 * controller is disconnected and black-box mode is on. While connected, up to 21 buffered fixes
 * are also resent as one batch. The controller reports answers through the MainServiceController
 * methods, and each one posts a Message to serviceHandler, so store updates run on the main
 * thread. A local receiver on the package-name action passes chat messages and photos on to the
 * controller.
 */
package ru.rallerel.gelios.tracker.core;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.model.TextMessage;
import ru.rallerel.gelios.tracker.core.network.packet.Packet;
import ru.rallerel.gelios.tracker.core.storage.Storage;

public class MainService extends Service implements MainServiceController {

    private final Logger logger = LoggerFactory.getLogger(MainService.class);

    private String address;
    private int port;
    private String id;
    private int interval; // seconds
    private String provider; // provider name
    private boolean blackBox; // black box mode

    private PositionProvider positionProvider;
    private ru.rallerel.gelios.tracker.core.network.ClientController controller;

    /**
     * Holds fixes buffered while disconnected, and also the stored chat messages, both sent and
     * received.
     */
    private Storage storage;
    /**
     * Receives the fixes that the server answered, keeping those of the last day.
     */
    private Storage storageStat;

    private PositionProvider.PositionListener positionListener = new PositionProvider.PositionListener() {
        @Override
        public void onPositionUpdate(Location location) {
            try {
                if (location != null) {

                    Position position = Position.fromLocation(location);

                    logger.debug("onPositionUpdate: " + position);

                    // The counts are taken before this fix is stored, so the broadcast shows the
                    // totals from before this update.
                    updateLocationInfo(position, storage.getNoOfPositions(), storageStat.getNoOfPositions());

                    if (!controller.isConnected()) {
                        if (blackBox) {
                            // Buffered only in black-box mode; without it, fixes that arrive while
                            // disconnected are dropped.
                            storage.copyPosition(position, 1000);
                        }
                    } else {

                        controller.sendPosition(position);

                        if (blackBox && storage.getNoOfPositions() > 0) {
                            List<Position> locations = new ArrayList<>();

                            // Nothing is removed in this loop, so the count stays fixed and the
                            // loop runs min(count, 21) times; 30 stored gives 21 passes. Buffered
                            // entries leave the store only when the controller answers with code
                            // 20.
                            for (int i = 0; i < storage.getNoOfPositions() && i <= 20; i++) {
                                Position p = storage.getPositions().get(i);
                                locations.add(Position.copy(p));
                            }
                            controller.sendBBox(locations);
                        }

                    }
                }
            } catch (Exception e) {
                logger.warn(Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Listens on the same action that updateLocationInfo broadcasts. Those "positionInfo"
     * broadcasts match neither branch and are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packetType = intent.getStringExtra("type");

            logger.debug("packetType: " + intent.getStringExtra("type"));

            if (packetType.equals("sendChatMessage")) {
                TextMessage sendMsg = intent.getParcelableExtra("message");

                logger.debug("sendChatMessage: " + sendMsg.toString());
                controller.sendMessage(sendMsg);

            } else if (packetType.equals("sendPhoto")) {

                Bitmap bitmap = intent.getParcelableExtra("data");

                logger.debug("sendPhoto: " + bitmap.toString());
                controller.sendPhoto(bitmap);
            }
        }
    };

    /**
     * Created with no looper argument, so it binds to the main thread that constructs the service.
     * The codes AD, AB, AM and M match those posted by answerPosition, answerBBox, answerMessage
     * and recvMessage below.
     */
    private Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                logger.warn("Packet type: " + msg.what);

                switch (msg.what) {
                    case Packet.AD:

                        Position p = msg.getData().getParcelable("position");

                        if (msg.getData().getInt("code") == 1) {
                            // Records the server-acknowledged fix and drops those older than one day.
                            storageStat.copyPositionAndClearOldPositions(p, System.currentTimeMillis() - 86400 * 1000L);
                        } else if (blackBox && p != null) {
                            // Not delivered: kept in the black box for the next batch.
                            storage.copyPosition(p, 1000);
                        }

                        break;
                    case Packet.AB:

                        List<Position> positions = msg.getData().getParcelableArrayList("positions");

                        int size = msg.getData().getInt("size");

                        if (positions != null && size > 0) {
                            // The answer counts the records the server took, from the first.
                            positions = positions.subList(0, Math.min(size, positions.size()));

                            // The batch is copied to the stat store, then removed from the
                            // black-box store. The broadcast afterwards shows the reduced count.
                            storageStat.copyPositions(positions, System.currentTimeMillis() - 86400 * 1000L);

                            // удаление отправленных позиций из блек-бокса
                            storage.removePositions(positions);

                            updateLocationInfo(storage.getLastPosition(), storage.getNoOfPositions(), storageStat.getNoOfPositions());
                        }

                        break;
                    case Packet.AM:
                        TextMessage textMessage = msg.getData().getParcelable("message");
                        if (textMessage != null) {
                            // The type "client" marks a sent message and "server" a received one,
                            // in the same store.
                            textMessage.setType("client");

                            storage.copyOrUpdateMessage(textMessage);
                        }
                        break;
                    case Packet.M:

                        TextMessage recvMessage = msg.getData().getParcelable("message");
                        if (recvMessage != null) {
                            logger.debug("M =>" + recvMessage.getText());
                            recvMessage.setType("server");
                            storage.copyOrUpdateMessage(recvMessage);
                        }
                        break;
                }
            } catch (Exception e) {
                logger.warn(Log.getStackTraceString(e));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        Log.i("Test", "Service: onCreate");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_communication_location_on);

        Notification notification = mBuilder.build();
        // Runs as a foreground service under notification id 777; the notification sets only a
        // small icon.
        startForeground(777, notification);

        // Registered here and unregistered in onDestroy, so it lives as long as the service
        // instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(getPackageName()));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("Test", "Service: onStartCommand");

        if (intent == null) {
            // Restarted by the system after a kill: the saved tracker settings, as at boot.
            intent = MainBroadcastReceiver.startIntent(this);
        }
        try {
            id = intent.getStringExtra("uid");
            address = intent.getStringExtra("host");
            // MainBroadcastReceiver always sends a port, so the 21001 default applies only to
            // starters that omit the extra.
            port = intent.getIntExtra("port", 21001);
            blackBox = intent.getBooleanExtra("bbox", false);
            interval = intent.getIntExtra("interval", 0);
            provider = intent.getStringExtra("provider");

            logger.debug("onStartCommand: id = " + id + " address = " + address +
                    " port = " + port +
                    " interval = " + interval +
                    " provider = " + provider
            );
        } catch(Exception error) {
            logger.error(Log.getStackTraceString(error));
        }

        // A repeated start (new settings, or both boot receivers) first releases what the last one
        // opened, so fixes are not taken and sent twice.
        if (controller != null) {
            positionProvider.stopUpdates();
            controller.stop();
            storage.close();
            storageStat.close();
        }

        // The store file names come from the package name, so each package keeps its own data.
        storage = new Storage(this, getPackageName() + ".realm");
        storage.open();

        storageStat = new Storage(this, getPackageName() + "-stat.realm");
        storageStat.open();

        // The service is passed twice because it is both a Context and the MainServiceController
        // that receives the answers.
        controller = new ru.rallerel.gelios.tracker.core.network.ClientController(this, this, address, port, id);
        controller.start();

        // interval is in seconds and PositionProvider expects milliseconds.
        positionProvider = new PositionProvider(this, provider, interval * 1000, positionListener);
        positionProvider.startUpdates();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (positionProvider != null) {
            positionProvider.stopUpdates();
        }
        controller.stop();
        if (storage != null) {
            storage.close();
            storage = null;
        }
        if (storageStat != null) {
            storageStat.close();
            storageStat = null;
        }

        // Must match the registration in onCreate; the receiver references controller, which is
        // stopped above.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        super.onDestroy();

        Log.i("Test", "Service: onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("Test", "Service: onTaskRemoved");
    }

    private void updateLocationInfo(Position position, long bboxCount, long sendCount) {
        logger.debug("updateLocationInfo => position: " + position + " bboxCount: " + bboxCount);
        Intent intent = new Intent(getPackageName());
        // The "positionInfo" type lets listeners on the shared package-name action tell this apart
        // from chat and photo broadcasts.
        intent.putExtra("type", "positionInfo");
        intent.putExtra("position", position);
        intent.putExtra("bboxCount", bboxCount);
        intent.putExtra("sendCount", sendCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Only hands the answer to serviceHandler, which writes it to the stat store on the main
     * thread under code 10.
     */
    @Override
    public void answerPosition(int code, Position position) {
        Bundle data = new Bundle();
        data.putInt("code", code);
        data.putParcelable("position", position);

        Message positionMessage = new Message();
        positionMessage.what = Packet.AD;
        positionMessage.setData(data);
        serviceHandler.sendMessage(positionMessage);
    }

    /**
     * Posted as code 30; the handler marks the message "client" and stores it.
     */
    @Override
    public void answerMessage(int code, TextMessage message) {
        Bundle data = new Bundle();
        data.putInt("code", code);
        data.putParcelable("message", message);

        Message chatMessage = new Message();
        chatMessage.what = Packet.AM;
        chatMessage.setData(data);
        serviceHandler.sendMessage(chatMessage);
    }

    @Override
    public void answerBBox(int size, List<Position> positions) {
        Bundle data = new Bundle();
        data.putInt("size", size);
        // The raw cast requires the controller to pass an actual ArrayList, otherwise it throws
        // ClassCastException.
        data.putParcelableArrayList("positions", (ArrayList) positions);

        Message positionMessage = new Message();
        positionMessage.what = Packet.AB;
        positionMessage.setData(data);
        serviceHandler.sendMessage(positionMessage);
    }

    /**
     * Posted as code 4; the handler marks the message "server" and stores it.
     */
    @Override
    public void recvMessage(TextMessage message) {
        Bundle data = new Bundle();
        data.putParcelable("message", message);

        Message recvMessage = new Message();
        recvMessage.what = Packet.M;
        recvMessage.setData(data);
        serviceHandler.sendMessage(recvMessage);
    }

}
