package support;

import android.media.AudioRouting;
import android.os.Handler;

/** Watches the routing of an audio output and updates the sink's output caps on its handler. */
public final class RoutingListener implements AudioRouting.OnRoutingChangedListener {
    public final Handler routingHandler;
    public audio.OutputSink outputSink;
    public final playback.SinkOwner owner;

    public RoutingListener(Handler routingHandler, audio.OutputSink outputSink, playback.SinkOwner owner) {
        this.routingHandler = routingHandler;
        this.outputSink = outputSink;
        this.owner = owner;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        new app.tasks.SwitchTask(21, this, router).run();
    }
}
