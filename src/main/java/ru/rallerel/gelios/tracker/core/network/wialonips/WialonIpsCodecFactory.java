/*
 * Codec for the Wialon IPS text protocol. Outgoing strings become one CRLF-terminated line each (a
 * line that already ends with a line break is left as it is); a java.nio.ByteBuffer is written as
 * raw bytes (photo chunks). Incoming bytes are split into lines, handed on as Strings without CR/LF.
 */
package ru.rallerel.gelios.tracker.core.network.wialonips;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineDecoder;

public class WialonIpsCodecFactory implements ProtocolCodecFactory {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            if (message instanceof ByteBuffer) {
                out.write(IoBuffer.wrap((ByteBuffer) message));
                return;
            }
            String line = message.toString();
            if (!line.endsWith("\n")) {
                line += "\r\n";
            }
            out.write(IoBuffer.wrap(line.getBytes(CHARSET)));
        }
    };

    private final ProtocolDecoder decoder = new TextLineDecoder(CHARSET, LineDelimiter.AUTO);

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }
}
