package app.media.extractor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** The input an extractor reads, over an InputStream. */
public class ExtractorInput {
    private final InputStream stream;

    public ExtractorInput(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Reads length bytes into target at offset. Returns false if the input ended before any byte
     * and allowEndOfInput is set; any other early end throws an EOFException (wrapped unchecked).
     */
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        try {
            int read = stream.readNBytes(target, offset, length);
            if (read == length) return true;
            if (read == 0 && allowEndOfInput) return false;
            throw new EOFException();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
