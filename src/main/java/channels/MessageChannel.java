package channels;

/** Named channel to the Dart side that encodes each message with its codec. */
public final class MessageChannel {
    private final messaging.Messenger messenger;
    private final String name;
    private final messaging.Codec codec;

    public MessageChannel(messaging.Messenger messenger, String name, messaging.Codec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, messaging.Messenger.Reply reply) {
        messenger.send(name, codec.encode(message), reply);
    }
}
