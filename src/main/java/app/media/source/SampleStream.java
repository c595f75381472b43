package app.media.source;

import app.common.FormatHolder;
import app.media.decoder.DecoderInputBuffer;

/** A stream of media samples that a renderer reads. */
public interface SampleStream {
    boolean isReady();

    int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags);

    int skipData(long positionUs);

    void maybeThrowError();
}
