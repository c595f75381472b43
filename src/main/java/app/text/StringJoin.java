/*
 * Concatenates two strings; a null operand appears as "null".
 */
package app.text;

/** String concatenation. */
public final class StringJoin {
    public static String join(String a, String b) {
        return a + b;
    }
}
