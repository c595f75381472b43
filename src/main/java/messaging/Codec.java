package messaging;

import app.tasks.InstanceRegistry;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes a message list as its item count, then per item a tag and either a registered
 * instance's id (long) or a string (length and UTF-8 bytes).
 */
public final class Codec {
    private static final byte ID = 0, TEXT = 1;
    private final InstanceRegistry registry;

    public Codec(InstanceRegistry registry) {
        this.registry = registry;
    }

    /** The list as a buffer ready to read; an unregistered instance cannot be written. */
    public ByteBuffer encode(Object message) {
        List<?> items = (List<?>) message;
        List<byte[]> texts = new ArrayList<>();
        int size = 4;
        for (Object item : items) {
            byte[] text = item instanceof String s ? s.getBytes(StandardCharsets.UTF_8) : null;
            texts.add(text);
            size += text == null ? 9 : 5 + text.length;
        }
        ByteBuffer out = ByteBuffer.allocate(size).putInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            byte[] text = texts.get(i);
            if (text == null) {
                out.put(ID).putLong(registry.getIdentifier(items.get(i)));
            } else {
                out.put(TEXT).putInt(text.length).put(text);
            }
        }
        return out.flip();
    }

    /** The list of ids (Long) and strings held in the buffer. */
    public static List<Object> decode(ByteBuffer message) {
        List<Object> items = new ArrayList<>();
        for (int n = message.getInt(); n > 0; n--) {
            if (message.get() == ID) {
                items.add(message.getLong());
            } else {
                byte[] text = new byte[message.getInt()];
                message.get(text);
                items.add(new String(text, StandardCharsets.UTF_8));
            }
        }
        return items;
    }
}
