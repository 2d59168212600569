/*
 * Robolectric tests of MainActivity: the info, exit and notification dialogs, and sharing an
 * image. Each test waits for data and then builds the activity with its own intent through start.
 * shownDialog finds the dialog fragment under the shared txn_tag and treats it as absent unless
 * its dialog is actually showing. The share test walks through the runtime permission request, the
 * chooser and reading the shared content URI.
 */
package com.pelnenex.aksharamala.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.TestSupport;
import com.pelnenex.aksharamala.fragment.InfoDialogFragment;
import com.pelnenex.aksharamala.fragment.NotificationDialogFragment;
import com.pelnenex.aksharamala.fragment.exitDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainActivityTest {

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // No activity is built here because each test chooses its launch intent.
        TestSupport.awaitData();
    }

    /**
     * A null intent is accepted; setup runs the activity through to resumed.
     */
    private MainActivity start(Intent intent) {
        mMain = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return mMain;
    }

    private DialogFragment shownDialog() {
        // advance(0) is called before the lookup so a dialog queued by the preceding action is in
        // place.
        TestSupport.advance(0);
        DialogFragment f = (DialogFragment) mMain.getSupportFragmentManager()
                .findFragmentByTag(mMain.getString(R.string.txn_tag));
        // A fragment still in the manager but with a dismissed or missing dialog counts as no
        // dialog.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    @Test
    public void infoShowsTheInfoDialog() {
        start(null).findViewById(R.id.btn_info).performClick();
        DialogFragment info = shownDialog();
        assertTrue(info instanceof InfoDialogFragment);
        assertNotNull(info.getView());
    }

    @Test
    public void backAsksBeforeExiting() {
        // Back does not finish at once: it shows the exit dialog, whose cancel button closes it
        // and keeps the activity running.
        start(null).onBackPressed();
        DialogFragment exit = shownDialog();
        assertTrue(exit instanceof exitDialogFragment);
        exit.getDialog().findViewById(R.id.exit_cancel).performClick();
        assertNull(shownDialog());
        assertFalse(mMain.isFinishing());

        mMain.onBackPressed();
        // A second back press followed by OK finishes the activity.
        shownDialog().getDialog().findViewById(R.id.exit_ok).performClick();
        assertTrue(mMain.isFinishing());
    }

    @Test
    public void shareOffersTheImageThroughTheFileProvider() throws Exception {
        start(null).findViewById(R.id.btn_share).performClick();
        // Without the permission, Robolectric records the permission request as a started activity
        // with this action, and no chooser follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(mMain).getNextStartedActivity().getAction());
        assertNull(shadowOf(mMain).getNextStartedActivity());
        assertEquals(33, shadowOf(mMain).getLastRequestedPermission().requestCode);

        // With the permission granted, share goes straight to a chooser that wraps an ACTION_SEND
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mMain.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI whose authority is the package name comes from the file provider, not from
        // a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.pelnenex.aksharamala", stream.getAuthority());
        // Decoding the stream proves the provider serves a real bitmap and not just a URI.
        try (InputStream in = mMain.getContentResolver().openInputStream(stream)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }

        // A granted result for request 33 opens the chooser; a denied result starts nothing.
        mMain.onRequestPermissionsResult(33, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(mMain).getNextStartedActivity().getAction());
        mMain.onRequestPermissionsResult(33, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void notificationExtrasShowTheNotificationDialog() {
        // A launch with both extras shows the notification dialog with the title and description
        // filled in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "New stories").putExtra("description", "Two new stories to read.");
        start(intent);
        DialogFragment note = shownDialog();
        assertTrue(note instanceof NotificationDialogFragment);
        assertEquals("New stories", ((TextView) note.getView().findViewById(R.id.tv_fcm_title)).getText().toString());
        assertEquals("Two new stories to read.",
                ((TextView) note.getView().findViewById(R.id.tv_fcm_description)).getText().toString());

        // Description alone is not enough: with no title, no dialog is shown.
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("description", "x"));
        assertNull(shownDialog());
    }
}
