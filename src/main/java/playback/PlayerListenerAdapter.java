package playback;

/** Receives renderer events for the player. */
public final class PlayerListenerAdapter {
    public final PlayerImpl player;

    public PlayerListenerAdapter(PlayerImpl player) {
        this.player = player;
    }
}
