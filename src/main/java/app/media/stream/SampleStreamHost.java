package app.media.stream;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/** Owns the loaders whose sample queues the sample streams read. */
public class SampleStreamHost {
    public InvalidProtocolBufferException playbackError;
    public boolean readSuppressed;
    public final List<LoaderWrapper> loaderWrappers = new ArrayList<>();
}
