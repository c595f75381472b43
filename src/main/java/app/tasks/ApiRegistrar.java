package app.tasks;

/** Holds what the WebView APIs share: the instance registry and the engine's messenger. */
public final class ApiRegistrar {
    public final InstanceRegistry instanceManager;
    public final messaging.Messenger messenger;

    public ApiRegistrar(InstanceRegistry instanceManager, messaging.Messenger messenger) {
        this.instanceManager = instanceManager;
        this.messenger = messenger;
    }

    /** The codec that writes registered instances as their ids. */
    public messaging.Codec getCodec() {
        return new messaging.Codec(instanceManager);
    }
}
