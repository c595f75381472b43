package state;

/** Holds a state that tasks transform; changes go to the listener on the callback handler. */
public final class StateHolder {
    public Object state;
    public platform.HandlerWrapper callbackHandler;
    public platform.ValueConsumer listener;
}
