package navigation;

/** Handles route changes for its owner's navigation host. */
public final class RouteHandler {
    public final Owner owner;

    public RouteHandler(Owner owner) {
        this.owner = owner;
    }

    /** What owns the route handler: the navigation host. */
    public static final class Owner {
        public final Host host;

        public Owner(Host host) {
            this.host = host;
        }
    }
}
