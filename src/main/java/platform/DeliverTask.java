package platform;

/** Gives a new state to the listener of its state holder. */
public final class DeliverTask implements Runnable {
    public final state.StateHolder holder;
    public final Object state;
    public final int kind;

    public DeliverTask(state.StateHolder holder, Object state, int kind) {
        this.holder = holder;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.listener.accept(state);
    }
}
