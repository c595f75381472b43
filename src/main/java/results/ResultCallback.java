package results;

/** The answer to one call from the Dart side: a value or an error. */
public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);
}
