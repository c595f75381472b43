package app.media.source;

import app.common.FormatHolder;
import app.media.decoder.DecoderInputBuffer;

import java.util.ArrayDeque;

/** A queue of loaded samples (time in us and bytes), read in time order. */
public final class SampleQueue {
    private record Sample(long timeUs, byte[] data) {}

    private final ArrayDeque<Sample> samples = new ArrayDeque<>();

    /** Appends a loaded sample; samples arrive in time order. */
    public void sampleData(long timeUs, byte[] data) {
        samples.add(new Sample(timeUs, data));
    }

    public boolean isReady(boolean loadingFinished) {
        return loadingFinished || !samples.isEmpty();
    }

    /** -4 with the next sample moved into buffer, or with the end-of-stream flag once finished and empty; else -3. */
    public int read(FormatHolder formatHolder, DecoderInputBuffer buffer, int flags, boolean loadingFinished) {
        Sample sample = samples.poll();
        if (sample != null) {
            buffer.timeUs = sample.timeUs;
            buffer.data = sample.data;
            buffer.flags = 0;
        } else if (loadingFinished) {
            buffer.flags = DecoderInputBuffer.FLAG_END_OF_STREAM;
        } else {
            return -3;
        }
        return -4;
    }

    /** Skips to the last sample at or before positionUs, or past all when loading finished and the last is before it. */
    public int getSkipCount(long positionUs, boolean loadingFinished) {
        int count = 0;
        for (Sample sample : samples) if (sample.timeUs <= positionUs) count++;
        Sample last = samples.peekLast();
        return loadingFinished && last != null && last.timeUs < positionUs ? count : Math.max(count - 1, 0);
    }

    public void skip(int count) {
        for (int i = 0; i < count; i++) samples.remove();
    }
}
