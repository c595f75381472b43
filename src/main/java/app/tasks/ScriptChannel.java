package app.tasks;

/** JavaScript channel of a WebView whose posted messages are forwarded to the Dart side. */
public class ScriptChannel {
    public final ChannelApi api;

    public ScriptChannel(ChannelApi api) {
        this.api = api;
    }
}
