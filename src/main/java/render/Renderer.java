package render;

/** Draws a platform view's frames; prepared before each new frame. */
public interface Renderer {
    void prepare();
}
