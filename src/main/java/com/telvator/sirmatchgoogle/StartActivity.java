/*
 * Launch activity that starts the scene-pack SDK from the rave-config.json asset and, in its
 * completion callback, initializes bfgManager and subscribes to promo-dashboard and branding
 * notifications. The cold-start and branding-complete notifications both open MainActivity, but
 * only after a free-space check; when space is short, that check instead shows a blocking dialog
 * whose button runs the check again. The callback also compares the stored Rave ID with the
 * current one and deletes the local save databases when they differ. Static fields hold the
 * activity and its saved bundle so the callback and dialog can reach them.
 */
package com.telvator.sirmatchgoogle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import bolts.AppLinks;

import co.midalor.bigfishscenepack.BigFishScenePack;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgActivity;
import com.telvator.bfglib.bfgManager;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StartActivity extends bfgActivity {

    static {
        // Runs once when the class is first initialized, before any instance is created.
        System.loadLibrary("bfgCrypto");
    }

    /**
     * Static instances of the StartActivity and the savedInstance bundle
     */
    private static StartActivity 	sStartActivity 	= null;
    /**
     * Both fields are set in onCreate before the SDK callback can run, because the callback reads
     * them to initialize bfgManager with this activity and its saved state.
     */
    private static Bundle 			sSavedInstanceState = null;

    /**
     * Activity Name
     */
    private static final String TAG = "StartActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // A non-root instance, such as a second launch into an existing task, closes at once, so
        // the SDK and the observers are set up only by the task's root activity.
        if(!isTaskRoot()){
            finish();
            return;
        }

        sStartActivity = this;
        sSavedInstanceState = savedInstanceState;

        try
        {

            setContentView(R.layout.main_layout);
            Log.d(TAG, "Init Rave");

            // If the asset cannot be opened, open throws and the catch below logs it, so the SDK
            // is not initialized and no callback is registered.
            InputStream raveConfig = getAssets().open("rave-config.json");

            BigFishScenePack.initializeScenePackWithConfig(this, raveConfig,
                    new RaveCompletionListener() {
                        @Override
                        public void onComplete(RaveException e) {
                            // The exception argument is never read, so these steps run whether the
                            // SDK reports success or failure; they replay create then resume for
                            // bfgManager because the real lifecycle calls have already passed.
                            bfgManager.initializeWithActivity(sStartActivity, sSavedInstanceState);
                            bfgManager.activityCreated(sStartActivity);
                            bfgManager.resume(sStartActivity);

                            // Observers are registered by method name; the three names match the
                            // public NSNotification handlers further down, and onDestroy removes
                            // them.
                            NSNotificationCenter.defaultCenter().addObserver(sStartActivity, "_handleColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
                            NSNotificationCenter.defaultCenter().addObserver(sStartActivity, "_handleWarmStart", "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED", null);
                            NSNotificationCenter.defaultCenter().addObserver(sStartActivity, "_handleBrandingComplete", "BFGBRANDING_NOTIFICATION_COMPLETED", null);

                            // Runs after SDK initialization so that raveGetId can reach a current
                            // user.
                            checkRaveIdAndSave();

                            // deep links
                            Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(sStartActivity, getIntent());
                            if (targetUrl != null) {
                                Log.i(TAG, "App Link Target URL: " + targetUrl.toString());
                            }
                        }
                    });
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - onCreate:" + (e.getMessage() == null ? "onCreate failed!" : e.getMessage()));
        }

        try {
            // generate key hash here
            PackageInfo info = getPackageManager().getPackageInfo("com.telvator.sirmatchgoogle", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Deletes the save databases only when the ID stored by a previous run and the current ID are
     * both non-empty and differ. For example, stored "A" with current "B" drops the files, while
     * stored "" (first run) keeps them. The current ID is written back in every case, so the next
     * run compares against it.
     */
    void checkRaveIdAndSave()
    {
        SharedPreferences settings = sStartActivity.getApplicationContext().getSharedPreferences("SMLPreferences", MODE_PRIVATE);
        String sPrevRaveId = settings.getString("__app_prev_raveid", "");
        boolean bRemoveSaveFile = false;
        if(!sPrevRaveId.isEmpty() && !raveGetId().isEmpty() && !sPrevRaveId.equals(raveGetId()))
            bRemoveSaveFile = true;
        if(bRemoveSaveFile)
        {
            Log.e(TAG, "[JAVA] Drop save in checkRaveIdAndSave");
            DeleteFile("save/save.db");
            DeleteFile("save/content.db");
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("__app_prev_raveid", raveGetId());
        // commit writes synchronously, so the new ID is stored before the method returns.
        editor.commit();
    }

    public static String raveGetId()
    {
        return MidaLor.usersManager.getCurrent().getRaveId();
    }

    /**
     * The relative path is resolved through Callback.getFullFilePath; an empty result skips the
     * delete, and the result of delete is ignored, so a missing file is not treated as an error.
     */
    void DeleteFile(String sPath) {
        String sFileName = Callback.getFullFilePath(sPath);
        if(!sFileName.isEmpty())
        {
            File sFile = new File(sFileName);
            sFile.delete();
        }
    }


    /**
     * Called when the activity will start interacting with the user. At this
     * point the activity is at the top of the activity stack, with user input
     * going to the activity.
     */
    @Override
    protected void onResume()
    {
        Log.d(TAG, "onResume");
        // Superclass failures are logged under the "NE" tag instead of being rethrown; onStart,
        // onPause, onStop and onDestroy follow the same pattern.
        try
        {
            super.onResume();
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - onResume:" + (e.getMessage() == null ? "onResume failed!" : e.getMessage()));
        }
    }

    /**
     * Called when the data in the configuration changes
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the system is about to start resuming another activity
     */
    @Override
    protected void onPause()
    {
        Log.d(TAG, "onPause");
        try
        {
            super.onPause();
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - onPause:" + (e.getMessage() == null ? "onPause failed!" : e.getMessage()));
        }
    }

    /**
     * The final call before the activity is destroyed
     */
    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        try
        {
            // Matches the isTaskRoot check in onCreate: only the root instance registered
            // observers, so only it removes them.
            if(isTaskRoot())
            {
                Log.d(TAG, "On destroy - " + "Remove observers");

                NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
                if(nc != null)
                    nc.removeObserver(this);

                Log.d(TAG, "On destroy - " + "Destroy Activity");
            }
            super.onDestroy();
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - onDestroy:" + (e.getMessage() == null ? "onDestroy failed!" : e.getMessage()));
        }
    }

    /**
     * Method Called when Activity starts
     */
    @Override
    protected void onStart(){
        Log.d(TAG, "onStart");
        try
        {
            super.onStart();
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - onStart:" + (e.getMessage() == null ? "onStart failed!" : e.getMessage()));
        }
    }

    /**
     * Method Called when Activity comes in background
     */
    @Override
    protected void onStop(){
        Log.d(TAG, "onStop");
        try
        {
            super.onStop();
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - onStop:" + (e.getMessage() == null ? "onStop failed!" : e.getMessage()));
        }
    }

    /**
     * Promo Dashboard notification
     */
    public void _handleColdStart(NSNotification notification)
    {
        Log.d(TAG, "_handleColdStart");
        try
        {
            // When checkFreeSpace returns false, it has already queued a dialog whose button calls
            // this handler again.
            if(checkFreeSpace())
            {
                bfgManager.sharedInstance().showView(MainActivity.class);
            }
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - _handleColdStart:" + (e.getMessage() == null ? "_handleColdStart failed!" : e.getMessage()));
        }
    }

    /**
     * A resume from the promo dashboard is logged and changes no view.
     */
    public void _handleWarmStart(NSNotification notification)
    {
        Log.d(TAG, "Warm Start");
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();

    }


    /**
     * Branding complete notification
     */
    public void _handleBrandingComplete(NSNotification notification)
    {
        Log.d(TAG, "_handleBrandingComplete");
        try
        {
            // Uses the same free-space gate as the cold-start path, so either notification can
            // open MainActivity.
            if(checkFreeSpace())
            {
                bfgManager.sharedInstance().showView(MainActivity.class);
            }
        }
        catch(Exception e)
        {
            Log.e("NE", "StartActivity - _handleBrandingComplete:" + (e.getMessage() == null ? "_handleBrandingComplete failed!" : e.getMessage()));
        }
    }

    /**
     * Free bytes are availableBlocks times blockSize. For example, 20,000 free 4096-byte blocks
     * give 81,920,000 bytes, which is below the 104,857,600-byte (100 MiB) limit, so the method
     * returns false and posts the dialog to the UI thread. An exception also returns false, but no
     * dialog is posted.
     */
    private boolean checkFreeSpace(){
        boolean bHasFreespace = true;
        try
        {
            File sPath = Environment.getDataDirectory();
            StatFs stat = new StatFs(sPath.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availableSize = availableBlocks * blockSize;
            final long limitSize = 100 * 1024 * 1024;
            if (availableSize < limitSize)
            {
                bHasFreespace = false;
                sStartActivity.runOnUiThread(
                        new Runnable() {

                            @Override
                            public void run() {
                                String sTitle = getString(R.string.free_space_title);
                                String sMessage = getString(R.string.free_space_message);
                                String sButton = getString(R.string.free_space_button);

                                AlertDialog.Builder sAlertDialogBuilder = new AlertDialog.Builder(
                                        sStartActivity);
                                sAlertDialogBuilder.setTitle(sTitle);
                                sAlertDialogBuilder.setMessage(sMessage);
                                // The dialog is not cancelable, so this button is the only way to
                                // dismiss it; pressing it re-runs the cold-start check, which
                                // shows the dialog again until enough space is free.
                                sAlertDialogBuilder.setNegativeButton(sButton,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Log.d("NE", "checkFreeSpace Refresh");
                                                        _handleColdStart(new NSNotification());
                                                    }
                                                });
                                sAlertDialogBuilder.setCancelable(false);

                                AlertDialog sAlertDialog = sAlertDialogBuilder.create();

                                // Show it
                                sAlertDialog.show();
                            }
                        });
            }
        }
        catch (Exception e)
        {
            Log.e("NE", "showSystemMessage: " + (e.getMessage() == null ? "showSystemMessage failed!" : e.getMessage()));
            bHasFreespace = false;
        }
        return bHasFreespace;
    }
}
