/*
 * Builds ordered key/value maps of playback diagnostics: fixed engine and OS entries plus a
 * filtered device model, media format details, and a description of a playback error that names
 * its numeric code and walks its cause chain for decoder, HTTP and resource details. Each
 * free-form value passes a length check or regular expression first, and a value that fails is
 * left out of the map rather than altered. describeError builds its own map and calls
 * addFormatInfo for a player error that carries a format. Small helpers also rethrow reflection
 * failures, start a coroutine and cut strings to 127 characters.
 */
package app.diagnostics;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import codec.CodecInfo;
import codec.DecoderError;
import codec.DecoderInitError;

import coroutines.Completion;

import dispatch.Resumer;

import functions.TwoArgFunction;

import http.HttpStatusError;

import intrinsics.CoroutineIntrinsics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import layout.ListLayout;

import media.Failures;
import media.PlaybackError;

import player.PlayerError;

public final class PlaybackDiagnostics {
    public static Boolean isSupported;
    public static long startTime;
    public static Method traceMethod;
    public static Method fallbackMethod;
    public static Method reportMethod;

    public PlaybackDiagnostics(ListLayout config) {
        new Rect();
    }

    /**
     * Types 0 and 1 build the same instance; any other value calls Failures.fail with "invalid
     * orientation" and returns null if that call returns, so type 2 yields null.
     */
    public static PlaybackDiagnostics create(final ListLayout config, final int type) {
        if (type != 0) {
            if (type == 1) return new PlaybackDiagnostics(config);
            Failures.fail("invalid orientation");
            return null;
        } else {
            return new PlaybackDiagnostics(config);
        }
    }

    /**
     * Gives the base map of fixed engine and OS entries; decoder_state starts as not_observed
     * here.
     */
    public static LinkedHashMap<String, Object> buildDeviceInfo() {
        final LinkedHashMap<String, Object> diagnosticInfo = new LinkedHashMap<>();
        diagnosticInfo.put("engine", "exoplayer");
        diagnosticInfo.put("engine_version", "1.9.2");
        diagnosticInfo.put("os_family", "android");
        // The SDK level is stored as a string, and os_version_kind records that it is an SDK
        // integer rather than a release name.
        diagnosticInfo.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
        diagnosticInfo.put("os_version_kind", "sdk_int");
        final String deviceModel = Build.MODEL;
        // Replace anything outside a safe character set before reporting the model name
        final String safe = (deviceModel == null) ? "" : deviceModel.replaceAll("[^a-zA-Z0-9_.-]", "_");
        // replaceAll swaps one character for one, so the length checks see the raw model length:
        // "Pixel 7" becomes "Pixel_7" (7 chars) and is reported, while a null model becomes "" and
        // gets no device_model key.
        if (!safe.isEmpty() && safe.length() <= 64) {
            diagnosticInfo.put("device_model", safe);
        }
        // This test is the exact negation of the one above, so device_model is present exactly
        // when the state is "reported", and absent for empty or over-64-character names.
        diagnosticInfo.put("device_model_state",
                safe.isEmpty() || safe.length() > 64
                        ? "not_exposed"
                        : "reported"
        );
        diagnosticInfo.put("decoder_state", "not_observed");
        return diagnosticInfo;
    }

    public static void addFormatInfo(
            final LinkedHashMap<String, Object> diagnosticInfo,
            final androidx.media3.common.Format format
    ) {
        // A null format leaves the map unchanged, and each later field is added only when it
        // passes its own check.
        if (format == null) return;
        final String mime = format.sampleMimeType;
        // The codec must be at most 64 characters and match the whole pattern, case-insensitively:
        // "avc1.64001f" passes, but "avc1.64001" fails because the avc profile part needs exactly
        // six hex digits.
        final String codec = format.codecs;
        final int width = format.width;
        final int height = format.height;
        // The subtype may be 1 to 40 characters, and the slash is stored as a colon, so
        // "video/avc" is reported as "video:avc".
        if (mime != null && mime.matches("(?:video|audio)/[a-zA-Z0-9.+-]{1,40}")) diagnosticInfo.put("media_mime", mime.replace('/', ':'));
        // Only well-formed codec strings of known families are reported
        if (codec != null && codec.length() <= 64 && codec.matches("(?i)(?:avc[1-4](?:\\.[0-9a-f]{6})?|(?:hvc1|hev1)(?:\\.[a-c]?\\d{1,3}\\.[0-9a-f]{1,8}\\.[lh]\\d{1,3}(?:\\.[0-9a-f]{1,2}){0,6})?|mp4a(?:\\.[0-9a-f]{2}(?:\\.\\d{1,3})?)?|vp0[89](?:\\.\\d{2}){0,8}|av01(?:\\.[a-z0-9]{1,3}){0,9}|opus|flac|ac-3|ec-3)")) diagnosticInfo.put("codec", codec);
        // Only positive dimensions are recorded; zero or negative values, such as an unset -1, add
        // no key.
        if (width > 0) diagnosticInfo.put("video_width", width);
        if (height > 0) diagnosticInfo.put("video_height", height);
    }

    /**
     * The error must not be null, since its errorCode is read at once; the map repeats the engine
     * entries instead of starting from buildDeviceInfo.
     */
    public static LinkedHashMap<String, Object> describeError(final PlaybackError error) {
        final LinkedHashMap<String, Object> diagnosticInfo = new LinkedHashMap<>();
        // Case order does not matter here; a code missing from the table is labelled by size, so
        // 1000005 gives "custom error code" and 9999 gives "invalid error code".
        final String errorName = switch (error.errorCode) {
            case 1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW";
            case 1003 -> "ERROR_CODE_TIMEOUT";
            case 1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK";
            case 2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
            case 2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
            case 2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS";
            case 2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 2006 -> "ERROR_CODE_IO_NO_PERMISSION";
            case 2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
            case 2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
            case 3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
            case 3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
            case 3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
            case 4001 -> "ERROR_CODE_DECODER_INIT_FAILED";
            case 4002 -> "ERROR_CODE_DECODER_QUERY_FAILED";
            case 4003 -> "ERROR_CODE_DECODING_FAILED";
            case 4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
            case 4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            case 4006 -> "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
            case 5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
            case 5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
            case 5003 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
            case 5004 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
            case 6000 -> "ERROR_CODE_DRM_UNSPECIFIED";
            case 6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
            case 6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED";
            case 6003 -> "ERROR_CODE_DRM_CONTENT_ERROR";
            case 6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
            case 6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION";
            case 6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR";
            case 6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED";
            case 6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED";
            case 2000 -> "ERROR_CODE_IO_UNSPECIFIED";
            case -102 -> "ERROR_CODE_AUTHENTICATION_EXPIRED";
            case -103 -> "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
            case -104 -> "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
            case -105 -> "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
            case -106 -> "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
            case -110 -> "ERROR_CODE_CONTENT_ALREADY_PLAYING";
            case -109 -> "ERROR_CODE_END_OF_PLAYLIST";
            case -108 -> "ERROR_CODE_SETUP_REQUIRED";
            case -107 -> "ERROR_CODE_SKIP_LIMIT_REACHED";
            case 1001 -> "ERROR_CODE_REMOTE_ERROR";
            case -100 -> "ERROR_CODE_DISCONNECTED";
            case -6 -> "ERROR_CODE_NOT_SUPPORTED";
            case -4 -> "ERROR_CODE_PERMISSION_DENIED";
            case -3 -> "ERROR_CODE_BAD_VALUE";
            case -2 -> "ERROR_CODE_INVALID_STATE";
            case 7000 -> "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
            case 7001 -> "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
            case 1000 -> "ERROR_CODE_UNSPECIFIED";
            default -> error.errorCode >= 1000000
                    ? "custom error code"
                    : "invalid error code";
        };
        diagnosticInfo.put("exo", errorName);
        // The raw code is kept beside its name, so codes reported only as "custom" or "invalid"
        // can still be told apart.
        diagnosticInfo.put("errorCode", error.errorCode);
        diagnosticInfo.put("engine", "exoplayer");
        diagnosticInfo.put("engine_version", "1.9.2");
        diagnosticInfo.put("decoder_state", "not_observed");
        // For a PlayerError, errorType is always added, while format support and format fields are
        // added only when a format is attached.
        if (error instanceof PlayerError) {
            final PlayerError exError = (PlayerError) error;
            diagnosticInfo.put("native_error_type", exError.errorType);
            final androidx.media3.common.Format format = exError.format;
            if (format != null) {
                diagnosticInfo.put("format_support", exError.formatSupport);
                addFormatInfo(diagnosticInfo, format);
            }
        }
        // Class names are joined outermost first with '>', so a cause A that wraps B gives "A>B";
        // the error itself is not included.
        final StringBuilder causeTypes = new StringBuilder();
        // Walk at most five levels of the cause chain
        int depth = 0;
        // The depth cap of five also ends cyclic cause chains; next is set at the end of the body
        // before the update clause uses it.
        for (Throwable cause = error.getCause(), next; cause != null && depth < 5; cause = next, depth++) {
            if (causeTypes.length() > 0) causeTypes.append('>');
            causeTypes.append(cause.getClass().getSimpleName());
            String decoderName = null;
            if (cause instanceof DecoderInitError) {
                final CodecInfo info = ((DecoderInitError) cause).codecInfo;
                decoderName = (info != null) ? info.name : null;
            } else if (cause instanceof DecoderError) {
                final CodecInfo info = ((DecoderError) cause).codecInfo;
                decoderName = (info != null) ? info.name : null;
            }
            // Only names beginning "OMX." or "c2." followed by 1 to 90 allowed characters count; a
            // deeper matching cause overwrites an earlier one, and a match switches decoder_state
            // to "observed".
            if (decoderName != null && decoderName.matches("(?:OMX\\.|c2\\.)[a-zA-Z0-9_.-]{1,90}")) {
                diagnosticInfo.put("decoder", decoderName);
                diagnosticInfo.put("decoder_state", "observed");
            }
            // For each HTTP status cause, the response code is stored and the resource role is
            // taken from the lowercased URI path suffix, so ".M3U8" counts as a manifest; other
            // suffixes add no role, and a deeper HTTP cause overwrites both keys.
            if (cause instanceof HttpStatusError) {
                final HttpStatusError httpError = (HttpStatusError) cause;
                diagnosticInfo.put("http", httpError.responseCode);
                final String path = httpError.dataSpec.uri.getPath();
                if (path != null) {
                    final String normalizedPath = path.toLowerCase(Locale.ROOT);
                    if (normalizedPath.endsWith(".m3u8")) diagnosticInfo.put("resource_role", "manifest");
                    else if (normalizedPath.matches(".*\\.(?:ts|m4s|aac)$")) diagnosticInfo.put("resource_role", "fragment");
                    else if (normalizedPath.endsWith(".key")) diagnosticInfo.put("resource_role", "key");
                }
            }
            next = cause.getCause();
        }
        // The cause key is added only when the error has at least one cause.
        if (causeTypes.length() > 0) diagnosticInfo.put("cause", causeTypes.toString());
        return diagnosticInfo;
    }

    /**
     * An InvocationTargetException means the invoked method itself threw, so its cause is
     * rethrown, as is if unchecked and wrapped otherwise; any other exception is only logged at
     * verbose level under the "Trace" tag.
     */
    public static void handleReflectionError(final String method, final Exception e) {
        if (e instanceof InvocationTargetException) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause; else throw new RuntimeException(cause);
        }
        Log.v("Trace", "Unable to call " + method + " via reflection", e);
    }

    /**
     * Creates the coroutine from p with receiver and completion, intercepts it so it runs on its
     * dispatcher, and resumes it with Unit to start it.
     */
    public static final void startCoroutine(final TwoArgFunction p, final Completion receiver, final Completion completion) {
        try {
            final Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(p, receiver, completion));
            Resumer.resumeCancellable(Result.constructor_impl(Unit.INSTANCE), intercepted);
        } catch (Throwable t) {
            // A failure while starting is passed to completion as a failed Result and then
            // rethrown, so both the coroutine's caller and the current caller see it.
            completion.resumeWith(Result.constructor_impl(new Result.Failure(t)));
            throw t;
        }
    }

    /**
     * Keeps at most the first 127 characters: a 200-character value returns its first 127, and a
     * shorter one is returned unchanged; a null value throws.
     */
    public static String truncate(final String value) {
        return (value.length() <= 127) ? value : value.substring(0, 127);
    }

}
