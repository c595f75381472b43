package messaging;

import java.nio.ByteBuffer;

/** The engine's binary messenger to the Dart side, handed in by the engine. */
public interface Messenger {
    void send(String channel, ByteBuffer message, Reply reply);

    /** Receives the encoded answer to a sent message. */
    interface Reply {
        void reply(ByteBuffer answer);
    }
}
