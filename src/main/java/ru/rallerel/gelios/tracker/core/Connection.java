/*
 * Wraps one TCP socket whose connect and send steps each run on an AsyncTask and report back
 * through ConnectionHandler on the main thread. send relies on the streams that connect opens, so
 * connect must have reported true first. The busy flag is raised when either step begins and
 * lowered in its callback. After close runs, the closed flag makes any later callback silent. Each
 * send writes the message bytes as given and waits for one reply line, which Protocol.parseAnswer
 * turns into the result.
 */
package ru.rallerel.gelios.tracker.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection implements Closeable {

    private final Logger logger = LoggerFactory.getLogger(Connection.class);

    /**
     * Applied as the read timeout after connecting. If a reply line does not arrive within 10
     * seconds, readLine throws and the send reports false.
     */
    public static final int SOCKET_TIMEOUT = 10 * 1000; // 10 sec

    /**
     * Set only by close and never cleared; once true, both tasks skip their callbacks.
     */
    private boolean closed;
    /**
     * Raised at the start of connect or send and lowered only in a callback. It therefore stays
     * true if close happens while a task is still running.
     */
    private boolean busy;

    private Socket socket;
    private OutputStream socketWriteStream;
    private InputStream socketReadStream;

    private ConnectionHandler handler;

    public Connection(ConnectionHandler handler) {
        this.handler = handler;
        this.closed = false;
        this.busy = false;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isBusy() {
        return busy;
    }

    public void connect(final String address, final int port) {
        // Set before the task is queued, so isBusy already returns true when connect returns.
        busy = true;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result;
                try {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(address, port));
                    socket.setSoTimeout(SOCKET_TIMEOUT);
                    socketWriteStream = socket.getOutputStream();
                    socketReadStream = socket.getInputStream();
                    result = true;
                } catch (Exception e) {
                    logger.error(Log.getStackTraceString(e));
                    result = false;
                }
                return result;
            }

            @Override
            protected void onCancelled() {
                // A cancelled task still tells the handler false, unless the connection was closed
                // meanwhile.
                if (!closed) {
                    busy = false;
                    handler.onConnected(false);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread; the closed check keeps a closed connection from calling
                // back into the handler.
                if (!closed) {
                    busy = false;
                    handler.onConnected(result);
                }
            }
        }.execute();
    }

    public void send(final String message) {
        busy = true;
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                boolean result;
                try {
                    logger.debug(params[0]);
                    // No line terminator is added, so the caller's message must carry whatever
                    // framing the server expects.
                    socketWriteStream.write(params[0].getBytes());
                    socketWriteStream.flush();

                    // Blocks until a full line arrives or the read timeout fires; that answer
                    // alone decides the result reported to onSent.
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(socketReadStream));
                    String message = buffer.readLine();
                    logger.debug(message);
                    result = Protocol.parseAnswer(message);
                } catch (Exception e) {
                    logger.error(Log.getStackTraceString(e));
                    result = false;
                }
                return result;
            }

            @Override
            protected void onCancelled() {
                if (!closed) {
                    busy = false;
                    handler.onSent(false);
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!closed) {
                    busy = false;
                    handler.onSent(result);
                }
            }
        }.execute(message);
    }

    @Override
    public void close() {
        // Set first so that tasks still in flight drop their callbacks. A single catch covers the
        // closing of both streams and the socket.
        closed = true;
        try {
            if (socketWriteStream != null) {
                socketWriteStream.close();
            }
            if (socketReadStream != null) {
                socketReadStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            logger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Both callbacks arrive on the main thread, with true meaning the step succeeded.
     */
    public interface ConnectionHandler {
        void onConnected(boolean result);
        void onSent(boolean result);
    }

}
