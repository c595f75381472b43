package app.media.upstream;

/**
 * Hands out the memory that periods load media into (nothing is allocated in this app).
 */
public class Allocator {
}
