package state;

import android.graphics.Typeface;

/** Told when a requested font has been loaded. */
public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
