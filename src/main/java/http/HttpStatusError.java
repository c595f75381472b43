package http;

import java.io.IOException;

/** Thrown when an HTTP request answers with a non-success status. */
public class HttpStatusError extends IOException {
    public final int responseCode;
    public final DataSpec dataSpec;

    public HttpStatusError(int responseCode, DataSpec dataSpec) {
        super("Response code: " + responseCode);
        this.responseCode = responseCode;
        this.dataSpec = dataSpec;
    }
}
