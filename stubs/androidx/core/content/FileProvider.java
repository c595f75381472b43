// Stand-in for androidx.core.content.FileProvider (androidx.core, on Google Maven only), under its shipped names.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import app.files.PathStrategy;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** The file provider's path lookup: the roots named in its paths XML. */
public class FileProvider {
    /** The roots of the provider of this authority, from its FILE_PROVIDER_PATHS meta-data (resourceId 0: unused). */
    public static PathStrategy c(Context context, String authority, int resourceId) {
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
    public static String a(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
