/*
 * Carries out the main screen's actions. It starts the other feature activities with plain
 * intents, shares the app image through a chooser, checks and requests external storage read
 * permission, and swaps the game fragment into the container. It keeps the context and view passed
 * in at construction. The context builds the intents and is cast to Activity where a call needs
 * one. The view supplies the fragment manager and the fragment to show.
 */
package com.pelnenex.aksharamala.implementation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.pelnenex.aksharamala.R;
import com.pelnenex.aksharamala.activity.ChartActivity;
import com.pelnenex.aksharamala.activity.DrawingActivity;
import com.pelnenex.aksharamala.activity.LettersActivity;
import com.pelnenex.aksharamala.activity.ReadingActivity;
import com.pelnenex.aksharamala.activity.StoryHomeActivity;
import com.pelnenex.aksharamala.activity.WordAndImageActivity;
import com.pelnenex.aksharamala.fragment.InfoDialogFragment;
import com.pelnenex.aksharamala.games.activity.GameActivity;
import com.pelnenex.aksharamala.presenter.MainActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivityIMPL implements MainActivityController {
    private Context mContext;
    private MainActivityView mMainActivityView;

    public MainActivityIMPL(Context context, MainActivityView mainActivityView){
        mContext = context;
        mMainActivityView = mainActivityView;
    }

    /**
     * Decodes the app drawable and compresses it to JPEG at quality 100 into memory. It writes
     * those bytes to a file in external storage, then offers the file through a FileProvider
     * content URI together with subject and text strings.
     */
    public void shareImage() {
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aksharamala);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(mContext.getString(R.string.setType));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        b.compress(Bitmap.CompressFormat.JPEG, 100 , bytes);
        // The file name comes from a string resource and the file sits at the root of external
        // storage.
        File f = new File(Environment.getExternalStorageDirectory()+ File.separator + mContext.getString(R.string.temp_file));
        // An IOException is only logged, and nothing is shared without the image file.
        try (java.io.FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(bytes.toByteArray());

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The FileProvider authority is read from a string resource. getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file's path.
        Uri imageUri = FileProvider.getUriForFile(mContext, mContext.getString(R.string.package_name),f);

        share.putExtra(Intent.EXTRA_SUBJECT,mContext.getString(R.string.share_subject));
        share.putExtra(Intent.EXTRA_TEXT,mContext.getString(R.string.share_content));
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        // These grants let the app picked in the chooser open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.Select)));
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE, and returns true only when it is granted.
     */
    public boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(int requestCode) {
        // The context must be an Activity, or this cast throws ClassCastException. The answer
        // arrives in that activity's onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public void navigateToFragment() {
        FragmentManager fm = mMainActivityView.getMainFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces whatever is in the container with the view's game fragment, tagged with a
        // resource string. Adding the transaction to the back stack lets Back restore the previous
        // fragment.
        fragmentTransaction.replace(R.id.container, mMainActivityView.getGameFragment(), mContext.getString(R.string.null_value));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void showLettersActivity() {
        Intent intent = new Intent(mContext, LettersActivity.class);
        mContext.startActivity(intent);
    }

    public void readingActivity(){
        Intent intent = new Intent(mContext, ReadingActivity.class);
        // Both extras use resource strings as keys. The letter value is the null_value string, and
        // the caller is named by the MainActivity string.
        intent.putExtra(mContext.getString(R.string.which_letter), mContext.getString(R.string.null_value));
        intent.putExtra(mContext.getString(R.string.from_which_activity),mContext.getString(R.string.MainActivity));
        mContext.startActivity(intent);
    }

    public void drawingActivity(){
        Intent intent = new Intent(mContext, DrawingActivity.class);
        intent.putExtra(mContext.getString(R.string.which_letter), mContext.getString(R.string.null_value));
        // Unlike readingActivity, the source-activity extra here is also the null_value string.
        intent.putExtra(mContext.getString(R.string.from_which_activity),mContext.getString(R.string.null_value));
        mContext.startActivity(intent);
    }

    public void chartActivity() {
        Intent intent = new Intent(mContext, ChartActivity.class);
        mContext.startActivity(intent);
    }

    public void wordAndImageActivity() {
        Intent intent = new Intent(mContext, WordAndImageActivity.class);
        mContext.startActivity(intent);
    }

    public void gameActivity() {
        Intent intent = new Intent(mContext, GameActivity.class);
        mContext.startActivity(intent);
    }

    public void showInfoDialogFragment() {
        // Builds the info dialog for the main screen and shows it in a new transaction from the
        // view's fragment manager, tagged by a resource string.
        InfoDialogFragment mDlg = InfoDialogFragment.newInstance(mContext.getString(R.string.MainActivity));
        mDlg.show(mMainActivityView.getMainFragmentManager().beginTransaction(),mContext.getString(R.string.txn_tag));
    }

    public void storyHomeActivity(){
        Intent intent = new Intent(mContext, StoryHomeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Sets nothing: it returns the context held since construction.
     */
    public Context setWeakContext() {
        return mContext;
    }
}
