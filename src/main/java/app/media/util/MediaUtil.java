package app.media.util;

/** Media helpers. */
public final class MediaUtil {
    /** The four characters of a four-character code, high byte first, e.g. 0x69736f6d gives "isom". */
    public static String fourCcToString(int fourCc) {
        return new String(new char[] {
                (char) (fourCc >>> 24), (char) (fourCc >> 16 & 255), (char) (fourCc >> 8 & 255), (char) (fourCc & 255)});
    }
}
