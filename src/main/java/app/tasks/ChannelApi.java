package app.tasks;

/** Dart-side API of one WebView class, sending its calls through the shared registrar. */
public final class ChannelApi {
    public final ApiRegistrar registrar;

    public ChannelApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
