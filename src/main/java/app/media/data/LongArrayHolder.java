/*
 * Packs several unrelated roles into one object, and kind together with the constructor decides
 * how data and size are read. The roles are a growable list of longs (data is a long[], size its
 * count) and a sample stream bound to one track of a SampleStreamHost (size is the track index).
 * They also include a variable-length integer reader over a scratch buffer (size counts bytes
 * consumed) and a brand record (size is the major brand, data the compatible brands). Each method
 * casts data to the type its role needs, so it only works on an instance whose data holds that
 * type.
 */
package app.media.data;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import app.collect.ImmutableInts;
import app.common.FormatHolder;
import app.media.checks.Assertions;
import app.media.common.Failures;
import app.media.decoder.DecoderInputBuffer;
import app.media.entries.Entry;
import app.media.extractor.ErrorThrower;
import app.media.extractor.ExtractorInput;
import app.media.source.SampleQueue;
import app.media.source.SampleStream;
import app.media.stream.LoaderWrapper;
import app.media.stream.SampleStreamHost;
import app.media.util.MediaUtil;
import app.media.util.ScratchBuffer;

import java.util.ArrayList;
import java.util.Arrays;

public final class LongArrayHolder implements ErrorThrower, SampleStream {
    /**
     * Role-dependent payload: a long[], SampleStreamHost, ScratchBuffer, ImmutableInts or Entry[],
     * set by whichever constructor was used; the flag constructor leaves it null.
     */
    public Object data;
    // Selects how data and size are used by this instance.
    public final int kind;
    /**
     * Element count, track index, bytes consumed, major brand or a 0/1 flag, depending on the
     * role.
     */
    public int size;

    /**
     * Generic constructor: the caller must pass a payload that matches the methods it will call,
     * for example a SampleStreamHost with size as the track index for the stream methods.
     */
    public LongArrayHolder(int size, int kind, Object data) {
        this.kind = kind;
        this.data = data;
        this.size = size;
    }

    /**
     * Doubles the array when it is full, so appends cost amortised constant time; with size 4 in a
     * length-4 array, the array grows to length 8 before the value is stored at index 4.
     */
    public void add(long value) {
        if (this.size == ((long[]) this.data).length) {
            this.data = Arrays.copyOf((long[]) this.data, this.size * 2);
        }
        ((long[]) this.data)[this.size++] = value;
    }

    public void addAll(long[] values) {
        // length here is the count after the append, not an array length.
        int length = values.length + this.size;
        long[] current = (long[]) this.data;
        if (length > current.length) {
            // Grows to at least double, or exactly to the needed count when one batch is larger:
            // appending 10 values to 3 stored in a length-4 array gives max(8, 13) = 13.
            this.data = Arrays.copyOf(current, Math.max(current.length * 2, length));
        }
        System.arraycopy(values, 0, (long[]) this.data, this.size, values.length);
        this.size = length;
    }

    @Override
    public void maybeThrowError() {
        // Rethrows the host's recorded playback error unchanged even though it is a checked
        // exception; sneakyThrow never returns, so its result only satisfies the throw statement.
        try {
            InvalidProtocolBufferException error = ((SampleStreamHost) this.data).playbackError;
            if (error != null) {
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long get(int index) {
        // Checks against size, not the array length, so slots beyond the written count are never
        // read.
        if (index >= 0 && index < this.size) {
            return ((long[]) this.data)[index];
        }
        // The 0 returned below is reached only if this reporting call returns normally.
        Failures.invalidIndex("Invalid index ", index, ", size is ", this.size);
        return 0L;
    }

    @Override
    public final boolean isReady() {
        SampleStreamHost host = (SampleStreamHost) this.data;
        int index = this.size;
        // While the host suppresses reads the track is never ready; otherwise readiness comes from
        // this track's sample queue, given whether its loading has finished.
        if (!host.readSuppressed) {
            LoaderWrapper wrapper = host.loaderWrappers.get(index);
            if (wrapper.sampleQueue.isReady(wrapper.loadingFinished)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        SampleStreamHost host = (SampleStreamHost) this.data;
        int index = this.size;
        // Suppressed reads return -3 without touching the queue.
        if (host.readSuppressed) {
            return -3;
        }
        LoaderWrapper wrapper = host.loaderWrappers.get(index);
        return wrapper.sampleQueue.read(formatHolder, buffer, readFlags, wrapper.loadingFinished);
    }

    public long readVarint(ExtractorInput input) {
        ScratchBuffer scratch = (ScratchBuffer) this.data;
        // Only the first byte is read at first, because it decides how many more bytes follow.
        input.readFully(scratch.data, 0, 1, false);
        int firstByte = scratch.data[0] & 255;
        // A zero first byte carries no length marker, so Long.MIN_VALUE is returned and size is
        // left unchanged.
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }
        // The position of the first set bit gives the number of extra bytes.
        int mask = 128;
        int extraBytes = 0;
        // Each leading zero bit adds one extra byte: 0x81 stops at mask 128 with 0 extra bytes,
        // and 0x41 stops at mask 64 with 1.
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            extraBytes++;
        }
        // Clears the marker bit and keeps the remaining bits as the top of the value: 0x81 gives 1
        // and 0x41 gives 1.
        long value = ~mask & firstByte;
        input.readFully(scratch.data, 1, extraBytes, false);
        for (int i = 0; i < extraBytes; i++) {
            // Appends each following byte big-endian: first byte 0x41 then 0x02 gives 1, then 2 +
            // (1 << 8) = 258.
            value = (scratch.data[i + 1] & 255) + (value << 8);
        }
        // Adds the full encoded length to the running byte count, which is 2 for the example
        // above.
        this.size = extraBytes + 1 + this.size;
        return value;
    }

    @Override
    public int skipData(long positionUs) {
        SampleStreamHost host = (SampleStreamHost) this.data;
        int index = this.size;
        if (host.readSuppressed) {
            return 0;
        }
        LoaderWrapper wrapper = host.loaderWrappers.get(index);
        SampleQueue sampleQueue = wrapper.sampleQueue;
        // Skips only as many samples as the queue reports reach positionUs, and returns that
        // count.
        int skipCount = sampleQueue.getSkipCount(positionUs, wrapper.loadingFinished);
        sampleQueue.skip(skipCount);
        return skipCount;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1: {
                ImmutableInts brands = (ImmutableInts) this.data;
                ArrayList arrayList = new ArrayList<>(brands.length);
                for (int i = 0; i < brands.length; i++) {
                    Assertions.checkElementIndex(i, brands.length);
                    arrayList.add(MediaUtil.fourCcToString(brands.values[i]));
                }
                // In this role size holds the major brand, printed as a four-character code beside
                // the compatible list.
                return "UnsupportedBrands{major=" + MediaUtil.fourCcToString(this.size) + ", compatible=" + arrayList + "}";
            }
            default:
                return super.toString();
        }
    }

    public LongArrayHolder() {
        this.kind = 0;
        this.data = new ScratchBuffer(8);
    }

    /**
     * Flag role: size is 1 when any argument is true and 0 otherwise, and data stays null.
     */
    public LongArrayHolder(boolean first, boolean second, boolean third) {
        this.kind = 5;
        this.size = (first || second || third) ? 1 : 0;
    }

    /**
     * A non-empty compatible array is copied, so later changes by the caller do not reach this
     * record; null and empty both become the shared empty value.
     */
    public LongArrayHolder(int majorBrand, int[] compatibleBrands) {
        this.kind = 1;
        this.size = majorBrand;
        ImmutableInts brands;
        if (compatibleBrands != null) {
            brands = compatibleBrands.length == 0 ? ImmutableInts.EMPTY : new ImmutableInts(Arrays.copyOf(compatibleBrands, compatibleBrands.length));
        } else {
            brands = ImmutableInts.EMPTY;
        }
        this.data = brands;
    }

    public LongArrayHolder(int size, Entry[] entries) {
        this.kind = 2;
        this.size = size;
        this.data = entries;
    }

    /**
     * List role: starts empty with room for capacity values.
     */
    public LongArrayHolder(int capacity) {
        this.kind = 4;
        this.data = new long[capacity];
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // while the compiler sees no checked throw.
        throw (T) thrown;
    }
}
