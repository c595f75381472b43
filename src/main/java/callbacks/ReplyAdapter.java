package callbacks;

import java.nio.ByteBuffer;

/** Reply to a sent WebView callback: decodes the answer and hands it to the handler. */
public final class ReplyAdapter implements messaging.Messenger.Reply {
    public final int kind;
    public final support.ReplyHandler handler;

    public ReplyAdapter(int kind, support.ReplyHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void reply(ByteBuffer answer) {
        handler.handle(answer == null ? null : messaging.Codec.decode(answer));
    }
}
