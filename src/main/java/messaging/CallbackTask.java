package messaging;

import app.tasks.SwitchTask;

/** Receives the id from the id service and has it checked and delivered on the main handler. */
public final class CallbackTask implements platform.ValueConsumer {
    public final int kind;
    public final backup.IdLookup lookup;
    public final ids.IdCallback callback;

    public CallbackTask(int kind, backup.IdLookup lookup, ids.IdCallback callback) {
        this.kind = kind;
        this.lookup = lookup;
        this.callback = callback;
    }

    @Override
    public void accept(Object id) {
        lookup.mainHandler.post(new SwitchTask(29, callback, id));
    }
}
