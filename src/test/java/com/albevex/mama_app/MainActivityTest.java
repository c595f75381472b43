package com.albevex.mama_app;

import static java.lang.Boolean.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import app.save.PendingSave;
import backup.BackupManager;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import results.ResultCallback;
import shared.PendingRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final byte[] IMG = {1, 2, 3};
    static final Uri IMAGES = MediaStore.Images.Media.getContentUri("external_primary");
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ContentResolver cr = activity.getContentResolver();
    final List<Object> answers = new ArrayList<>();
    // Plays the Dart side.
    final ResultCallback cb = new ResultCallback() {
        public void success(Object r) { answers.add(r); }
        public void error(String c, String m, Object d) { answers.add(c); }
    };

    @Test
    public void openApkStartsViewer() throws Exception {
        activity.openApk(touch(activity.getFilesDir() + "/apk/a b.apk"), null, null);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "content://com.albevex.mama_app.fileprovider/files/apk/a%20b.apk",
                "application/vnd.android.package-archive", Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK),
                Arrays.asList(i.getAction(), i.getData().toString(), i.getType(), i.getFlags()));
    }

    @Test
    public void openApkFailures() throws Exception {
        String pkg = activity.getPackageName(), files = activity.getFilesDir() + "/", real = files + "real.apk";
        assertThrows(UncheckedIOException.class, () -> activity.openApk(files + "missing.apk", null, null));
        assertThrows(IllegalArgumentException.class, () -> activity.openApk(touch(activity.getFilesDir() + "2/a.apk"), null, null));
        assertThrows(IllegalArgumentException.class, () -> activity.openApk(touch(files + "junk.apk"), pkg, 0L));
        // The build's resource APK: this package, version 0.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(real));
        assertThrows(IllegalArgumentException.class, () -> activity.openApk(real, pkg, 5L));
        activity.openApk(real, pkg, 0L);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveImageInsertsIntoMediaStore() throws Exception {
        activity.saveImage("a/b:c.png", IMG);
        try (Cursor c = images()) {
            c.moveToFirst();
            assertEquals(Arrays.asList(1, "a_b_c.png", "image/png", "Pictures/MaMa", 0),
                    Arrays.asList(c.getCount(), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            assertArrayEquals(IMG, cr.openInputStream(ContentUris.withAppendedId(IMAGES, c.getLong(0))).readAllBytes());
        }
    }

    @Test
    public void saveImageBelow29RenamesOnClash() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            for (String name : new String[] {"photo.jpg", "photo.jpg", "photo", "photo"}) activity.saveImage(name, IMG);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MaMa");
        String[] names = dir.list();
        Arrays.sort(names);
        assertTrue(String.join(",", names).matches("photo,photo-\\d+\\.jpg,photo-\\d+\\.png,photo\\.jpg"));
        assertArrayEquals(IMG, Files.readAllBytes(new File(dir, names[1]).toPath()));
    }

    @Test
    public void pickedContentUris() {
        activity.pendingCallback = cb;
        Intent data = new Intent().setData(Uri.parse("content://p/1"));
        ClipData clip = ClipData.newRawUri("", Uri.parse("file:///sdcard/x"));
        clip.addItem(new ClipData.Item(Uri.parse("content://p/2")));
        data.setClipData(clip);
        activity.onActivityResult(7234, -1, data);
        activity.onActivityResult(7234, -1, data);
        activity.pendingCallback = cb;
        activity.onActivityResult(7234, 0, data);
        assertEquals(Arrays.asList(List.of("content://p/1", "content://p/2"), List.of()), answers);
    }

    @Test
    public void backupResultsAndRestore() throws Exception {
        BackupManager backup = activity.backupState = new BackupManager(activity);
        Uri uri = Uri.parse("content://p/backup");
        shadowOf(cr).registerInputStream(uri, new ByteArrayInputStream("备份 {}".getBytes("UTF-8")));
        Intent picked = new Intent().setData(uri), unreadable = new Intent().setData(Uri.parse("content://p/x"));
        Object[][] cases = {{true, -1, picked}, {true, 0, null}, {false, 0, null},
                {false, -1, new Intent().setData(Uri.parse("file:///b"))}, {false, -1, unreadable}, {false, -1, picked}};
        for (Object[] c : cases) {
            backup.pendingRequest = new PendingRequest((Boolean) c[0], cb);
            activity.onActivityResult(7236, (Integer) c[1], (Intent) c[2]);
            awaitAnswers(answers.size() + 1);
        }
        assertEquals(Arrays.asList(TRUE, FALSE, null, "BACKUP_FILE_FAILED", "BACKUP_FILE_FAILED", "备份 {}"), answers);
        assertEquals(uri, backup.pendingUri);
        assertNull(backup.pendingRequest);
    }

    @Test
    public void permissionResults() throws Exception {
        permissionResult(IMG, -1);
        permissionResult(IMG);
        permissionResult(IMG, 0);
        awaitAnswers(3);
        // Null bytes fail the write; the inserted entry is removed.
        permissionResult(null, 0);
        awaitAnswers(4);
        assertEquals(Arrays.asList("PERMISSION_DENIED", "PERMISSION_DENIED", TRUE, "SAVE_FAILED"), answers);
        assertEquals(1, images().getCount());
        assertNull(activity.pendingPermissionRequest);
    }

    String touch(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        return path;
    }

    void permissionResult(byte[] bytes, int... grants) {
        activity.pendingPermissionRequest = new PendingSave(bytes, "p.png", cb);
        activity.onRequestPermissionsResult(7235, new String[0], grants);
    }

    Cursor images() {
        return cr.query(IMAGES, new String[] {"_id", "_display_name", "mime_type", "relative_path", "is_pending"}, null, null, null);
    }

    // Lets background work answer on the UI thread.
    void awaitAnswers(int count) throws InterruptedException {
        for (int i = 0; answers.size() < count && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
