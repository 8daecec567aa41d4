/*
 * Keeps a tracker connected to a server and sends it positions, batches of positions, text
 * messages and photo chunks. Send methods pack data into a Bundle and post it to an Android
 * Handler. Its handleMessage records each item in a pending queue and writes the encoded line over
 * the Connection. The MINA IoHandler logs in when a session opens and schedules a reconnect one
 * minute after it closes. It also matches each server answer to the oldest pending item of its
 * kind and passes both to MainServiceController. start() must run first, because it creates the
 * executor that connecting and reconnecting both use.
 */
package ru.rallerel.gelios.tracker.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.text.format.Time;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.tracker.core.MainServiceController;
import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.model.TextMessage;
import ru.rallerel.gelios.tracker.core.network.packet.Packet;

public class ClientController{

    /**
     * Single-thread scheduler created in start(). Connect attempts run on it and block it until
     * they finish, so a reconnect waits for any earlier task.
     */
    ScheduledExecutorService service;
    private final Logger logger = LoggerFactory.getLogger(ClientController.class);

    /**
     * Holds items already written but not yet answered, in send order. Each answer type polls its
     * own queue, so replies are assumed to arrive in write order. poll returns null when the queue
     * is empty.
     */
    private BlockingQueue<TextMessage> textMessagesQ = new LinkedBlockingDeque<>();
    private BlockingQueue<Position> positionsQ = new LinkedBlockingDeque<>();
    private BlockingQueue<List<Position>> positionsListQ = new LinkedBlockingDeque<>();

    private MainServiceController mainServiceController;
    private Context context;

    /**
     * One Connection, and so one connector, is reused across every reconnect.
     */
    private Connection connection = new Connection();

    private String address;
    private int port;
    private String uniqueId;


    // Packet types: D - position, B - black box, M - text message, I - photo chunk
    private final Handler handler = new Handler(){
        // Runs on the looper thread that built this controller, because the no-argument Handler
        // constructor binds to the current looper. All writes therefore pass through that one
        // thread in posting order.
        @Override
        public void handleMessage(Message msg) {
            logger.warn("Packet type: " + msg.what);
            switch (msg.what){
                case Packet.D:{
                    Position position = msg.getData().getParcelable("position");
                    // The position is queued before the write so that an answer cannot arrive and
                    // poll the queue before the position is in it.
                    ClientController.this.positionsQ.add(position);
                    connection.write(Protocol.createPositionMessage(position));
                    break;
                }
                case Packet.B: {
                    List<Position> positions = msg.getData().getParcelableArrayList("positions");
                    ClientController.this.positionsListQ.add(positions);
                    connection.write(Protocol.createBlackBox(positions));
                    break;
                }
                case Packet.M:{
                    TextMessage textMessage = msg.getData().getParcelable("message");
                    ClientController.this.textMessagesQ.add(textMessage);
                    connection.write(Protocol.createMessage(textMessage));
                    break;
                }
                // Each photo chunk goes out as a text header followed at once by the raw chunk
                // bytes. The header gives the chunk's length, its index and the last index. The
                // handler processes one message at a time, so no other packet from it can fall
                // between the two writes.
                case Packet.I:{
                    int size = msg.getData().getInt("size");
                    int ind = msg.getData().getInt("ind");
                    long count = msg.getData().getLong("count");
                    long date = msg.getData().getLong("date");
                    String name = msg.getData().getString("name");
                    byte[] binary = msg.getData().getByteArray("buffer");
                    logger.debug(String.format(Locale.ENGLISH,"(size = %d, ind = %d, count = %d, date = %d, name  = %s)",size, ind, count, date, name));
                    logger.debug("PACKET: " + Protocol.createPhotoHeader(size, ind, count, date, name));
                    connection.write(Protocol.createPhotoHeader(size, ind , count, date, name));
                    connection.writeBytes(binary);
                    break;
                }
            }

        }
    };


   private IoHandler ioHandler = new IoHandler() {
        @Override
        public void sessionCreated(IoSession session) throws Exception {
            logger.debug("sessionCreated");
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            logger.debug("sessionOpened");
            // A connect still running when stop() came opens a session that nobody uses.
            if (service.isShutdown()) {
                session.closeNow();
                return;
            }
            // Login carries no password, which createLoginMessage encodes as "NA".
            session.write(Protocol.createLoginMessage(uniqueId,null));
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            logger.debug("sessionClosed");
            // What the closed session left unanswered was not delivered: each fix goes back to the
            // service with code 0, and a batch stays in the service's black box, so a later
            // answer of the next session is not matched with them.
            Position position;
            while ((position = positionsQ.poll()) != null) {
                mainServiceController.answerPosition(0, position);
            }
            positionsListQ.clear();
            textMessagesQ.clear();
            // Reconnects one minute after any close, whether the server dropped the link or
            // inputClosed closed it. The connect runs on the scheduler thread and blocks it until
            // the attempt completes.
            service.schedule(connect, 1 , TimeUnit.MINUTES);
        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            logger.debug("sessionIdle");
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            logger.debug("exceptionCaught");
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            try{
                // The cast assumes strings reach this handler. A non-string message or a
                // non-numeric code lands in the catch below and is only logged. parseAnswer
                // returns null for text without the "#type#body" shape, and such lines are
                // ignored.
                Pair<String, String> pair = Protocol.parseAnswer(((String) message));
                if(pair != null){
                    logger.debug("messageReceived => " + message + " " + pair.first + " " + pair.second);
                    // "AD", "AB" and "AM" each pass their numeric code along with the oldest
                    // pending position, position list or text message. "M" carries a server text.
                    // Any other type is ignored.
                    switch (pair.first){
                        case "AD": {
                            mainServiceController.answerPosition(Integer.parseInt(pair.second),positionsQ.poll());
                            break;
                        }
                        case "AB": {
                            mainServiceController.answerBBox(Integer.parseInt(pair.second), positionsListQ.poll());
                            break;
                        }
                        case "AM": {
                            mainServiceController.answerMessage(Integer.parseInt(pair.second), textMessagesQ.poll());
                            break;
                        }
                        case "M": {

                            // The message is stamped with the local receive time and marked
                            // delivered. Its text is the whole body after "#M#".
                            TextMessage tmp = new TextMessage();
                            tmp.setTime(System.currentTimeMillis());
                            tmp.setType("server");
                            tmp.setText(pair.second);
                            tmp.setDelivered(true);

                            mainServiceController.recvMessage(tmp);
                            break;
                        }
                    }
                }
            }
            catch (Exception e){
                logger.warn(Log.getStackTraceString(e));
            }
        }



        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
            logger.debug("messageSent => " + message);
        }

        @Override
        public void inputClosed(IoSession session) throws Exception {
            logger.debug("inputClosed");
            // Closing here triggers sessionClosed, which schedules the reconnect.
            session.closeNow();
        }
    };

    /**
     * A connect that fails (server unreachable) opens no session, so no sessionClosed follows:
     * it is tried again one minute later.
     */
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            try {
                connection.connect(address, port, ioHandler);
            } catch (RuntimeException e) {
                logger.debug("Reconnect: " + e);
                service.schedule(this, 1, TimeUnit.MINUTES);
            }
        }
    };

    /**
     * The constructor only stores settings; nothing connects until start().
     */
    public ClientController(Context context, MainServiceController mainServiceController, String address, int port, String uniqueId){
        this.context = context;
        this.mainServiceController = mainServiceController;
        this.address = address;
        this.port = port;
        this.uniqueId = uniqueId;
    }

    public void start(){
        logger.debug("start()");
        // Each start creates a fresh executor, so calling start after stop gets a working
        // scheduler again.
        service = Executors.newSingleThreadScheduledExecutor();
        service.execute(connect);
    }

    public void stop(){
        logger.debug("stop()");
        // Guarded because disconnect dereferences the session, which stays null until the first
        // connect. closeOnFlush lets queued writes go out first. shutdownNow also drops a
        // scheduled reconnect.
        if(connection.isConnected()){
            connection.disconnect();
        }
        if(!service.isShutdown()){
            service.shutdownNow();
        }
    }

    /**
     * When not connected, the position is dropped and nothing is kept for later. The type 1 and
     * the "position" key must match the handler's switch.
     */
    public void sendPosition(Position position){
        if(connection.isConnected()){
            Bundle bundle = new Bundle();
            bundle.putParcelable("position", position);
            Message msg = new Message();
            msg.what = Packet.D;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public void sendBBox(List<Position> positions){
        // One batch at a time: its rows stay in the black box until answered, so a batch sent
        // with every fix would repeat them.
        if(connection.isConnected() && positionsListQ.isEmpty()){
            Bundle bundle = new Bundle();
            // The cast requires the caller to pass an ArrayList; any other List type throws
            // ClassCastException here.
            bundle.putParcelableArrayList("positions", (ArrayList) positions);
            Message msg = new Message();
            msg.what = Packet.B;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    public void sendMessage(TextMessage textMessage){
        if(connection.isConnected()){
            Bundle bundle = new Bundle();
            bundle.putParcelable("message", textMessage);
            Message msg = new Message();
            msg.what = Packet.M;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Encodes the bitmap as full-quality JPEG and splits it into chunks of at most 65535 bytes.
     * Each chunk is posted as its own type-5 message with its index, the last index, and a name
     * and timestamp shared by all chunks.
     */
    public void sendPhoto(Bitmap bitmap){
        if(connection.isConnected()){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            String name = uniqueId + "_" +  System.currentTimeMillis() + ".jpeg";
            long date = System.currentTimeMillis();
            byte[] buffer = stream.toByteArray();

            int offset = 0;
            int ind = 0;
            int packet_size = 65535;
            // Gives the number of chunks, rounded up: 150000 bytes gives ceil(2.29) = 3. count - 1
            // = 2 is then sent as the last index.
            long count = Math.round(Math.ceil(buffer.length * 1.0 / packet_size));

            // The image is sent in chunks of at most packet_size bytes
            while (offset < buffer.length){
                // packet_size shrinks only on the final pass. For 150000 bytes the chunks are
                // 65535, 65535 and 18930 bytes, at indexes 0, 1 and 2.
                packet_size = buffer.length - offset > packet_size ? packet_size : buffer.length - offset;
                logger.debug("0 SPLIT BUFFER => " + packet_size);
                byte[] packet = Arrays.copyOfRange(buffer,offset, offset + packet_size);
                logger.debug("1 SPLIT BUFFER => " + packet.length);

                Bundle bundle = new Bundle();
                bundle.putInt("size", packet.length);
                bundle.putInt("ind", ind);
                bundle.putLong("count", count - 1);
                bundle.putLong("date", date);
                bundle.putString("name", name);
                bundle.putByteArray("buffer", packet);

                Message msg = new Message();
                msg.what = Packet.I;
                msg.setData(bundle);

                handler.sendMessage(msg);
                offset += packet.length;
                ind += 1;
            }
        }
    }

    public boolean isConnected(){
        return connection.isConnected();
    }

    /**
     * Writes the bitmap as JPEG into the public Pictures directory, then registers the file in the
     * media store. Any failure is only logged, and nothing is sent to the server.
     */
    public void SavePicture(Bitmap bitmap){
        FileOutputStream fos = null;

        Time now = new Time();
        now.setToNow();

        try{

            // The file name joins the Time fields with no padding or separators, and Time.month
            // counts from zero.
            File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Integer.toString(now.year)+
                    Integer.toString(now.month)+
                    Integer.toString(now.monthDay)+
                    Integer.toString(now.hour)+
                    Integer.toString(now.minute)+
                    Integer.toString(now.second)+".jpg");

            fos = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(),
                    image.getAbsolutePath(),
                    image.getName(),
                    image.getName());
        } catch(Exception e){
            logger.debug(Log.getStackTraceString(e));
        }finally {
            // Flushing and closing in finally releases the file handle whether or not compress or
            // insertImage threw.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
