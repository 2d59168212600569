/*
 * Resolves the launcher activity from the package manager instead of naming it. The test runs the
 * splash, advances the main clock, builds the activity the splash started, checks that it is
 * MainActivity and saves a screenshot.
 */
package com.pelnenex.aksharamala;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelnenex.aksharamala.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app the way a device launches it: the launcher activity from the manifest's
 * MAIN/LAUNCHER filter, with the real AksharamalaApp; the splash runs its course to MainActivity,
 * whose window is saved as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Waits for the background parse so the screens have data when they are created.
        TestSupport.awaitData();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken as the launcher activity.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        launcher.setComponent(new ComponentName(found.get(0).activityInfo.packageName, name));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity splash = Robolectric.buildActivity(cls, launcher).setup().get();
        // Moves the main looper clock 37000 ms so delayed work the splash posts within that span
        // runs.
        TestSupport.advance(2000 + 35000);
        // Robolectric only records the next started activity without creating it, so it is built
        // by hand below.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Showing: " + shown.getClass().getName());
        assertEquals(MainActivity.class, shown.getClass());
        View v = shown.getWindow().getDecorView();
        // The decor size follows the configured qualifiers, and native graphics mode makes the
        // draw produce real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the test's working directory.
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/launch.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Saved target/launch.png");
    }
}
