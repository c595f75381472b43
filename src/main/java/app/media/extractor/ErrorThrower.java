package app.media.extractor;

/** Something that throws the error it has stored, if any. */
public interface ErrorThrower {
    void maybeThrowError();
}
