/*
 * Exercises LongArrayHolder in several roles: a growable long list, a varint reader over an
 * ExtractorInput, a sample stream backed by a SampleStreamHost, and a brand list with a readable
 * toString. Each constructor shape selects a role. Each test therefore builds its own instance and
 * uses only the members of that role.
 */
package app.media.data;

import static org.junit.Assert.*;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;
import app.media.decoder.DecoderInputBuffer;
import app.media.extractor.ExtractorInput;
import app.media.stream.*;
import java.io.ByteArrayInputStream;
import org.junit.Test;

public class LongArrayHolderTest {
    @Test
    public void longList() {
        var h = new LongArrayHolder(2);
        for (int i = 1; i <= 3; i++) h.add(i);
        // Starting at capacity 2, the third add doubles the array to 4.
        assertEquals(4, ((long[]) h.data).length);
        h.addAll(new long[] {4, 5, 6, 7, 8, 9});
        // Nine elements exceed a doubled capacity of 8, so the array is expected to grow to
        // exactly 9.
        assertEquals(9, ((long[]) h.data).length);
        assertEquals(9, h.get(8));
        assertEquals("Invalid index 9, size is 9", assertThrows(IndexOutOfBoundsException.class, () -> h.get(9)).getMessage());
    }

    @Test
    public void readVarint() {
        var h = new LongArrayHolder();
        var in = new ExtractorInput(new ByteArrayInputStream(new byte[] {(byte) 0x81, 0x41, 2, 0, 1, 1, 0, 0, 0, 0, 0, 0}));
        assertEquals(1, h.readVarint(in));
        assertEquals(258, h.readVarint(in));
        assertEquals(Long.MIN_VALUE, h.readVarint(in));
        assertEquals(1L << 48, h.readVarint(in));
        // The four reads consume eleven of the twelve supplied bytes.
        assertEquals(11, h.size);
    }

    @Test
    public void sampleStream() {
        var host = new SampleStreamHost();
        var w = new LoaderWrapper();
        host.loaderWrappers.add(new LoaderWrapper());
        host.loaderWrappers.add(w);
        // Index 1 picks the second loader wrapper, w, whose queue receives the samples below.
        var s = new LongArrayHolder(1, 3, host);
        var b = new DecoderInputBuffer();
        assertFalse(s.isReady());
        for (int t = 10; t <= 40; t += 10) w.sampleQueue.sampleData(t, null);
        assertTrue(s.isReady());
        // Skipping to 25 counts one sample, and the next read gives the sample at 20.
        assertEquals(1, s.skipData(25));
        assertEquals(-4, s.readData(null, b, 0));
        assertEquals(20, b.timeUs);
        // While reads are suppressed, the stream is not ready, a read yields the nothing-read code
        // and a skip moves nothing.
        host.readSuppressed = true;
        assertFalse(s.isReady());
        assertEquals(-3, s.readData(null, b, 0));
        assertEquals(0, s.skipData(99));
        host.readSuppressed = false;
        w.loadingFinished = true;
        // The sample at exactly 40 stays until the position is past it.
        assertEquals(1, s.skipData(40));
        // Once loading has finished, a position past the last sample skips it, and the next read
        // signals end of stream.
        assertEquals(1, s.skipData(99));
        assertEquals(-4, s.readData(null, b, 0));
        assertEquals(DecoderInputBuffer.FLAG_END_OF_STREAM, b.flags);
        s.maybeThrowError();
        host.playbackError = new InvalidProtocolBufferException("x");
        // The host's stored error is rethrown as the same object.
        assertSame(host.playbackError, assertThrows(InvalidProtocolBufferException.class, s::maybeThrowError));
    }

    @Test
    public void unsupportedBrands() {
        assertEquals("UnsupportedBrands{major=isom, compatible=[mp41, avc1]}",
                new LongArrayHolder(0x69736f6d, new int[] {0x6d703431, 0x61766331}).toString());
    }
}
