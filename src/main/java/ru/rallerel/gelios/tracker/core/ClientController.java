/*
 * Keeps GeliosTrackerService's Connection to the server: connects, sends the login line, and counts
 * as open once an answer to it has come. Lines are then sent as they arrive; Connection runs its
 * tasks one after another, so they go out in order, each waiting for its answer. A failed connect,
 * or a send that is not answered with 1, closes the connection and connects again after
 * RETRY_PERIOD; the service buffers fixes in its black box meanwhile.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.Context;
import android.os.Handler;

public class ClientController implements Connection.ConnectionHandler {

    public static final long RETRY_PERIOD = 60 * 1000;

    private final Handler handler;
    private final String address;
    private final int port;
    private final String loginMessage;

    private Connection connection;
    private boolean loggedIn;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public ClientController(Context context, String address, int port, String loginMessage) {
        this.handler = new Handler(context.getMainLooper());
        this.address = address;
        this.port = port;
        this.loginMessage = loginMessage;
    }

    public void start() {
        loggedIn = false;
        connection = new Connection(this);
        connection.connect(address, port);
    }

    public void stop() {
        handler.removeCallbacks(reconnect);
        loggedIn = false;
        if (connection != null) {
            connection.close();
        }
    }

    public boolean isClosed() {
        return !loggedIn;
    }

    public void setNewLocation(String message) {
        if (loggedIn) {
            connection.send(message);
        }
    }

    @Override
    public void onConnected(boolean result) {
        if (result) {
            connection.send(loginMessage);
        } else {
            retry();
        }
    }

    @Override
    public void onSent(boolean result) {
        if (result) {
            loggedIn = true;
        } else {
            retry();
        }
    }

    private void retry() {
        stop();
        handler.postDelayed(reconnect, RETRY_PERIOD);
    }
}
