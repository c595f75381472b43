// Stand-in for androidx.media3.common.Format (media3, on Google Maven only), fields under its API names.
package androidx.media3.common;

/** A media format: sample MIME type, codecs and video size. */
public final class Format {
    /** The sample MIME type. */
    public String sampleMimeType;
    public String codecs;
    /** Width and height in pixels. */
    public int width, height;
}
