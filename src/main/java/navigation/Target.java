package navigation;

/** Destination of a route entry. */
public final class Target {
}
