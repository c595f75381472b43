package navigation;

/** Navigation host: the current route name and the session it publishes through. */
public final class Host {
    public final Session session;
    public String currentName;

    public Host(Session session) {
        this.session = session;
    }
}
