package app.common;

/** Holds a format read from a sample stream. */
public class FormatHolder {
}
