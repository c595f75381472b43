package app.media.stream;

import app.media.source.SampleQueue;

/** A loader's sample queue and whether its loading finished. */
public class LoaderWrapper {
    public final SampleQueue sampleQueue = new SampleQueue();
    public boolean loadingFinished;
}
