package app.tasks;

/** Error of a WebView API call, with the code and details the Dart side expects. */
public final class ApiError extends RuntimeException {
    public final String code;
    public final Object details;

    public ApiError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
