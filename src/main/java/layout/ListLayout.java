package layout;

/** Layout configuration handed to PlaybackDiagnostics. */
public class ListLayout {
}
