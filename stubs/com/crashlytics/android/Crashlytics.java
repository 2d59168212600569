// Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.android.Crashlytics); it reports
// nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
