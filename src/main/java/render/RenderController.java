package render;

import java.util.concurrent.atomic.AtomicReference;

/** Keeps the current render target, made from a surface holder and the config. */
public final class RenderController {
    public final AtomicReference<Object> current = new AtomicReference<>();
    public Object config;

    /** A render target: the surface in the holder, drawn with the config. */
    public record Target(Object surface, Object config) {
    }

    public Object create(shared.Holder holder, Object config, int flags) {
        return new Target(holder.value, config);
    }
}
