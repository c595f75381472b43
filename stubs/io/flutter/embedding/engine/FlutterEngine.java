// Stand-in for the Flutter engine (the host, not rebuilt; Flutter is on no Maven registry): it keeps each
// channel's handler and hands it the Dart side's calls.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import results.ResultCallback;

/** The method channels between the Dart side and the activity. */
public final class FlutterEngine {
    /** Answers the calls that arrive on one channel. */
    public interface MethodCallHandler {
        void onMethodCall(String method, Map<String, Object> arguments, ResultCallback result);
    }

    private final Map<String, MethodCallHandler> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Delivers one call from the Dart side to the handler of its channel. */
    public void invokeMethod(String channel, String method, Map<String, Object> arguments, ResultCallback result) {
        handlers.get(channel).onMethodCall(method, arguments, result);
    }
}
