// Stand-in for media3's AudioAttributes (on Google Maven only), under its API name.
package androidx.media3.common;

/** Audio attributes of playback. */
public final class AudioAttributes {
}
