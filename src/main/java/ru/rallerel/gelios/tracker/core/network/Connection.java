/*
 * Wraps one Apache MINA socket connector and its current session behind blocking connect, write
 * and close calls. Its filter chain encodes outgoing objects with WialonIpsCodecFactory and logs
 * traffic. The session is replaced on every connect and stays null until the first one.
 */
package ru.rallerel.gelios.tracker.core.network;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.tracker.core.network.wialonips.WialonIpsCodecFactory;

public class Connection {

    private final Logger logger = LoggerFactory.getLogger(Connection.class);

    NioSocketConnector connector = new NioSocketConnector();

    IoSession session;

    public Connection(){
        logger.debug("Init connection");
        // The codec comes first and the logger after it. The chain is set up once and kept for
        // every later connect.
        connector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new WialonIpsCodecFactory()));
        connector.getFilterChain().addLast("logger", new LoggingFilter());
    }

    public void connect(String address, int port, IoHandler handler){
        logger.debug("connect");
        connector.setHandler(handler);
        ConnectFuture connectFuture = connector.connect(new InetSocketAddress(address , port));
        // Blocks the calling thread until the attempt finishes, so the session is read only
        // afterwards.
        connectFuture.awaitUninterruptibly();
        session = connectFuture.getSession();
    }

    public void disconnect(){
        logger.debug("disconnect");
        session.closeOnFlush();
    }

    /**
     * Needs a session to exist, which is why callers check isConnected before writing.
     */
    public void write(String message){
        logger.debug("write: " + message);
        session.write(message);
    }

    public void writeBytes(byte[] bytes){
        logger.debug("write: " + bytes);
        session.write(ByteBuffer.wrap(bytes));
    }

    public boolean isConnected(){
        return !(session == null) && session.isConnected();
    }

}
