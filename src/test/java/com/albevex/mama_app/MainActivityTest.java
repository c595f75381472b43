/*
 * Tests MainActivity's method channel under Robolectric by calling it the way the Dart side does
 * and recording every answer, success value or error code, in one list. Covered calls open an APK
 * through a file provider, save images to MediaStore or to public storage below API 29, pick
 * files, and pick, write and restore backups. Calls that start a picker or a permission request
 * are answered through Robolectric's started-activity shadow. Calls that finish on background work
 * are awaited by polling the main looper, so answers arrive in call order.
 */
package com.albevex.mama_app;

import static java.lang.Boolean.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import results.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final byte[] IMG = {1, 2, 3};
    static final Uri IMAGES = MediaStore.Images.Media.getContentUri("external_primary");
    /**
     * Each test gets a fully set-up activity, so the channel and its engine exist before the first
     * call.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ContentResolver cr = activity.getContentResolver();
    final List<Object> answers = new ArrayList<>();
    // Plays the Dart side.
    final ResultCallback cb = new ResultCallback() {
        public void success(Object r) { answers.add(r); }
        public void error(String c, String m, Object d) { answers.add(c); }
    };

    @Test
    public void openApk() throws Exception {
        String pkg = activity.getPackageName(), files = activity.getFilesDir() + "/", apk = touch(files + "apk/a b.apk");
        // The build's resource APK: this package, version 0.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(apk), StandardCopyOption.REPLACE_EXISTING);
        // Version code 0 matches the copied APK, so this call succeeds and starts the installer.
        call("openApk", "path", apk, "package", pkg, "versionCode", 0);
        Intent i = shadowOf(activity).getNextStartedActivity();
        // The space in the file name appears percent-encoded in the provider URI, and the intent
        // both grants read access and starts a new task.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "content://com.albevex.mama_app.fileprovider/files/apk/a%20b.apk",
                "application/vnd.android.package-archive", Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK),
                Arrays.asList(i.getAction(), i.getData().toString(), i.getType(), i.getFlags()));
        // The installer reads the APK through the content URI.
        try (InputStream in = cr.openInputStream(i.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get(apk)), in.readAllBytes());
        }

        call("openApk", "path", files + "missing.apk");
        // The sibling directory only shares the files directory's name as a prefix, so it lies
        // outside it and the call fails.
        call("openApk", "path", touch(activity.getFilesDir() + "2/a.apk"));
        // An empty file cannot be parsed as an APK.
        call("openApk", "path", touch(files + "junk.apk"), "package", pkg, "versionCode", 0);
        // A version code that differs from the APK's also fails, and no failed call starts an
        // activity.
        call("openApk", "path", apk, "package", pkg, "versionCode", 5L);
        assertEquals(Arrays.asList(null, "OPEN_APK_FAILED", "OPEN_APK_FAILED", "OPEN_APK_FAILED", "OPEN_APK_FAILED"), answers);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveImageInsertsIntoMediaStore() throws Exception {
        // The slash and colon in the name are expected to become underscores.
        call("saveImage", "bytes", IMG, "name", "a/b:c.png");
        awaitAnswers(1);
        // Null bytes fail the write; the inserted entry is removed.
        call("saveImage", "name", "p.png");
        awaitAnswers(2);
        assertEquals(Arrays.asList(TRUE, "SAVE_FAILED"), answers);
        try (Cursor c = cr.query(IMAGES, new String[] {"_id", "_display_name", "mime_type", "relative_path", "is_pending"}, null, null, null)) {
            c.moveToFirst();
            // The saved row is stored under Pictures/MaMa as image/png and is no longer pending.
            assertEquals(Arrays.asList(1, "a_b_c.png", "image/png", "Pictures/MaMa", 0),
                    Arrays.asList(c.getCount(), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            assertArrayEquals(IMG, cr.openInputStream(ContentUris.withAppendedId(IMAGES, c.getLong(0))).readAllBytes());
        }
    }

    @Test
    public void saveImageBelow29() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 to take the legacy storage path and is restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // Without the storage permission, each save waits for the permission's result.
            for (int[] grants : new int[][] {{-1}, {}, {0}}) {
                call("saveImage", "bytes", IMG, "name", "photo.jpg");
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), -1,
                        new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
                awaitAnswers(answers.size() + 1);
            }
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Once the permission is granted there is no prompt, and repeated names get a numbered
            // suffix instead of overwriting.
            for (String name : new String[] {"photo.jpg", "photo", "photo"}) {
                call("saveImage", "bytes", IMG, "name", name);
                awaitAnswers(answers.size() + 1);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Arrays.asList("PERMISSION_DENIED", "PERMISSION_DENIED", TRUE, TRUE, TRUE, TRUE), answers);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MaMa");
        String[] names = dir.list();
        Arrays.sort(names);
        // After sorting, the expected files are the bare name, a numbered jpg, a numbered png and
        // the original jpg.
        assertTrue(String.join(",", names).matches("photo,photo-\\d+\\.jpg,photo-\\d+\\.png,photo\\.jpg"));
        // names[1] is the numbered jpg, which holds the saved bytes.
        assertArrayEquals(IMG, Files.readAllBytes(new File(dir, names[1]).toPath()));
    }

    @Test
    public void pickFiles() {
        call("pickFiles");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_OPEN_DOCUMENT, "*/*", true),
                Arrays.asList(pick.getAction(), pick.getType(), pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)));
        Intent data = new Intent().setData(Uri.parse("content://p/1"));
        ClipData clip = ClipData.newRawUri("", Uri.parse("file:///sdcard/x"));
        clip.addItem(new ClipData.Item(Uri.parse("content://p/2")));
        data.setClipData(clip);
        shadowOf(activity).receiveResult(pick, -1, data);
        // A second result for a pick that has already been answered adds no answer.
        activity.onActivityResult(7234, -1, data);
        call("pickFiles");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, data);
        assertEquals(Arrays.asList(List.of("content://p/1", "content://p/2"), List.of()), answers);
    }

    @Test
    public void backupPickWriteRestore() throws Exception {
        Uri uri = Uri.parse("content://p/backup");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(cr).registerOutputStream(uri, out);
        shadowOf(cr).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(out.toByteArray()));
        // Writing before any backup file has been picked fails.
        call("writeBackup", "text", "x");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, backup("pickBackupFile", -1, uri));
        call("writeBackup", "text", "备份 {}");
        awaitAnswers(3);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, backup("restoreBackup", -1, uri));
        backup("pickBackupFile", 0, null);
        backup("restoreBackup", 0, null);
        // A file URI and an unregistered content URI both fail to restore.
        backup("restoreBackup", -1, Uri.parse("file:///b"));
        backup("restoreBackup", -1, Uri.parse("content://p/x"));
        call("unknown");
        assertEquals(Arrays.asList("BACKUP_FILE_FAILED", TRUE, TRUE, "备份 {}", FALSE, null,
                "BACKUP_FILE_FAILED", "BACKUP_FILE_FAILED", "NOT_IMPLEMENTED"), answers);
    }

    // A call of the Dart side: the method, then its arguments' names and values.
    void call(String method, Object... args) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come in name-value pairs, so an odd count would throw on the missing value.
        for (int i = 0; i < args.length; i += 2) arguments.put((String) args[i], args[i + 1]);
        activity.flutterEngine.invokeMethod("mama/native", method, arguments, cb);
    }

    // Calls for a backup picker, answers it and waits for the answer; gives the picker's action.
    String backup(String method, int resultCode, Uri picked) throws InterruptedException {
        call(method);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // A null URI sends no data intent, as a cancelled picker does.
        shadowOf(activity).receiveResult(picker, resultCode, picked == null ? null : new Intent().setData(picked));
        awaitAnswers(answers.size() + 1);
        return picker.getAction();
    }

    String touch(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        return path;
    }

    // Lets background work answer on the UI thread.
    void awaitAnswers(int count) throws InterruptedException {
        // Waits at most about five seconds, 500 rounds of 10 ms, and then returns without failing,
        // leaving a missing answer to the caller's assertions.
        for (int i = 0; answers.size() < count && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
