/*
 * Runs one of thirty deferred actions chosen by kind on target with a single payload, with each
 * case casting both fields to the types it needs, so a kind must be paired with matching objects.
 * Several kinds chain by creating another SwitchTask: kind 7 starts a thread running kind 8, kind
 * 21 posts kind 22 to a handler, and kind 26 runs a SwitchTask held as its payload under a lock.
 * The actions cover script channel messages, network type detection, wake lock release, media
 * player state and listener updates, metrics reporting, audio routing, rendering and checking of a
 * fetched id. No state is kept between runs apart from what each case writes into the objects it
 * receives.
 */
package app.tasks;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind},
 * on a target object with a single payload.
 */
public final class SwitchTask implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 28 falls to the default branch, which
     * expects an id callback and a string.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Argument order is kind, target, payload, which differs from the other constructor's typed
     * form.
     */
    public SwitchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always builds a kind 12 task, with the forwarder as target and the audio attributes as
     * payload.
     */
    public SwitchTask(video.ListenerForwarder forwarder, androidx.media3.common.AudioAttributes attributes, playback.EventSource eventSource) {
        this.kind = 12;
        this.target = forwarder;
        this.payload = attributes;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScriptChannel scriptChannel = (ScriptChannel) this.target;
                String message = (String) this.payload;
                ChannelApi webViewClient = scriptChannel.api;
                support.ReplyHandler noopReply = new support.ReplyHandler(1);
                // A null message throws NullPointerException here, before the instance check or
                // any send.
                message.getClass();
                ApiRegistrar channel = webViewClient.registrar;
                channel.getClass();
                // If the script channel is not in the instance manager, an ApiError is reported
                // and nothing is sent.
                if (!channel.instanceManager.containsInstance(scriptChannel)) {
                    reporting.ErrorSink.report(new ApiError("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                messaging.Messenger binaryMessenger = channel.messenger;
                messaging.Codec codec = channel.getCodec();
                // The channel object and message are sent as a two-element list in that order on
                // the postMessage channel.
                new channels.MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec).send(collections.ListUtil.listOf(scriptChannel, message), new callbacks.ReplyAdapter(6, noopReply));
                return;

            case 1:
                ((platform.ValueConsumer) this.target).accept(this.payload);
                return;

            case 2:
                ((source.SourceCallback) this.target).handle((format.SeekData) this.payload);
                return;

            case 3:
                Context context = (Context) this.target;
                platform.InitCallback initCallback = (platform.InitCallback) this.payload;
                // The audio manager is stored in a static field before onReady runs, so the
                // callback can rely on it being set.
                base.Checks.audioManager = (AudioManager) context.getSystemService("audio");
                initCallback.onReady();
                return;

            case 4:
                state.StateHolder stateHolder = (state.StateHolder) this.target;
                // The transform is applied to the current state and the result is stored before
                // delivery, so the holder already holds the new state when the callback runs.
                Object updated = stateHolder.state = ((StateTransform) this.payload).apply(stateHolder.state);
                platform.DeliverTask task = new platform.DeliverTask(stateHolder, updated, 1);
                platform.HandlerWrapper handlerWrapper = stateHolder.callbackHandler;
                // Delivery is skipped when the callback handler's looper thread has died; the
                // state change itself is kept.
                if (handlerWrapper.handler.getLooper().getThread().isAlive()) {
                    handlerWrapper.post(task);
                    return;
                }
                return;

            case 5:
                platform.NetworkTypeObserver networkObserver = (platform.NetworkTypeObserver) this.target;
                Context receiverContext = (Context) this.payload;
                // Each connectivity change broadcast is handled by a NetworkReceiver bound to this
                // observer.
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                receiverContext.registerReceiver(new platform.NetworkReceiver(0, networkObserver), filter);
                return;

            case 6:
                platform.NetworkReceiver networkReceiver = (platform.NetworkReceiver) this.target;
                Context networkContext = (Context) this.payload;
                platform.NetworkTypeObserver observer = networkReceiver.observer;
                ConnectivityManager connectivityManager = (ConnectivityManager) networkContext.getSystemService("connectivity");
                // Map the active connection to a network type code; 0 when it cannot be determined.
                int currentNetworkTypeCode = 0;
                if (connectivityManager != null) {
                    try {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // No active network, or one that is not connected, yields 1.
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            currentNetworkTypeCode = 1;
                        } else {
                            int type = activeNetworkInfo.getType();
                            // Wi-Fi maps to 2.
                            if (type == ConnectivityManager.TYPE_WIFI) {
                                currentNetworkTypeCode = 2;
                            } else if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN || type == ConnectivityManager.TYPE_MOBILE_HIPRI) {
                                // Mobile subtypes map as follows: GPRS and EDGE to 3, the listed
                                // 3G-era types to 4, LTE to 5, IWLAN to 2 like Wi-Fi, NR to 9 on
                                // API 29 and above (otherwise it stays 0), and any other subtype
                                // to 6.
                                switch (activeNetworkInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        currentNetworkTypeCode = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        currentNetworkTypeCode = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        currentNetworkTypeCode = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        currentNetworkTypeCode = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            currentNetworkTypeCode = 9;
                                        }
                                        break;
                                    default:
                                        currentNetworkTypeCode = 6;
                                        break;
                                }
                            } else if (type == ConnectivityManager.TYPE_WIMAX) {
                                currentNetworkTypeCode = 5;
                            } else if (type != ConnectivityManager.TYPE_ETHERNET) {
                                currentNetworkTypeCode = 8;
                            } else {
                                currentNetworkTypeCode = 7;
                            }
                        }
                    } catch (SecurityException ignored) {
                        currentNetworkTypeCode = 0;
                    }
                }
                // On API 31 and above, a code of 5 (LTE or WiMAX) is not reported here; a
                // DisplayCallback for the observer is registered on the observer's executor and
                // then unregistered. If that throws, 5 is reported directly. For example, Wi-Fi
                // gives 2 and is reported at once.
                if (Build.VERSION.SDK_INT >= 31 && currentNetworkTypeCode == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) networkContext.getSystemService("phone");
                        Objects.requireNonNull(telephonyManager);
                        platform.DisplayCallback telephonyCallback = new platform.DisplayCallback(observer);
                        telephonyManager.registerTelephonyCallback(observer.executor, telephonyCallback);
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                        return;
                    } catch (RuntimeException e) {
                        observer.updateNetworkType(5);
                        return;
                    }
                }
                observer.updateNetworkType(currentNetworkTypeCode);
                return;

            case 7:
                platform.WakeLockController wakeLockController = (platform.WakeLockController) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.payload;
                shared.Holder wakeLockHolder = wakeLockController.wakeLockHolder;
                Objects.requireNonNull(wakeLockHolder);
                // The release goes ahead only if the flag is still set, and it runs on a new
                // thread with a fixed name.
                if (atomicBoolean.get()) {
                    new Thread(new SwitchTask(8, wakeLockHolder, atomicBoolean), "ExoPlayer:WakeLockManager").start();
                    return;
                }
                return;
            case 8:
                shared.Holder lockHolder = (shared.Holder) this.target;
                AtomicBoolean shouldRelease = (AtomicBoolean) this.payload;
                // The flag is checked again under the holder's lock, so a flag cleared before this
                // thread gets the lock skips the release; a null wake lock is also skipped.
                synchronized (lockHolder) {
                    if (shouldRelease.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) lockHolder.value;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                return;

            case 9:
                shared.Holder processorHolder = (shared.Holder) this.target;
                media.FrameSize frameSize = (media.FrameSize) this.payload;
                video.FrameProcessor frameProcessor = (video.FrameProcessor) processorHolder.value;
                // Passes the new frame size straight to the processor's size listener on the
                // current thread.
                frameProcessor.sizeListener.onSizeChanged(frameSize);
                return;

            case 10:
                video.ListenerForwarder forwarder = (video.ListenerForwarder) this.target;
                playback.Counters counters = (playback.Counters) this.payload;
                playback.PlayerListenerAdapter adapter = forwarder.adapter;
                // Dispatches the counters to the player's secondary counters holder; kind 19 does
                // the same for the primary one.
                shared.Holder.dispatch(adapter.player.secondaryCounters, counters);
                return;

            case 11:
                video.ListenerForwarder sizeForwarder = (video.ListenerForwarder) this.target;
                media.FrameSize newSize = (media.FrameSize) this.payload;
                playback.PlayerListenerAdapter sizeAdapter = sizeForwarder.adapter;
                playback.PlayerImpl sizePlayer = sizeAdapter.player;
                // The size is stored on the player before the event is queued, so listeners that
                // read the player see the new size.
                sizePlayer.frameSize = newSize;
                sizePlayer.listeners.queueEvent(25, new playback.SizeEvent(newSize));
                return;

            case 12:
                video.ListenerForwarder attributesForwarder = (video.ListenerForwarder) this.target;
                androidx.media3.common.AudioAttributes newAttributes = (androidx.media3.common.AudioAttributes) this.payload;
                playback.PlayerListenerAdapter attributesAdapter = attributesForwarder.adapter;
                playback.PlayerImpl attributesPlayer = attributesAdapter.player;
                // The attributes are stored on the player before the event is sent, so handlers
                // that read the player see them.
                attributesPlayer.attributes = newAttributes;
                analytics.Collector collector = attributesPlayer.eventCollector;
                collector.sendEvent(collector.currentEventTime(), 1017, new analytics.EventDispatch(22));
                return;

            case 13:
                playback.PlayerImpl player = (playback.PlayerImpl) this.target;
                playback.InfoUpdate infoUpdate = (playback.InfoUpdate) this.payload;
                // Acknowledged operations are subtracted from the pending count, and the rest of
                // the update applies only when the count reaches zero. For example, 3 pending
                // minus 2 acks leaves 1, so only the discontinuity below is recorded.
                int remainingAcks = player.pendingAcks -= infoUpdate.acks;
                // A discontinuity recorded by a partial update carries over until a full update
                // consumes and clears it.
                if (infoUpdate.hasDiscontinuity) {
                    player.discontinuityReason = infoUpdate.reason;
                    player.pendingDiscontinuity = true;
                }
                if (remainingAcks == 0) {
                    app.media.common.Timeline newTimeline = infoUpdate.info.timeline;
                    // When the timeline goes from non-empty to empty, the masking index and
                    // position are reset.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        List asList = Arrays.asList(((playback.PlaylistTimeline) newTimeline).children);
                        // Each child timeline is matched to a source holder by index, so a count
                        // mismatch fails the state check before any holder is updated.
                        base.Checks.checkState(asList.size() == player.sourceHolders.size());
                        for (int i = 0; i < asList.size(); i++) {
                            playback.SourceHolder sourceHolder = player.sourceHolders.get(i);
                            app.media.common.Timeline childTimeline = (app.media.common.Timeline) asList.get(i);
                            sourceHolder.timeline = childTimeline;
                        }
                    }
                    // Without a pending discontinuity these defaults stand: no position
                    // discontinuity, window index -1 and the initial position value.
                    boolean positionDiscontinuity = true;
                    int windowIndex = -1;
                    long positionMs = -9223372036854775807L;
                    if (player.pendingDiscontinuity) {
                        boolean bothEmpty = infoUpdate.info.timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                        boolean samePeriod = infoUpdate.info.periodId.equals(player.playbackInfo.periodId);
                        boolean samePosition = infoUpdate.info.requestedPositionUs == player.playbackInfo.positionUs;
                        // A pending discontinuity is dropped when both timelines are empty, or
                        // when both the period and the position are unchanged.
                        if (bothEmpty || samePeriod && samePosition) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            // The window index is read from the player before updateInfo applies
                            // the new state, so it reflects the old position.
                            windowIndex = player.currentIndex();
                            if (!newTimeline.isEmpty() && !infoUpdate.info.periodId.isAd()) {
                                playback.PlaybackState updatedState = infoUpdate.info;
                                source.PeriodId periodId = updatedState.periodId;
                                long requestedPositionUs = updatedState.requestedPositionUs;
                                Object periodUid = periodId.uid;
                                app.media.common.Period period = player.period;
                                newTimeline.getPeriodByUid(periodUid, period);
                                // For a non-ad period the position is the requested position plus
                                // the period's positionInWindowUs. For example, 2000 + 1000 = 3000. Ads and
                                // empty timelines use the requested position alone.
                                positionMs = requestedPositionUs + period.positionInWindowUs;
                            } else {
                                positionMs = infoUpdate.info.requestedPositionUs;
                            }
                        }
                    } else {
                        windowIndex = -1;
                        positionDiscontinuity = false;
                    }
                    // Cleared before updateInfo so the flag does not carry into the next update.
                    player.pendingDiscontinuity = false;
                    player.updateInfo(infoUpdate.info, 1, positionDiscontinuity, player.discontinuityReason, positionMs, windowIndex);
                    return;
                }
                return;

            // Kinds 14 to 18 each forward one metrics object type to the reporter's session.
            case 14:
                ((analytics.MetricsReporter) this.target).session.reportTrackChangeEvent((TrackChangeEvent) this.payload);
                return;

            case 15:
                ((analytics.MetricsReporter) this.target).session.reportNetworkEvent((NetworkEvent) this.payload);
                return;

            case 16:
                ((analytics.MetricsReporter) this.target).session.reportPlaybackErrorEvent((PlaybackErrorEvent) this.payload);
                return;

            case 17:
                ((analytics.MetricsReporter) this.target).session.reportPlaybackMetrics((PlaybackMetrics) this.payload);
                return;

            case 18:
                ((analytics.MetricsReporter) this.target).session.reportPlaybackStateEvent((PlaybackStateEvent) this.payload);
                return;

            case 19:
                video.ListenerForwarder countersForwarder = (video.ListenerForwarder) this.target;
                playback.Counters enabledCounters = (playback.Counters) this.payload;
                playback.PlayerListenerAdapter countersAdapter = countersForwarder.adapter;
                shared.Holder.dispatch(countersAdapter.player.primaryCounters, enabledCounters);
                return;

            case 20:
                video.ListenerForwarder monitorForwarder = (video.ListenerForwarder) this.target;
                playback.Monitor monitor = (playback.Monitor) this.payload;
                // Waits until no other thread holds the monitor.
                synchronized (monitor) {
                }
                playback.PlayerListenerAdapter monitorAdapter = monitorForwarder.adapter;
                analytics.Collector sessionCollector = monitorAdapter.player.eventCollector;
                // The event time comes from the queue tracker's playing period id at the moment of
                // sending.
                sessionCollector.sendEvent(sessionCollector.eventTimeFor(sessionCollector.queueTracker.playingId), 1013, new analytics.EventDispatch(20));
                return;

            case 21:
                support.RoutingListener routingListener = (support.RoutingListener) this.target;
                // Only a non-null routed device is forwarded, posted to the listener's handler as
                // a kind 22 task.
                AudioDeviceInfo routedDevice = ((AudioRouting) this.payload).getRoutedDevice();
                if (routedDevice != null) {
                    routingListener.routingHandler.post(new SwitchTask(22, routingListener, routedDevice));
                    return;
                }
                return;

            case 22:
                support.RoutingListener deviceListener = (support.RoutingListener) this.target;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) this.payload;
                // Capabilities are recomputed only when an output sink is set, a caps receiver
                // exists and the device differs from the one it last recorded; a repeated device
                // does nothing.
                if (deviceListener.outputSink != null) {
                    audio.CapsReceiver capsReceiver = deviceListener.owner.audioSink.capsReceiver;
                    if (capsReceiver != null && !audioDeviceInfo.equals(capsReceiver.routedDevice)) {
                        capsReceiver.routedDevice = audioDeviceInfo;
                        audio.OutputCaps caps = audio.OutputCaps.forDevice(capsReceiver.context, capsReceiver.audioAttributes, audioDeviceInfo);
                        capsReceiver.update(caps);
                        return;
                    }
                }
                return;

            case 23:
                ((state.FontCallback) this.target).onFontLoaded((Typeface) this.payload);
                return;

            case 24:
                playlist.PlaylistTracker playlistTracker = (playlist.PlaylistTracker) this.target;
                playlist.Variant variant = (playlist.Variant) this.payload;
                // Refreshes the bundle found under the variant's url in the tracker's bundle map.
                playlistTracker.listener.owner.tracker.bundles.get(variant.url).refresh(true);
                return;

            case 25:
                loading.MediaBundle mediaBundle = (loading.MediaBundle) this.target;
                // The pending flag is cleared before the load starts, so the bundle is no longer
                // marked pending while it loads.
                mediaBundle.loadPending = false;
                mediaBundle.load((Uri) this.payload);
                return;

            case 26:
                io.flutter.plugin.platform.PlatformViewHost platformHost = (io.flutter.plugin.platform.PlatformViewHost) this.target;
                SwitchTask switchTask = (SwitchTask) this.payload;
                // The renderer is prepared outside the lock; the guard reset and the nested task
                // then run together under the guard's lock, so other users of that lock never see
                // one without the other.
                platformHost.renderer.prepare();
                render.FrameGuard frameGuard = platformHost.frameGuard;
                synchronized (frameGuard.lock) {
                    frameGuard.reset();
                    switchTask.run();
                }
                return;

            case 27:
                render.RenderController renderController = (render.RenderController) this.target;
                shared.Holder configHolder = (shared.Holder) this.payload;
                // A new renderer built from the holder and the current config replaces the one in
                // current.
                renderController.current.set(renderController.create(configHolder, renderController.config, 0));
                return;

            case 28:
                backup.IdLookup idLookup = (backup.IdLookup) this.target;
                ids.IdCallback idCallback = (ids.IdCallback) this.payload;
                Handler handler = idLookup.mainHandler;
                try {
                    // A null client posts a ResultTask with mode 0; a RuntimeException or
                    // LinkageError while creating or calling it posts mode 1 instead.
                    client.IdClient idClient = provider.ClientFactory.create(idLookup.context);
                    if (idClient == null) {
                        handler.post(new backup.ResultTask(idCallback, 0));
                    } else {
                        // With a client, the fetched result comes back through a CallbackTask
                        // bound to this lookup and callback.
                        idClient.fetch(new messaging.CallbackTask(14, idLookup, idCallback));
                    }
                    return;
                } catch (RuntimeException | LinkageError failure) {
                    handler.post(new backup.ResultTask(idCallback, 1));
                    return;
                }

            default:
                ids.IdCallback resultCallback = (ids.IdCallback) this.target;
                String rawId = (String) this.payload;
                // A callback that has already completed ignores any later result.
                if (resultCallback.completed) {
                    return;
                }
                String trimmedId;
                if (rawId == null) {
                    trimmedId = null;
                } else {
                    trimmedId = rawId.trim();
                }
                ThreadPoolExecutor executor = backup.IdLookup.EXECUTOR;
                // Accept only ids made of allowed characters that are not all zeros or separators.
                boolean valid = false;
                // Example: " ab-12 " trims to "ab-12", passes the pattern, strips to "ab12" and is
                // kept; "00-0" strips to "000" and is rejected; 129 characters fail the length
                // bound.
                if (trimmedId != null && trimmedId.matches("[a-zA-Z0-9_-]{1,128}")) {
                    String replace = trimmedId.replace("-", "").replace("_", "");
                    valid = !replace.isEmpty() && !replace.matches("0+");
                }
                if (!valid) {
                    trimmedId = null;
                }
                // The id, or null when rejected, is delivered with a matching availability label.
                String availability = trimmedId != null ? "available" : "unavailable";
                resultCallback.deliver(trimmedId, availability);
                return;
        }
    }
}
