package com.pushsdk;

import io.flutter.embedding.android.FlutterActivity;

/** The app's launcher Activity: its engine registers the generated plugin list. */
public class MainActivity extends FlutterActivity {
}
