package app.tasks;

/** Native WebViewClient whose callbacks are forwarded to the Dart side through {@link #api}. */
public class WebViewClientBridge {
    public final ChannelApi api;

    public WebViewClientBridge(ChannelApi api) {
        this.api = api;
    }
}
