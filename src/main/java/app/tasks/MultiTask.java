/*
 * Runs one of nine deferred actions chosen by kind against target, firstArg and secondArg, with
 * each case casting the three fields to the types it needs, so whoever builds a task must pair the
 * kind with matching objects or run() throws ClassCastException. Kinds 0 and 1 forward web view
 * client callbacks over a message channel once the bridge is found in the instance manager. Kind 2
 * refreshes a media queue tracker, and kind 3 releases an audio track and counts down a shared
 * release counter. Kinds 4 and 6 capture a read or write as a Result and hand it to the UI thread,
 * with kinds 5 and 7 completing a pending request there, and any other kind updates navigation
 * state.
 */
package app.tasks;

import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;

import kotlin.Result;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind},
 * on a target object with two arguments.
 */
public final class MultiTask implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 7 falls to the default branch, which
     * expects navigation objects.
     */
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Takes kind as the last argument, unlike the field order, so callers pass target, firstArg
     * and secondArg first.
     */
    public MultiTask(Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WebViewClientBridge clientBridge = (WebViewClientBridge) this.target;
                WebView webView = (WebView) this.firstArg;
                ClientCertRequest clientCertRequest = (ClientCertRequest) this.secondArg;
                ChannelApi webViewClient = clientBridge.api;
                support.ReplyHandler noopReply = new support.ReplyHandler(3);
                // The getClass() calls act as null checks: a null web view or request throws
                // NullPointerException here, before any message is built.
                webView.getClass();
                clientCertRequest.getClass();
                ApiRegistrar channel = webViewClient.registrar;
                channel.getClass();
                // If the bridge is not in the registrar's instance manager, an ApiError is
                // reported and the callback is dropped, so no channel message is sent.
                if (!channel.instanceManager.containsInstance(clientBridge)) {
                    reporting.ErrorSink.report(new ApiError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                messaging.Messenger binaryMessenger = channel.messenger;
                messaging.Codec codec = channel.getCodec();
                // The bridge, web view and request are sent as a three-element list in that order
                // on the named channel, encoded with the registrar's codec.
                new channels.MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec).send(collections.ListUtil.listOf(clientBridge, webView, clientCertRequest), new callbacks.ReplyAdapter(27, noopReply));
                return;

            case 1:
                // Same flow as kind 0, but for a resource request on the requestLoading channel.
                WebViewClientBridge requestBridge = (WebViewClientBridge) this.target;
                WebView webView2 = (WebView) this.firstArg;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.secondArg;
                ChannelApi webViewClient2 = requestBridge.api;
                support.ReplyHandler noopReply2 = new support.ReplyHandler(3);
                webView2.getClass();
                webResourceRequest.getClass();
                ApiRegistrar channel2 = webViewClient2.registrar;
                channel2.getClass();
                if (!channel2.instanceManager.containsInstance(requestBridge)) {
                    reporting.ErrorSink.report(new ApiError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", ""));
                    return;
                }
                messaging.Messenger binaryMessenger2 = channel2.messenger;
                messaging.Codec codec2 = channel2.getCodec();
                new channels.MessageChannel(binaryMessenger2, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec2).send(collections.ListUtil.listOf(requestBridge, webView2, webResourceRequest), new callbacks.ReplyAdapter(28, noopReply2));
                return;

            case 2:
                // Refreshes the queue tracker from a new list of period ids and the current
                // reading period.
                playback.QueueUpdater queueUpdater = (playback.QueueUpdater) this.target;
                immutable.ListSource listSource = (immutable.ListSource) this.firstArg;
                source.PeriodId readingPeriodId = (source.PeriodId) this.secondArg;
                analytics.Collector collector = queueUpdater.analyticsCollector;
                immutable.ItemList availableCommands = listSource.toList();
                state.QueueTracker queueTracker = collector.queueTracker;
                media.PlayerApi playerApi = collector.player;
                playerApi.getClass();
                queueTracker.getClass();
                // The tracker's queue is replaced wholesale by the new list's items rather than
                // merged with the old queue.
                queueTracker.queue = immutable.ItemSequence.copyOf(availableCommands);
                // On an empty list, playingId and readingId keep their previous values; otherwise
                // the first item becomes the playing id and the given period becomes the reading
                // id.
                if (!availableCommands.isEmpty()) {
                    queueTracker.playingId = (source.PeriodId) availableCommands.get(0);
                    readingPeriodId.getClass();
                    queueTracker.readingId = readingPeriodId;
                }
                // currentId is computed only when unset, from the player, the new queue, the
                // playing id and the tracker's period; an existing value is kept as it is.
                if (queueTracker.currentId == null) {
                    queueTracker.currentId = state.QueueTracker.findCurrent(playerApi, queueTracker.queue, queueTracker.playingId, queueTracker.period);
                }
                // The timeline update runs last, after the queue and its ids are in place.
                queueTracker.updateTimeline(((playback.PlayerImpl) playerApi).currentTimeline());
                return;

            case 3:
                AudioTrack audioTrack = (AudioTrack) this.target;
                Handler handler = (Handler) this.firstArg;
                platform.ReleaseListener releaseListener = (platform.ReleaseListener) this.secondArg;
                // The return inside try still runs the finally block, so the notification and the
                // counter decrement happen whether flush and release succeed or throw.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // The listener is notified only while the handler's looper thread is still
                    // alive; a dead thread gets no post.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new callbacks.NotifyTask(16, releaseListener));
                    }
                    // Under the shared lock, the pending release count drops by one; when it
                    // reaches zero, for example from 1 to 0, the shared executor is shut down and
                    // cleared.
                    synchronized (audio.TrackReleaser.RELEASE_LOCK) {
                        int remaining = audio.TrackReleaser.pendingReleases - 1;
                        audio.TrackReleaser.pendingReleases = remaining;
                        if (remaining == 0) {
                            ExecutorService executorService = audio.TrackReleaser.releaseExecutor;
                            executorService.getClass();
                            executorService.shutdown();
                            audio.TrackReleaser.releaseExecutor = null;
                        }
                    }
                }

            case 4:
                backup.BackupManager backupManager = (backup.BackupManager) this.target;
                Uri uri = (Uri) this.firstArg;
                shared.PendingRequest pendingRequest = (shared.PendingRequest) this.secondArg;
                Object result;
                try {
                    // The read's value or any thrown error is captured in a Result, so no
                    // exception escapes run().
                    result = Result.constructor_impl(backupManager.readBackup(uri));
                } catch (Throwable error) {
                    result = Result.constructor_impl(new Result.Failure(error));
                }
                // Hands the outcome to a kind 5 task on the activity's UI thread, with the request
                // as firstArg and the Result as secondArg.
                backupManager.activity.runOnUiThread(new MultiTask(backupManager, pendingRequest, result, 5));
                return;

            case 5:
                backup.BackupManager readManager = (backup.BackupManager) this.target;
                shared.PendingRequest completedRequest = (shared.PendingRequest) this.firstArg;
                Object readOutcome = this.secondArg;
                // Completes only if this is still the manager's pending request; a request that
                // was replaced or cleared meanwhile is ignored and its callback never fires.
                if (readManager.pendingRequest == completedRequest) {
                    readManager.pendingRequest = null;
                    // Exactly one of the success and error branches fires, because a Result holds
                    // either a value or a failure.
                    if (Result.isSuccess_impl(readOutcome)) {
                        ((results.ResultCallback) completedRequest.result).success((String) readOutcome);
                    }
                    Throwable readError = Result.exceptionOrNull_impl(readOutcome);
                    if (readError != null) {
                        ((results.ResultCallback) completedRequest.result).error("BACKUP_FILE_FAILED", "备份文件无效或无法读写", null);
                        return;
                    }
                    return;
                }
                return;

            case 6:
                store.AccountStore accountStore = (store.AccountStore) this.target;
                backup.BackupManager writeManager = (backup.BackupManager) this.firstArg;
                results.ResultCallback writeCallback = (results.ResultCallback) this.secondArg;
                Object writeResult;
                try {
                    // The write's value or any thrown error is wrapped in a Result, so failures
                    // reach the callback instead of propagating.
                    writeResult = Result.constructor_impl(accountStore.write());
                } catch (Throwable error) {
                    writeResult = Result.constructor_impl(new Result.Failure(error));
                }
                // The outcome is delivered on the UI thread by a WriteResultTask, together with
                // the callback.
                writeManager.activity.runOnUiThread(new backup.WriteResultTask(writeResult, writeCallback, 0));
                return;

            case 7:
                backup.BackupManager pendingManager = (backup.BackupManager) this.target;
                results.ResultCallback pendingCallback = (results.ResultCallback) this.firstArg;
                Object writeStatus = this.secondArg;
                // Same guard as kind 5; on success the callback always receives Boolean.TRUE,
                // whatever value the write returned.
                if (pendingManager.pendingWrite == pendingCallback) {
                    pendingManager.pendingWrite = null;
                    if (Result.isSuccess_impl(writeStatus)) {
                        pendingCallback.success(Boolean.TRUE);
                    }
                    Throwable writeError = Result.exceptionOrNull_impl(writeStatus);
                    if (writeError != null) {
                        pendingCallback.error("BACKUP_FILE_FAILED", "无法写入账号备份", null);
                        return;
                    }
                    return;
                }
                return;

            default:
                // Records the route name on the host and, when the entry has a target, stores it
                // under the entry id and marks the session dirty; the session is refreshed either
                // way.
                navigation.RouteHandler routeHandler = (navigation.RouteHandler) this.target;
                String routeName = (String) this.firstArg;
                navigation.Entry entry = (navigation.Entry) this.secondArg;
                navigation.Host host = routeHandler.owner.host;
                navigation.Session session = host.session;
                host.currentName = routeName;
                navigation.Target routeTarget = entry.getTarget();
                if (routeTarget != null) {
                    navigation.Registry registry = session.registry;
                    int entryId = entry.getId();
                    registry.store.entries.put(entryId, routeTarget);
                    session.dirty = true;
                }
                session.refresh();
                return;
        }
    }
}
