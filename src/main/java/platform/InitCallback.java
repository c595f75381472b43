package platform;

/** Told once the shared audio manager has been looked up. */
public interface InitCallback {
    void onReady();
}
