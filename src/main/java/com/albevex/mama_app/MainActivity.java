/*
 * Bridges the Dart side to Android services over one method channel: installing a downloaded APK,
 * saving an image to the gallery, picking files, and choosing, writing and restoring a backup
 * file. Calls that need a system activity or a permission keep their result callback in a field
 * (pendingCallback, pendingPermissionRequest or the BackupManager's pendingRequest). They answer
 * it later from onActivityResult or onRequestPermissionsResult. Image saves run on a new thread
 * and backup writes and restores on the backup executor, away from the main thread.
 */
package com.albevex.mama_app;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.collections.Lists;
import app.files.PathStrategy;
import app.io.CloseableUtils;
import app.lang.Equality;
import app.media.common.Failures;
import app.paths.PathFailures;
import app.save.PendingSave;
import app.strings.StringSearch;
import app.tasks.BackgroundTask;
import app.tasks.Errors;
import app.tasks.MultiTask;
import app.text.StringJoin;
import app.ui.BaseActivity;

import backup.BackupManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import results.ResultCallback;

import shared.PendingRequest;

import store.AccountStore;

public final class MainActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Created on the first backup call; holds the waiting backup request and the uri of the chosen
     * backup file.
     */
    public BackupManager backupState;
    /**
     * Save waiting for the storage permission answer; cleared when the answer arrives.
     */
    public PendingSave pendingPermissionRequest;
    public final String nativeDirectory = "mama/native";
    /**
     * Request code matched in onActivityResult for the file picker; the backup pickers use 7236
     * instead.
     */
    public final int pickFilesRequestCode = 7234;
    public final int storagePermissionRequestCode = 7235;
    /**
     * Callback of the current file pick; a second pick made before the first returns replaces it.
     */
    public ResultCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the handler on the channel named by nativeDirectory, so every call from Dart
        // goes to onMethodCall.
        flutterEngine.setMethodCallHandler(nativeDirectory, this::onMethodCall);
    }

    /** Answers one call of the Dart side; picks and permission requests answer in their results below. */
    private void onMethodCall(String method, Map<String, Object> arguments, ResultCallback result) {
        switch (method) {
            case "openApk":
                try {
                    // versionCode may arrive as any Number, so it is widened to long; a missing
                    // value stays null.
                    Number versionCode = (Number) arguments.get("versionCode");
                    openApk((String) arguments.get("path"), (String) arguments.get("package"), versionCode != null ? versionCode.longValue() : null);
                    result.success(null);
                } catch (RuntimeException e) {
                    // Runtime exceptions from openApk reach Dart as OPEN_APK_FAILED with the
                    // exception's message.
                    result.error("OPEN_APK_FAILED", e.getMessage(), null);
                }
                return;
            case "saveImage":
                byte[] bytes = (byte[]) arguments.get("bytes");
                String name = (String) arguments.get("name");
                // Below API 29 the gallery is written directly and needs the storage permission.
                if (Build.VERSION.SDK_INT < 29 && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    // The request is parked and finished in onRequestPermissionsResult; a second
                    // save made before the answer replaces the parked one.
                    this.pendingPermissionRequest = new PendingSave(bytes, name, result);
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.storagePermissionRequestCode);
                } else {
                    // The write runs on a new thread so the main thread is not blocked.
                    new Thread(new BackgroundTask(this, bytes, name, result, 5)).start();
                }
                return;
            case "pickFiles":
                // Answered later from onActivityResult with the picked content uris.
                this.pendingCallback = result;
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("*/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), this.pickFilesRequestCode);
                return;
            case "pickBackupFile":
            case "restoreBackup":
                // The pick chooses the file that later writes go to; the restore reads one back.
                boolean pickOnly = method.equals("pickBackupFile");
                if (this.backupState == null) {
                    this.backupState = new BackupManager(this);
                }
                // Only one backup request is kept; a new one replaces any earlier request still
                // waiting.
                this.backupState.pendingRequest = new PendingRequest(pickOnly, result);
                startActivityForResult(new Intent(pickOnly ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 7236);
                return;
            case "writeBackup":
                // Writing needs a file chosen earlier through pickBackupFile.
                if (this.backupState == null || this.backupState.pendingUri == null) {
                    result.error("BACKUP_FILE_FAILED", "未选择备份文件", null);
                    return;
                }
                AccountStore accountStore = new AccountStore(getContentResolver(), this.backupState.pendingUri, (String) arguments.get("text"));
                // The write runs on the shared backup executor, and the task answers result.
                BackupManager.RESTORE_EXECUTOR.execute(new MultiTask(accountStore, this.backupState, result, 6));
                return;
            default:
                // Unknown method names are answered with NOT_IMPLEMENTED, carrying the method
                // name.
                result.error("NOT_IMPLEMENTED", method, null);
        }
    }

    public final void openApk(String apkPath, String expectedPackage, Long expectedVersionCode) {
        File rawFile = new File(apkPath);
        if (!rawFile.exists()) {
            Errors.notFound(StringJoin.join("apk 不存在: ", apkPath));
            return;
        }
        // With an expected package, the archive's package name and version code must both match
        // before the installer opens; an unreadable archive gives a null package name and so never
        // matches.
        if (expectedPackage != null) {
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, 0);
            Long longVersionCode = null;
            if (packageInfo != null) {
                // API 28 and later expose the full long version code; older versions only have the
                // int versionCode.
                if (Build.VERSION.SDK_INT >= 28) {
                    longVersionCode = Long.valueOf(packageInfo.getLongVersionCode());
                } else {
                    longVersionCode = Long.valueOf(packageInfo.versionCode);
                }
            }
            final String packageName = packageInfo != null ? packageInfo.packageName : null;
            if (!Equality.areEqual(packageName, expectedPackage) || !Equality.areEqual(longVersionCode, expectedVersionCode)) {
                Failures.invalidArgument("安装包与更新版本不一致");
                return;
            }
        }
        // Uses the path roots that the app's FileProvider declares for its .fileprovider
        // authority, and builds the content uri from them by hand.
        final PathStrategy strategyForAuthority = FileProvider.getPathStrategy(this, getPackageName() + ".fileprovider", 0);
        String canonicalPath;
        try {
            // The canonical path resolves symlinks and "..", so the prefix match below compares
            // real locations.
            canonicalPath = rawFile.getCanonicalPath();
        } catch (IOException unused) {
            PathFailures.fail(rawFile, "Failed to resolve canonical path for ");
            return;
        }
        // Pick the longest configured root that contains the file.
        Map.Entry mostSpecific = null;
        for (Map.Entry entry : (Set<Map.Entry>) strategyForAuthority.roots.entrySet()) {
            String rootPath = ((File) entry.getValue()).getPath();
            // Appending "/" to the root keeps /data/files from matching /data/files2/a.apk; among
            // matching roots, the longest one wins.
            if (FileProvider.removeTrailingSlash(canonicalPath).startsWith(FileProvider.removeTrailingSlash(rootPath).concat("/"))
                    && (mostSpecific == null || rootPath.length() > ((File) mostSpecific.getValue()).getPath().length())) {
                mostSpecific = entry;
            }
        }
        if (mostSpecific != null) {
            String rootPath = ((File) mostSpecific.getValue()).getPath();
            // Strips the root and its separator: root /data/files and path /data/files/up/a.apk
            // give up/a.apk.
            String relativePath = rootPath.endsWith("/")
                    ? canonicalPath.substring(rootPath.length())
                    : canonicalPath.substring(rootPath.length() + 1);
            // The uri path is the root's name followed by the relative path, with slashes left
            // unencoded: a root named downloads gives downloads/up/a.apk.
            String encodedPath = Uri.encode((String) mostSpecific.getKey()) + "/" + Uri.encode(relativePath, "/");
            Uri contentUri = new Uri.Builder().scheme("content").authority(strategyForAuthority.authority).encodedPath(encodedPath).build();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content uri, and NEW_TASK lets it start
            // in its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        Failures.invalidArgument(StringJoin.join("Failed to find configured root that contains ", canonicalPath));
    }

    public final void saveImage(String fileName, byte[] bytes) throws IOException {
        String baseName;
        String extension;
        // Replaces characters that are not allowed in file names: a/b:c.png becomes a_b_c.png.
        Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
        String safeName = pattern.matcher(fileName).replaceAll("_");
        // API 29 and later insert through MediaStore, which needs no storage permission.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", safeName);
            contentValues.put("mime_type", "image/png");
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/MaMa");
            // The entry is marked pending while it is written and published by resetting
            // is_pending below.
            contentValues.put("is_pending", 1);
            ContentResolver contentResolver = getContentResolver();
            Uri uriInsert = contentResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), contentValues);
            if (uriInsert != null) {
                try {
                    OutputStream outputStream = contentResolver.openOutputStream(uriInsert);
                    // A null stream counts as a failure, so the catch below deletes the entry.
                    if (outputStream == null) {
                        throw new IllegalStateException("无法写入相册文件");
                    }
                    try {
                        outputStream.write(bytes);
                    } catch (Throwable th) {
                        // Closes the stream while keeping the write error as the one that is
                        // rethrown.
                        CloseableUtils.closeFinally(outputStream, th);
                        throw th;
                    }
                    outputStream.close();
                    contentValues.clear();
                    contentValues.put("is_pending", 0);
                    // Clearing is_pending publishes the finished image.
                    contentResolver.update(uriInsert, contentValues, null, null);
                    return;
                } catch (Exception e) {
                    // Remove the half-written entry before rethrowing.
                    contentResolver.delete(uriInsert, null, null);
                    throw e;
                }
            }
            // A null insert uri means no entry was created, so there is nothing to delete.
            Errors.failed("无法创建相册文件");
            return;
        }
        // Older versions write the file directly into Pictures/MaMa.
        File albumDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MaMa");
        if (albumDirectory.exists() || albumDirectory.mkdirs()) {
            File imageFile = new File(albumDirectory, safeName);
            // An existing file is not overwritten; a timestamp goes before the extension instead,
            // so photo.png becomes photo-<millis>.png, and when extensionIndex is not positive the
            // whole name is kept and .png is appended.
            if (imageFile.exists()) {
                int extensionIndex = StringSearch.extensionIndex(safeName);
                if (extensionIndex > 0) {
                    baseName = safeName.substring(0, extensionIndex);
                } else {
                    baseName = safeName;
                }
                if (extensionIndex > 0) {
                    extension = safeName.substring(extensionIndex);
                } else {
                    extension = ".png";
                }
                imageFile = new File(albumDirectory, baseName + "-" + System.currentTimeMillis() + extension);
            }
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            try {
                fileOutputStream.write(bytes);
            } catch (Throwable th) {
                CloseableUtils.closeFinally(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            // The media scanner is told about the new file so the gallery lists it.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/png"}, null);
            return;
        }
        Errors.failed("无法创建相册目录");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PendingRequest request;
        super.onActivityResult(requestCode, resultCode, data);
        BackupManager backup = this.backupState;
        // Backup results are handled only for request code 7236 with a request waiting; everything
        // else falls through to the file picker check.
        if (backup == null || requestCode != 7236 || (request = backup.pendingRequest) == null) {
            if (requestCode != this.pickFilesRequestCode) {
                return;
            }
            ResultCallback callback = this.pendingCallback;
            if (callback == null) {
                return;
            }
            // The callback is cleared before answering, so a later result cannot answer it again.
            this.pendingCallback = null;
            ArrayList list = new ArrayList<>();
            // A cancelled or empty pick is answered with an empty list rather than an error.
            if (resultCode == RESULT_OK && data != null) {
                // A single pick arrives in getData and a multiple pick in getClipData; only
                // content uris are kept from either.
                Uri selected = data.getData();
                if (selected != null && Equality.areEqual(selected.getScheme(), "content")) {
                    list.add(selected.toString());
                }
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null && Equality.areEqual(uri.getScheme(), "content")) {
                            list.add(uri.toString());
                        }
                    }
                }
            }
            callback.success(Lists.toList(list));
            return;
        }
        boolean pickOnly = request.pickOnly;
        ResultCallback result = (ResultCallback) request.result;
        // Cancelling answers false for a pick and null for a restore, and clears the request.
        if (resultCode == RESULT_CANCELED) {
            backup.pendingRequest = null;
            result.success(pickOnly ? Boolean.FALSE : null);
            return;
        }
        Uri backupUri = data != null ? data.getData() : null;
        // Any other non-OK result, or a uri that is missing or not a content uri, fails the
        // request.
        if (resultCode != RESULT_OK || !Equality.areEqual(backupUri != null ? backupUri.getScheme() : null, "content")) {
            backup.pendingRequest = null;
            result.error("BACKUP_FILE_FAILED", "无法打开选中的备份文件", null);
        } else if (pickOnly) {
            backup.pendingRequest = null;
            // A pick only records the uri for later writeBackup calls.
            backup.pendingUri = backupUri;
            result.success(Boolean.TRUE);
        } else {
            // The restore runs on the backup executor with the request, which it answers;
            // pendingRequest is not cleared here.
            BackupManager.RESTORE_EXECUTOR.execute(new MultiTask(backup, backupUri, request, 4));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.storagePermissionRequestCode) {
            PendingSave pendingSave = this.pendingPermissionRequest;
            if (pendingSave != null) {
                byte[] bytes = pendingSave.bytes;
                String fileName = (String) pendingSave.fileName;
                ResultCallback result = pendingSave.result;
                // Cleared before answering, so the parked save is handled only once.
                this.pendingPermissionRequest = null;
                // An empty grant array counts as denied.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    result.error("PERMISSION_DENIED", "未授权保存到相册", null);
                } else {
                    // When permission is granted, the save runs on a new thread as in
                    // onMethodCall.
                    new Thread(new BackgroundTask(this, bytes, fileName, result, 5)).start();
                }
            }
        }
    }
}
