// Stands in for the tracking server: a TCP receiver of the tracker's Wialon IPS text lines (#L#, #D#,
// #B#, #M#, #I# followed by its raw chunk bytes). It answers each as the tracker's code parses them,
// from what the line holds (#AL#1 for a login naming an id, #AD#1 for a position record that parses and
// #AD#-1 for one that doesn't, #AB#<records parsed>, #AM#1 for a text), logs every record and keeps them.
// Given the SDK server, it hands each position on as a message of the unit whose hw_id is the
// tracker's login id, as the tracking platform does for the unit's last message.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TrackerReceiver {
    private int port;
    private ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();
    private final List<String> records = new ArrayList<>();
    private final SdkServer sdk;

    public TrackerReceiver(int port) {
        this(port, null);
    }

    public TrackerReceiver(int port, SdkServer sdk) {
        this.port = port;
        this.sdk = sdk;
    }

    /** Listens on the port (0 picks a free one, kept for a later start); the records start anew. */
    public void start() throws IOException {
        synchronized (records) {
            records.clear();
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        port = server.getLocalPort();
        final ServerSocket listening = server;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    synchronized (clients) {
                        clients.add(client);
                    }
                    Thread reader = new Thread(() -> serve(client), "tracker-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "tracker-receiver");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("Tracker receiver on port " + port);
    }

    /** Closes the listening socket and drops every connected tracker. */
    public void stop() {
        try {
            server.close();
            synchronized (clients) {
                for (Socket client : clients) {
                    client.close();
                }
                clients.clear();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    public int getPort() {
        return port;
    }

    /** The packets received so far, each without its line end, in order of arrival. */
    public List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String line;
            String uid = null;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String answer = null;
                if (line.startsWith("#L#")) {
                    uid = line.substring(3).split(";")[0];
                    answer = uid.isEmpty() ? "#AL#0" : "#AL#1";
                } else if (line.startsWith("#D#") || line.startsWith("#B#")) {
                    int parsed = 0;
                    for (String record : line.substring(3).split("\\|")) {
                        double[] position = parse(record);
                        if (position != null) {
                            parsed++;
                            if (sdk != null && uid != null) {
                                sdk.addMessage(uid, (long) position[0], position[1], position[2], (int) position[3],
                                        (int) position[4], (int) position[5], (int) position[6], "");
                            }
                        }
                    }
                    answer = line.startsWith("#B#") ? "#AB#" + parsed : parsed == 1 ? "#AD#1" : "#AD#-1";
                } else if (line.startsWith("#M#")) {
                    answer = line.length() > 3 ? "#AM#1" : "#AM#0";
                }
                if (line.startsWith("#I#")) {
                    int length = Integer.parseInt(line.substring(3).split(";")[0]);
                    byte[] chunk = new byte[length];
                    new DataInputStream(in).readFully(chunk);
                    line += " +" + chunk.length + " bytes";
                }
                System.out.println("Tracker receiver " + socket.getRemoteSocketAddress() + ": " + line);
                synchronized (records) {
                    records.add(line);
                }
                if (answer != null) {
                    out.write((answer + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the tracker or stop() closed the connection
        }
    }

    /**
     * date;time;lat;N|S;lon;E|W;speed;course;height;sats;... as the tracker writes it: time (seconds), lat,
     * lon, speed, course, height and sats, or null when the record doesn't parse.
     */
    private static double[] parse(String record) {
        String[] f = record.split(";");
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            long time = format.parse(f[0] + f[1]).getTime() / 1000;
            return new double[] {time, degrees(f[2], f[3], "N", "S"), degrees(f[4], f[5], "E", "W"),
                    Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                    f[9].equals("NA") ? 0 : Integer.parseInt(f[9])};
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    /** Degrees and decimal minutes with a hemisphere letter, as in "5545.00000;N". */
    private static double degrees(String value, String hemisphere, String positive, String negative) {
        double v = Double.parseDouble(value);
        double degrees = Math.floor(v / 100) + (v % 100) / 60;
        if (!hemisphere.equals(positive) && !hemisphere.equals(negative)) {
            throw new NumberFormatException("hemisphere " + hemisphere);
        }
        return hemisphere.equals(negative) ? -degrees : degrees;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }
}
