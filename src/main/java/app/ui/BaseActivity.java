package app.ui;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's base activity; it holds the Flutter engine that its channels run on. */
public class BaseActivity extends Activity {
    public final FlutterEngine flutterEngine = new FlutterEngine();
}
