// Stand-in for a Flutter engine platform-view host class (Flutter is on no Maven registry).
package io.flutter.plugin.platform;

/** Platform-view host holding its renderer and frame guard. */
public class PlatformViewHost {
    public render.Renderer renderer;
    public render.FrameGuard frameGuard;
}
