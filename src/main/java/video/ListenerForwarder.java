package video;

/** Forwards a renderer's events to the player's listener adapter. */
public final class ListenerForwarder {
    public final playback.PlayerListenerAdapter adapter;

    public ListenerForwarder(playback.PlayerListenerAdapter adapter) {
        this.adapter = adapter;
    }
}
