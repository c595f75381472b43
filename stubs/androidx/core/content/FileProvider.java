// Stand-in for androidx.core.content.FileProvider (androidx.core, on Google Maven only), under its API names:
// the path lookup, and a read-only provider of the files that its URIs name.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.files.PathStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** The file provider: the roots named in its paths XML, and the files under them, read-only. */
public class FileProvider extends ContentProvider {
    /** The roots of the provider of this authority, from its FILE_PROVIDER_PATHS meta-data (resourceId 0: unused). */
    public static PathStrategy getPathStrategy(Context context, String authority, int resourceId) {
        PathStrategy strategy = new PathStrategy(authority);
        PackageManager pm = context.getPackageManager();
        XmlResourceParser in = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        try {
            for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT; ) {
                // files-path, the only kind file_paths.xml uses: a path under getFilesDir().
                if (type == XmlPullParser.START_TAG && "files-path".equals(in.getName())) {
                    strategy.roots.put(in.getAttributeValue(null, "name"),
                            new File(context.getFilesDir(), in.getAttributeValue(null, "path")).getCanonicalFile());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return strategy;
    }

    /** The path without a trailing '/'. */
    public static String removeTrailingSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** Opens the file that the URI names: the root of its first path segment, then the rest of its path. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root = (File) getPathStrategy(getContext(), uri.getAuthority(), 0).roots.get(segments.get(0));
        return ParcelFileDescriptor.open(new File(root, String.join("/", segments.subList(1, segments.size()))), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
