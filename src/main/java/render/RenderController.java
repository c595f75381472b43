package render;

import java.util.concurrent.atomic.AtomicReference;

/** Keeps the current render target, made by the embedder from a holder and a config. */
public abstract class RenderController {
    public final AtomicReference<Object> current = new AtomicReference<>();
    public Object config;

    public abstract Object create(shared.Holder holder, Object config, int flags);
}
