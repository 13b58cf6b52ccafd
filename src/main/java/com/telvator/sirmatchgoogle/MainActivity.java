/*
 * Hosts a native game engine in an Android NativeActivity and connects it to Java-side services:
 * the bfgManager publisher SDK with its reporting, Rave account and policy parts, Google Play
 * games, Facebook sharing, Vungle video ads, in-app purchases, local notifications, preferences
 * and device queries. Lifecycle callbacks pass each event on to these services, and many calls are
 * gated on bfgManager.isInitialized(). SDK setup runs only when at least 200 MiB is free. Static
 * methods reach the live activity through the static instance field, so onCreate must have run
 * before any of them is called. A splash dialog shown during setup is dismissed only after both a
 * 7 second timer has fired and the policy flow has completed the Rave id check.
 */
package com.telvator.sirmatchgoogle;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.initUI;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import bolts.AppLinks;

import com.telvator.bfglib.NSNotification;
import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgGdpr.bfgPolicyListener;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPush.bfgPushManager;
import com.telvator.bfglib.bfgReachability;
import com.telvator.bfglib.bfgScreenReceiver;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgreporting.bfgGameReporting;
import com.telvator.bfglib.bfgreporting.bfgHasOffers;
import com.telvator.bfglib.bfgreporting.bfgKontagent;
import com.telvator.bfglib.bfgreporting.bfgRave;
import com.telvator.bfglib.bfgutils.bfgUtils;
import com.telvator.bfglib.deeplinking.bfgDeferredDeepLinkListener;
import com.telvator.bfglib.deeplinking.bfgDeferredDeepLinkTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements bfgDeferredDeepLinkListener so that initSDK can register this activity with
 * bfgDeferredDeepLinkTracker.
 */
public class MainActivity extends NativeActivity implements bfgDeferredDeepLinkListener {
    private static final String TAG = "MainActivity";

    /**
     * Set to a fresh random UUID string in each onCreate, so its value differs for every activity
     * creation.
     */
    public static String SerialID;

    static {
        // Runs once per process when the class is initialized, before any method of this class, so
        // the native libraries are loaded before onCreate hands control to NativeActivity.
        System.loadLibrary("bfgCrypto");

        System.loadLibrary("bass");

        System.loadLibrary("sml");
    }

    /**
     * A single lock shared by all instances, created lazily on the first sleepLockNonStatic call
     * and reused afterwards.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private static final String PREFS_NAME = "SMLPreferences";
    /**
     * Starts empty. tryUpdateBfgUDID replaces it only with a non-empty, non-zero id, so
     * getAuthBfgUDID returns "" until a usable id has been read.
     */
    private static String bfgUdid = "";
    private BroadcastReceiver screenReceiver = null;
    private bfgReachability reachabilityReceiver = null;
    private GoogleApiHelper googleHelper = null;
    private EngineHelper engineHelper = null;
    /**
     * Kept so that initSDK can still pass the bundle to bfgManager when it runs later from the
     * free-space alert's button rather than from onCreate.
     */
    private static Bundle savedState = null;

    /**
     * Created together with shareDialog on the first facebookShare call. onActivityResult forwards
     * results to it so that share outcomes reach the registered callback.
     */
    private static CallbackManager callbackManager = null;
    private static ShareDialog shareDialog = null;

    /**
     * Set in onCreate and read by every static bridge method below. A non-null value at onCreate
     * means a second creation in the same process, which triggers restart.
     */
    private static MainActivity instance = null;
    // splash screen helpers
    private static Dialog m_Splash = null;
    /**
     * The two splash gates: this one is set once the Rave id check finishes, and m_bSplashCanHide
     * is set when the 7 second timer fires. trySplashHide needs both.
     */
    private static boolean m_bGotRaveId = false;
    private static boolean m_bSplashCanHide = false;

    /**
     * Static, so one flag guards registration across activity instances. initSDK and onStart both
     * try to register, and this flag keeps the receiver from being registered twice.
     */
    private static boolean m_bRRRegistered = false;

    /**
     * Per activity, so initSDK runs at most once per instance even if the free-space button is
     * pressed several times after space is freed.
     */
    private boolean m_bSDKInitStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Relaunches through an alarm and ends the process, so static state such as the splash
        // flags never carries over into a second activity.
        if (MainActivity.instance != null)
            restart();
        MainActivity.instance = this;

        // warn if there is not enough free space
        if (!isFreeSpaceAvailable())
            showFreeSpaceAlert();

        // Stored before super.onCreate so that a deferred initSDK call can still reach the
        // original bundle.
        savedState = savedInstanceState;
        if (!hasFreeMemory()) {
            Log.d(TAG, "NO MEMORY !!");
        }


        hideNavigation();

        // Both helpers are created before super.onCreate, so they exist by the time onStart and
        // onResume call googleHelper.
        engineHelper = new EngineHelper(this);

        googleHelper = new GoogleApiHelper(this);

        SerialID = UUID.randomUUID().toString();

        super.onCreate(savedInstanceState);

        // With too little space, this shows the alert and skips SDK setup; the calls below still
        // run against an uninitialized bfgManager.
        tryInitSDK();

        // let the manager do its thing with Activity
        bfgManager.activityCreated(this);

        // report the push notification
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() returns null when the launch intent carries no extras, and this call
        // receives that value as it is.
        bfgPushManager.reportPush(this, bundle);

        // Relies on instance, which was assigned at the top of this method.
        vungleInitialize();

        new initUI(this);
    }

    @Override
    protected void onDestroy() {
        //Vungle
        VunglePub.getInstance().clearEventListeners();

        // if we didn't initialize all this then don't bother with it
        if (bfgManager.isInitialized()) {
            // On a configuration change the activity is recreated, so the purchase controller is
            // torn down only on a real destroy.
            if (!isChangingConfigurations()) {
                SMLPurchaseController.getInstance().onDestroy();
            }
            if (NSNotificationCenter.defaultCenter() != null) {
                // Removes the BFUDID_NOTIFICATION_UPDATED observer that initSDK added, so no
                // further notification reaches this instance.
                NSNotificationCenter.defaultCenter().removeObserver(this);
            }
        }
        // dismiss loading screen if it's possibly still visible
        if (m_Splash != null && m_Splash.isShowing()) {
            // Dismisses a splash still on screen so the dialog's window is not leaked when the
            // activity goes away.
            m_Splash.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        googleHelper.onStart();
        // Set-up policy listener
        bfgManager.addPolicyListener(mPolicyListener);
        // Track screen on/off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        this.screenReceiver = new bfgScreenReceiver();
        // Registered on every start and paired with the unregisterReceiver call in onStop.
        // Skipping either one would leave a receiver registered twice or leaked.
        registerReceiver(this.screenReceiver, filter);

        bfgManager.start(this);

        // On the first start after onCreate, initSDK has already registered the reachability
        // receiver, so that call only logs and keeps the existing receiver.
        if (bfgManager.isInitialized()) {
            // now let the controller initialize itself properly
            SMLPurchaseController.getInstance().onStart();
            // Set up reachability notifications
            tryRegisterReachabilityReceiver();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleHelper.onStop();
        // Remove policy listener.
        bfgManager.removePolicyListener(mPolicyListener);
        // Stop tracking screen on/off
        unregisterReceiver(this.screenReceiver);
        // Remove reachability notifications
        tryUnregisterReachabilityReceiver();

        bfgManager.stop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CCSHelper.onPause();
        VunglePub.getInstance().onPause();
        bfgManager.pause(this);
        if (bfgManager.isInitialized()) {
            // now let the controller pause itself as well
            if (!isChangingConfigurations()) {
                SMLPurchaseController.getInstance().onPause();
            }
            AppEventsLogger.deactivateApp(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VunglePub.getInstance().onResume();
        // re-attach the SDK to this activity once it is initialized
        if (bfgManager.isInitialized()) {
            // Points the SDK at this instance again, because a recreated activity is a new object.
            bfgManager.sharedInstance().setParentViewController(this);
            bfgManager.resume(this);
            if (!isChangingConfigurations()) {
                // now let the controller do it as well
                SMLPurchaseController.getInstance().onResume();
                // update any prices
                SMLPurchaseController.getInstance().loadPrices();
            }
            AppEventsLogger.activateApp(this);
        }
        if (!hasFreeMemory()) {
            Log.d(TAG, "onResume: NO MEMORY !!");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running activity receives a new intent, its push extras are reported the same
        // way as in onCreate.
        super.onNewIntent(intent);

        // push notification
        Bundle bundle = intent.getExtras();
        bfgPushManager.reportPush(this, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same result goes to the purchase controller, to Facebook's callbackManager (present
        // only once facebookShare has run) and to googleHelper.
        if (bfgManager.isInitialized()) {
            // let the purchase controller handle the result
            SMLPurchaseController.getInstance().handleActivityResult(requestCode, resultCode, data);
        }

        if ( callbackManager != null ) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        googleHelper.handleActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Immersive flags can be cleared while focus is away, for example behind a dialog, so
            // they are applied again each time focus returns.
            hideNavigation();
            // clear local notification after rising of app
            clearLocalNotifications();
        } else {
            // Focus loss is reported to the engine before the window goes to the background.
            Callback.beforeLoseFocus();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory");
        if (!hasFreeMemory()) {
            Log.d(TAG, "NO MEMORY !!");
        }
        super.onTrimMemory(level);
        // Levels at or above TRIM_MEMORY_RUNNING_LOW include RUNNING_CRITICAL, UI_HIDDEN,
        // BACKGROUND, MODERATE and COMPLETE, so hiding the UI also triggers the cleanup.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            try {
                Log.d(TAG, "cleanResource");
                Callback.cleanResource();
            } catch (Exception e) {
                // This message fallback recurs in the file: with no message it uses the cause, and
                // String.valueOf gives "null" when there is no cause either.
                String err = e.getMessage() == null ? String.valueOf(e.getCause())
                        : e.getMessage();
                Log.e(TAG, "onTrimMemory: "+err);
            }
        }
    }

    /**
     * Hides both system bars and lays content out behind them. IMMERSIVE_STICKY lets a swipe show
     * the bars briefly before they hide again by themselves.
     */
    public void hideNavigation() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void checkPermissions() {
        // If any one of the five permissions is denied, all five are requested together under
        // request code 0.
        if( (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
                ) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    },
                    0
            );
        }
    }

    /**
     * Reached from checkRaveIdAndSave after the policy flow completes, and sets the first of the
     * two splash gates.
     */
    private static void splashHide() {
        Log.i(TAG, "try splashHide by got rave id");
        m_bGotRaveId = true;
        trySplashHide();
    }

    private static void trySplashHide() {
        // Dismisses only when both gates are set. For example, if the policies complete at 3 s,
        // the dialog stays until the timer fires at 7 s; if they complete at 10 s, it closes then.
        if (m_bGotRaveId && m_bSplashCanHide && m_Splash.isShowing()) {
            m_Splash.dismiss();
            Log.d(TAG, "splashHide");
        }
    }

    /**
     * When space is short the SDK is not initialized at all. The alert's button calls this method
     * again, so initialization can be retried after space is freed; once it has run, later calls
     * do nothing.
     */
    private void tryInitSDK() {
        Log.d(TAG, "tryInitScenePack");
        // check free space
        if (this.isFreeSpaceAvailable()) {
            if (!m_bSDKInitStarted) {
                m_bSDKInitStarted = true;
                this.initSDK();
            }
        } else {
            this.showFreeSpaceAlert();
        }
    }

    /**
     * Order matters: the settings are read before bfgManager is initialized, and the Rave
     * delegate, deep link listener and observers are attached before the later SDK calls can
     * report events.
     */
    private void initSDK() {
        Log.d(TAG, "initSDK");
        final long SPLASH_DELAY_MS = 7000L;
        // Initialize the splash screen and show it
        m_Splash = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        m_Splash.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_Splash.setContentView(R.layout.main_layout);

        // The Handler binds to the calling thread's looper. Both callers, onCreate and the alert
        // button, run on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                Log.i(TAG, "try splashHide by timer");
                m_bSplashCanHide = true;
                trySplashHide();
            }
        }, SPLASH_DELAY_MS);

        // Show it from the UI (main) thread (only way this can be shown)
        runOnUiThread(new Runnable() {
            public void run() {
                m_Splash.show();
                Log.d(TAG, "splashShow");
            }
        });

        // Any exception stops the remaining steps and is only logged, so a failure partway leaves
        // the later services unset while the splash stays up.
        try {
            AppEventsLogger.activateApp(this);

            // let the settings read and resolve any specific info
            bfgSettings.initializeWithContext(this);

            // Passes the bundle captured in onCreate, even when this call comes later from the
            // alert button.
            bfgManager.initializeWithActivity(MainActivity.instance, savedState);

            bfgManager.activityCreated(MainActivity.instance);

            bfgRave.sharedInstance().setDelegate(new RaveDelegate());

            tryRegisterReachabilityReceiver();

            bfgManager.sharedInstance().setParentViewController(MainActivity.instance);

            bfgManager.resume(MainActivity.instance);

            bfgDeferredDeepLinkTracker.getInstance().setDeferredDeepLinkListener(MainActivity.instance);

            // Reads the id that is available now. Later changes arrive through the
            // BFUDID_NOTIFICATION_UPDATED observer added below.
            tryUpdateBfgUDID();


            SMLPurchaseController.getInstance().onCreate(MainActivity.instance);

            bfgKontagent.initialize();

            RaveReporter.initialize();

            CCSHelper.Initialize(MainActivity.instance);

            // The observer names onBfgUdidUpdate by string, so renaming that method requires the
            // same change here.
            NSNotificationCenter.defaultCenter()
                    .addObserver(this, "onBfgUdidUpdate",
                            "BFUDID_NOTIFICATION_UPDATED", null);

            //Checking Facebook deeplink
            Uri targetUrl =
                    AppLinks.getTargetUrlFromInboundIntent(MainActivity.instance, getIntent());
            // log only a non-empty target url
            if (targetUrl != null && !targetUrl.toString().isEmpty()) {
                Log.i(TAG, "App Link Target URL: " + targetUrl.toString());
            }
            Log.d(TAG, "SDK Initialization complete");
        } catch (Exception e) {
            String err = e.getMessage() == null ? String.valueOf(e.getCause())
                    : e.getMessage();
            Log.e(TAG, "SDK Initialization Exception: " + err);
        }
    }

    private void tryRegisterReachabilityReceiver() {
        if ( !m_bRRRegistered ) {
            Log.d(TAG, "reachabilityReceiver is registered successfully!");
            // The returned receiver is kept so that tryUnregisterReachabilityReceiver can hand the
            // same object to unregisterReceiver.
            this.reachabilityReceiver = bfgReachability.startMonitoringConnectivity(MainActivity.instance);
            m_bRRRegistered = true;
        } else {
            Log.e(TAG, "Can't register reachabilityReceiver. It's already registered!");
        }
    }

    private void tryUnregisterReachabilityReceiver() {
        // The static flag allows the unregister step only after a matching register, so an onStop
        // without a prior registration only logs.
        if ( m_bRRRegistered ) {
            Log.d(TAG, "reachabilityReceiver is unregistered successfully!");
            unregisterReceiver(this.reachabilityReceiver);
            m_bRRRegistered = false;
        } else {
            Log.e(TAG, "Can't unregister reachabilityReceiver. Receiver is not registered!");
        }
    }

    // deferred deep link tracker
    @Override
    public void didReceiveDeferredDeepLink(String paramURL, String paramApplicationName, int paramInt, long paramLong) {

    }


    // Create a listener for GDPR / policy event callbacks.
    private bfgPolicyListener mPolicyListener = new bfgPolicyListener() {
        @Override
        public void willShowPolicies() {
            // Called when the GDPR policy flow starts.
            Log.d(TAG, "willShowPolicies !!");
        }
        @Override
        public void onPoliciesCompleted() {
            // Called when the GDPR policy flow finishes.
            Log.d(TAG, "onPoliciesCompleted !!");
            // Facebook Enable 3rd Party Ad tracking setting based on Policies Controls
            bfgManager sharedinstance = bfgManager.sharedInstance();
            // Only a refusal changes the Facebook setting. Accepting the policy control leaves the
            // current data-usage setting untouched here.
            boolean are3rdPartyTargetedAdsEnabled = sharedinstance.didAcceptPolicyControl("THIRDPARTYTARGETEDADVERTISING");
            if (!are3rdPartyTargetedAdsEnabled) {
                FacebookSdk.setLimitEventAndDataUsage(MainActivity.instance.getApplicationContext(), true);
            }
            // Completing the policy flow is what runs the Rave id check and, through it, sets the
            // splash's Rave gate.
            MainActivity.this.checkRaveIdAndSave();
        }
    };

    private boolean isFreeSpaceAvailable() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The product is taken in long. For example, a 4096-byte block size with 51,200 free
        // blocks gives 209,715,200 bytes, which exactly meets the 200 MiB requirement because the
        // test is >=.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = blockSize * availableBlocks;
        long needSize = 200 * 1024 * 1024;
        return (availableSize >= needSize);
    }

    private void showFreeSpaceAlert() {
        Log.d(TAG, "showFreeSpaceAlert");
        // Dialogs must be built on the UI thread, and this method is reached from onCreate and
        // tryInitSDK.
        runOnUiThread(new Runnable() {
            public void run() {
                String sTitle = MainActivity.this.getString(R.string.free_space_title);
                String sMessage = MainActivity.this.getString(R.string.free_space_message);
                String sButton = MainActivity.this.getString(R.string.free_space_button);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setTitle(sTitle);
                builder.setMessage(sMessage);
                builder.setNegativeButton(sButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // try initialize once again
                                Log.d(TAG, "showFreeSpaceAlert: try re-init");
                                MainActivity.this.tryInitSDK();

                            }
                        }
                );
                // Not cancelable, so the button is the only way out. Each press retries
                // initialization, and if space is still short, a new alert appears.
                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        });
    }

    private void restart() {
        Intent mMainActivity = new Intent(instance.getApplicationContext(), MainActivity.class);
        int mPendingIntentId = 31337;
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same id, so only this
        // relaunch remains scheduled.
        PendingIntent mPendingIntent = PendingIntent.getActivity(instance.getApplicationContext(), mPendingIntentId,   mMainActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)instance.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 100 ms after the process is ended by System.exit, so the activity starts
        // again in a fresh process with cleared statics.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(1);
    }

    private void tryUpdateBfgUDID() {
        Log.d(TAG, "tryUpdateBfgUDID");
        String udid = bfgUtils.bfgUDID();
        // An empty id or one made only of zeros leaves the previously stored value in place.
        if (!udid.equals("0000000000000000000000000000000000000000")
                && !udid.isEmpty()) {
            bfgUdid = udid;
            Log.d(TAG, "tryUpdateBfgUDID: " + bfgUdid);
        }
    }

    /**
     * Called by the notification center under the name registered in initSDK; it just rereads the
     * current id.
     */
    public void onBfgUdidUpdate(NSNotification notification) {
        Log.d(TAG, "onBfgUdidUpdate");
        tryUpdateBfgUDID();
    }

    /**
     * Converts Rave SDK outcomes into Callback results for the engine. Login, logout and profile
     * events report success or failure, while display-name changes and COPPA results are only
     * logged or ignored.
     */
    private class RaveDelegate implements bfgRave.bfgRaveDelegate {

        @Override
        public void bfgRaveUserLoginError(Exception error) {
            Log.d(TAG, "[bfgRave] Rave user login error (SDK): " + (error.getMessage() == null ? String.valueOf(error.getCause()) : error.getMessage()));
            Callback.onSocialLoginComplete(false);
        }

        @Override
        public void bfgRaveSignInCOPPAResult(boolean success) {

        }

        @Override
        public void bfgRaveSignInCancelled()
        {
            Log.d(TAG, "[bfgRave] Sign in cancelled (SDK).");
            Callback.onSocialLoginComplete(false);
        }

        @Override
        public void bfgRaveSignInSucceeded()
        {
            Log.d(TAG, "[bfgRave] Sign in succeeded (SDK).");
            // Check if current user is actually authenticated...
            if (!bfgRave.sharedInstance().isCurrentAuthenticated())
            {
                Log.d(TAG, "[bfgRave] Signed in (SDK): false.");
                Callback.onSocialLoginComplete(false);
            }
            else
            {
                Log.d(TAG, "[bfgRave] Signed in (SDK): true.");
                Callback.onSocialLoginComplete(true);
            }
        }

        @Override
        public void bfgRaveUserDidLogin(bfgRave.LoginDetails loginDetails)
        {
            Log.d(TAG, "[bfgRave] Logged in (SDK).");
        }

        @Override
        public void bfgRaveUserDidLogout()
        {
            Log.d(TAG, "[bfgRave] Logged out (SDK).");
            Callback.onSocialLogoutComplete(true);
        }

        @Override
        public void bfgRaveProfileFailedWithError(Exception error)
        {
            Log.d(TAG, "[bfgRave] Profile failed with error (SDK): " + error.getMessage());
            Callback.onSocialProfileComplete(false);
        }

        @Override
        public void bfgRaveProfileSucceeded()
        {
            Log.d(TAG, "[bfgRave] Profile view update succeeded (SDK)");
            Callback.onSocialProfileComplete(true);
        }

        @Override
        public void bfgRaveProfileCanceled()
        {
            Log.d(TAG, "[bfgRave] Profile view cancelled (SDK)");
            Callback.onSocialProfileComplete(false);
        }

        @Override
        public void bfgRaveChangeDisplayNameDidSucceed()
        {
            Log.d(TAG, "[bfgRave] Display name changed successfully (SDK)");
        }

        @Override
        public void bfgRaveChangeDisplayNameDidFailWithError(Exception error)
        {
            Log.d(TAG, "[bfgRave] Display name change failed with error (SDK): " + error.getMessage());
        }

        @Override
        public void bfgRaveSignInFailedWithError(Exception error) {
            Log.d(TAG, "[bfgRave] Sign in failed with error (SDK): " + error.getMessage());
            Callback.onSocialLoginComplete(false);
        }
    }

    void checkRaveIdAndSave(){
        // drop the local save when the Rave id has changed
        SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The previous id is stored under this key by the editor below, and "" means none has been
        // recorded yet.
        String oldID = settings.getString("__app_prev_raveid", "");
        String newID = bfgRave.sharedInstance().isRaveInitialized() ? bfgRave.sharedInstance().currentRaveId() : "";
        // Deletes only when both ids are known and differ. Stored "A" with current "B" deletes the
        // saves; stored "" with current "B" keeps them and records "B".
        if(!oldID.isEmpty() && !newID.isEmpty() && !oldID.equals(newID)) {
            Log.e(TAG, "Drop save in checkRaveIdAndSave");
            deleteGameFile("save/save.db");
            deleteGameFile("save/content.db");
        }
        SharedPreferences.Editor editor = settings.edit();
        // Written even when newID is empty, which clears the stored id, so a later change from ""
        // to an id keeps the saves.
        editor.putString("__app_prev_raveid", newID);
        editor.apply();
        RaveHelper.SetInitialized();
        // Runs whether or not the saves were dropped, so the splash's Rave gate is set after every
        // completed policy flow.
        splashHide();
    }

    void deleteGameFile(String name) {
        String path = Callback.getFullFilePath(name);
        // An empty path from Callback skips deletion. A failed delete, including for a missing
        // file, is only logged.
        if(!path.isEmpty()) {
            File file = new File(path);
            if(!file.delete()) {
                Log.e(TAG, "Can't delete file: " + name);
            }
        }
    }

    private void setLocalNotification(String encoded, int second, int id) {
        try {
            Log.d(TAG, "setLocalNotification");
            // the notification text comes Base64 encoded
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            String text = new String(data, "UTF-8");

            Intent intent = new Intent(this, AlarmReceiver.class);
            intent.putExtra("title", getString(R.string.app_name));
            intent.putExtra("text", text);
            intent.putExtra("id", id);
            // The request code is the notification id. With FLAG_UPDATE_CURRENT, scheduling the
            // same id again updates the extras and replaces the earlier alarm instead of adding a
            // second one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            // For example, 3600 fires 3,600,000 ms from now.
            calendar.setTimeInMillis(calendar.getTimeInMillis()
                    + (second * 1000L));

            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
            alarmMgr
                    .set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                            alarmIntent);
            Log.d(TAG, "setLocalNotification (" + id + "): " + text);
        } catch (Exception e) {
            String err = e.getMessage() == null ? String.valueOf(e.getCause())
                    : e.getMessage();
            Log.e(TAG, "setLocalNotification: " + err);
        }

    }

    private void cancelLocalNotification(int id) {
        Log.d(TAG, "cancelLocalNotification");
        try {
            // cancel alarm
            AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, AlarmReceiver.class);
            // PendingIntent matching ignores extras, so an intent with the same component and
            // request code finds the alarm set by setLocalNotification under this id.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, id,
                    intent, 0);
            alarmMgr.cancel(alarmIntent);
            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            // Also removes any notification already posted under the same id.
            notificationManager.cancel(id);
        } catch (Exception e) {
            String err = e.getMessage() == null ? String.valueOf(e.getCause())
                    : e.getMessage();
            Log.e(TAG, "cancelLocalNotification: " + err);
        }
    }

    static void clearLocalNotifications() {
        Log.d(TAG, "clearLocalNotifications");

        // Cancels the five ids 10000 through 10004. Alarms scheduled under any other id are left
        // untouched.
        for (int id = 10000; id < 10005; id++)
            instance.cancelLocalNotification(id);
    }

    public static void setOnline() {
        // tell the controllor that we are now online
        SMLPurchaseController.getInstance().setOnline(true);
    }

    public static void setOffline() {
        // tell the controller that we have no connection
        SMLPurchaseController.getInstance().setOnline(false);
    }

    public static void startPurchase(String productID) {
        Log.d(TAG, "startPurchase");
        // Purchase start failures are logged and not rethrown, so the caller gets no signal that
        // beginPurchase failed.
        try {
            SMLPurchaseController.getInstance().beginPurchase(productID);
        } catch (Exception e) {
            String err = e.getMessage() == null ? String.valueOf(e.getCause())
                    : e.getMessage();
            Log.e(TAG, "startPurchase: " + err);
        }
    }

    public static void restorePurchases() {
    }

    public static void loadPrices() {
        Log.d(TAG, "loadPrices");
        try {
            SMLPurchaseController.getInstance().loadPrices();
        } catch (Exception e) {
            String err = e.getMessage() == null ? String.valueOf(e.getCause())
                    : e.getMessage();
            Log.e(TAG, "loadPrices: " + err);
        }
    }


    static String[] getSkuList() {
        // Returns the purchase controller's lot names unchanged.
        return SMLPurchaseController.getInstance().getLotNames();
    }

    public static void openURL(String sURL) {
        Log.d(TAG, "openURL " + sURL);
        // These display helpers go through bfgManager's shared instance, so they assume the SDK
        // has been initialized.
        bfgManager.sharedInstance().showWebBrowser(sURL);
    }
    public static void showPrivacy() {
        Log.d(TAG, "showPrivacy");
        bfgManager.sharedInstance().showPrivacy();
    }

    public static void showTerms() {
        Log.d(TAG, "showTerms");
        bfgManager.sharedInstance().showTerms();
    }

    public static void showSupport() {
        Log.d(TAG, "showSupport");
        bfgManager.sharedInstance().showSupport();
    }
    public static String getAuthBfgUDID() {
        Log.d(TAG, "getAuthBfgUDID: "+bfgUdid);
        // Returns "" until tryUpdateBfgUDID has accepted a usable id.
        return bfgUdid;
    }

    public static void raveLogIn() {
        // Login and account scenes open from the live activity. Their outcomes reach the engine
        // through RaveDelegate's Callback calls.
        RaveHelper.showLoginScene(instance);
    }

    public static void raveLogOut() {
        // Opens the account scene rather than logging out directly; a completed logout is reported
        // by bfgRaveUserDidLogout.
        RaveHelper.showAccountScene(instance);
    }

    public static void raveRequestFriends() {
        RaveHelper.requestFriends();
    }

    public static String[] raveGetFriends() {
        return RaveHelper.getFriends();
    }

    public static String raveGetId() {
        return RaveHelper.getUserId();
    }

    public static String raveGetName() {
        return RaveHelper.getUserName();
    }

    public static String raveGetEmail() {
        return RaveHelper.getEmail();
    }

    public static String raveGetAvatarUrl() {
        return RaveHelper.getAvatarUrl();
    }

    public static String raveGetChannel() {
        return RaveHelper.getChannel();
    }

    public static void earnAchievement(String id, float progress) {
    }

    static void incrementAchievement(String id, int value) {
        // These Google Play entries go through the instance's googleHelper, so they need onCreate
        // to have run.
        instance.googleHelper.incrementAchievement(id, value);
    }

    static void unlockAchievement(String id) {
        instance.googleHelper.unlockAchievement(id);
    }

    static void showAchievements() {
        instance.googleHelper.showAchievements();
    }

    static boolean googlePlayIsConnected() {
        return instance.googleHelper.isConnected();
    }

    static String googlePlayGetPlayerName() {
        return instance.googleHelper.getPlayerName();
    }

    static void googlePlaySignIn() {
        instance.googleHelper.signIn();
    }

    static void googlePlaySignOut() {
        instance.googleHelper.signOut();
    }

    public static void playhavenPlacement(String placement) {
        Log.d(TAG, "playhavenPlacement " + placement);

        // Records a custom placement event with the game reporting service.
        bfgGameReporting.sharedInstance().logCustomPlacement(placement);
    }

    public static void tryRegisterPushNotifications(String msg) {
        Log.d(TAG, "tryRegisterPushNotifications " + msg);
        Context context = instance.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 1 means the user has already pressed OK. Any other value, including a missing key read
        // as 0, shows the prompt.
        int prefsValue = settings.getInt("isPlayhavenPushNotificationsRegistered", 0);
        Log.d(TAG, "tryRegisterPushNotifications prefsValue=" + prefsValue);
        if (prefsValue != 1) {

            instance.runOnUiThread(new Runnable() {
                public void run() {

                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(instance);

                    dlgAlert.setTitle("");
                    // Captured as an effectively final parameter, so each call's dialog shows its
                    // own message.
                    dlgAlert.setMessage(msg);
                    dlgAlert.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    Log.d(TAG, "tryRegisterPushNotifications OK");
                                    Context context = instance.getApplicationContext();
                                    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();

                                    // Only OK records the flag, so choosing Later or dismissing
                                    // the dialog lets it appear again on the next call.
                                    editor.putInt("isPlayhavenPushNotificationsRegistered", 1);

                                    editor.apply();
                                }
                            }
                    );
                    dlgAlert.setNegativeButton("Later",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Log.d("NE", "tryRegisterPushNotifications Later");
                                }
                            }
                    );
                    dlgAlert.setCancelable(true);

                    AlertDialog dlg = dlgAlert.create();
                    dlg.show();
                }
            });
        }

    }

    // bfgRave
    public static boolean isLogged() {
        // Reports RaveHelper's login state.
        return RaveHelper.isLogged();
    }

    // general
    public static void onGameStart() {

        // do any calls to our SDK that should happen after the app has started
        // here
    }

    public static void setReportingUserId(String userId) {
        Log.d(TAG, "setReportingUserId " + userId);
        // Long.valueOf throws NumberFormatException for a non-numeric id, and this method does not
        // catch it.
        bfgManager.sharedInstance().setUserID(Long.valueOf(userId));
    }

    public static void logCustomEvent(String sName, String sValue,
                                      String sLevel, String sDetails1, String sDetails2, String sDetails3,
                                      String data) {
        // drop details3 when it duplicates details2
        String tempDetails = !sDetails2.equals(sDetails3) ? sDetails3 : null;
        // Parses the JSON string into the map sent with the event.
        Hashtable<String, Object> mapData = bfgSettings.readFromJSON(data, null);
        Log.d(TAG, "name - " + sName);
        Log.d(TAG, "value - " + sValue);
        Log.d(TAG, "level - " + sLevel);
        Log.d(TAG, "details1 - " + sDetails1);
        Log.d(TAG, "details2 - " + sDetails2);
        Log.d(TAG, "tempDetails - " + tempDetails);
        Log.d(TAG, "data - " + data);
        Log.d(TAG, "map - " + mapData);

        // An empty value gives 0 and an empty level gives 1. For example, value "" and level "3"
        // produce 0 and 3. Non-numeric text throws NumberFormatException, and sValue, sLevel and
        // sDetails2 must not be null.
        int value = 0;
        if (!sValue.isEmpty()) {
            value = Integer.parseInt(sValue);
        }
        int level = 1;
        if (!sLevel.isEmpty()) {
            level =  Integer.parseInt(sLevel);
        }

        bfgGameReporting.sharedInstance().logCustomEvent(
                sName,
                value,
                level,
                sDetails1,
                sDetails2,
                tempDetails,
                mapData);

    }

    public static void hasOffersEvent(String eventName) {
        Log.d(TAG, "hasOffersEvent " + eventName);
        // Forwards the event name to the HasOffers tracking service.
        bfgHasOffers.sharedInstance().logMobileAppTrackingCustomEvent(eventName);
    }

    public static void sleepLock(boolean shouldLock) {
        // Needs the live instance because the wake lock is created from its system service.
        instance.sleepLockNonStatic(shouldLock);
    }

    /**
     * The runnable shows the title, body and button labels of its own call, even when a second
     * call is made before the first dialog is built.
     */
    public static void showSystemMessage(String title, String body,
                                         String button1, String button2, String button3) {
        try {
            // These statics are read only by the two log lines below; the dialog uses the
            // parameters.
            showSystemMessageTitle = title;
            showSystemMessageBody = body;

            Log.d("TAG", showSystemMessageTitle);
            Log.d("TAG", showSystemMessageBody);
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder.setMessage(body);
                    // A null listener means the neutral button just dismisses the dialog.
                    alertDialogBuilder.setNeutralButton(button3, null);
                    alertDialogBuilder.setPositiveButton(button1,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {

                                    Log.d("NE", "tryRegisterPushNotifications OK");

                                }
                            }
                    );
                    alertDialogBuilder.setNegativeButton(button2,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Log.d("NE", "tryRegisterPushNotifications Later");
                                }
                            }
                    );
                    // Cancelable, so back or an outside tap closes the dialog without any button
                    // handler running.
                    alertDialogBuilder.setCancelable(true);

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            Log.e("NE", "showSystemMessage: " + (e.getMessage() == null ? "showSystemMessage failed!" : e.getMessage()));
        }
    }
    private static String showSystemMessageTitle;
    private static String showSystemMessageBody;

    public static String getBfgudid() {
        // kept for apps that still call it; always returns blank on Android
        return "";
    }

    public static void facebookShowInvites() {

        String appLinkUrl = "https://fb.me/APP_LINK_ID";
        // When the invite dialog cannot be shown, nothing happens and the caller is not told.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .build();
            AppInviteDialog.show(instance, content);
        }
    }

    public static void facebookShare(String sTitle, String sDescription, String sImageUri, String sLink) {

        // The callback manager and the dialog are created once and reused, so the result callback
        // is registered only one time.
        if (shareDialog == null) {
            callbackManager = CallbackManager.Factory.create();

            shareDialog = new ShareDialog(instance);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
            {
                @Override
                public void onSuccess(Sharer.Result result)
                {
                    // Share outcomes go back to the engine: true on success, false on cancel or
                    // error.
                    Callback.onSocialFacebookShare( true );
                }

                @Override
                public void onCancel()
                {
                    Callback.onSocialFacebookShare( false );
                }

                @Override
                public void onError(FacebookException error)
                {
                    Callback.onSocialFacebookShare( false );
                }
            });
        }

        // If link sharing cannot be shown, no dialog appears and no Callback result is sent.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(sTitle)
                    .setContentDescription(sDescription)
                    .setImageUrl(Uri.parse(sImageUri))
                    .setContentUrl(Uri.parse(sLink))
                    .build();

            shareDialog.show(instance, linkContent);
        }
    }

    public static void CCSShow( float x, float y, float w, float h) {
        // The strict comparison means only API levels above KITKAT (19) show it, while CCSHide
        // runs on any level.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            CCSHelper.Show( x, y, w, h);
        }
    }

    public static void CCSHide() {
        CCSHelper.Hide();
    }

    private void vungleInitialize() {
        // initialize the Vungle SDK
        String Vungle_APP_ID = instance.getString(R.string.vungle_app_id);
        // the event listener object
        EventListener VungleListener = new EventListener(){
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked){
                Callback.vungleOnAdEnd(wasSuccessfulView);
            }

            // following events are not mandatory thus we should not prepare response
            @Override
            public void onAdPlayableChanged(boolean isAdPlayable){}

            @Override
            public void onAdStart(){}

            @Override
            public void onAdUnavailable(String reason){}

            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis){}
        };

        // The SDK is set up with the app id from resources. onPause, onResume and onDestroy pass
        // the lifecycle on to it.
        VunglePub.getInstance().init(this, Vungle_APP_ID);
        VunglePub.getInstance().setEventListeners(VungleListener);

        // play ads in immersive mode
        AdConfig globalAdConfig = VunglePub.getInstance().getGlobalAdConfig();
        // Ads share the full-screen immersive mode set by hideNavigation.
        globalAdConfig.setImmersiveMode(true);
    }

    public static boolean vungleIsAdPlayable() {
        // Let the engine check whether an ad is ready before calling vunglePlayAd.
        return VunglePub.getInstance().isAdPlayable();
    }

    public static void vunglePlayAd() {
        VunglePub.getInstance().playAd();
    }

    public static String getLang() {
        Log.d(TAG, "getLang");
        // "en" is returned only if no locales are available or the lookup throws. Otherwise it
        // returns the default locale's language code, such as "fr".
        String lang = "en";
        try {
            Locale[] locales=Locale.getAvailableLocales();
            if (locales.length>0)
                lang=Locale.getDefault().getLanguage();
        } catch (Exception e) {
            String err = e.getMessage() == null ? String.valueOf(e.getCause())
                    : e.getMessage();
            Log.e(TAG, "getLang: " + err);
        }
        return lang;
    }

    public static void savePreferences(String id, String value) {
        Context context = instance.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // An empty value removes the key, so readPreferences returns "" for a removed key and for
        // a missing one alike.
        if(!value.isEmpty()) {
            editor.putString(id, value);
        } else {
            editor.remove(id);
        }
        editor.apply();
    }

    /**
     * Reads the same file savePreferences writes.
     */
    public static String readPreferences(String id) {
        Context context = instance.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Uses the same "" default as savePreferences, so "" means unset.
        return settings.getString(id, "");
    }

    static void updateLocalNotification(String sText, int iTime, int iNotificationId) {
        // The text must be Base64-encoded, because setLocalNotification decodes it.
        instance.setLocalNotification(sText, iTime, iNotificationId);
    }

    static void sendEmail(String mail, String subject, String text ) {

        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mail, null));

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        instance.startActivity(Intent.createChooser(intent, "Report Lua Script Error"));
    }

    static String getPlatform() {
        // A fixed platform name for this Google Play build.
        return "google";
    }

    static void minimizeActivity() {
        // With true, the task moves to the back even if this activity is not its root.
        instance.moveTaskToBack(true);
    }

    // Engine Helper
    public static int loadTexture(String file) {
        // These engine entries go through the instance's engineHelper, so they need onCreate to
        // have run.
        return instance.engineHelper.loadTexture(file);
    }

    public static byte[] getAlpha(String file) {
        return instance.engineHelper.getAlpha(file);
    }

    public static int getWidth() {
        return instance.engineHelper.getWidth();
    }

    public static int getHeight() {
        return instance.engineHelper.getHeight();
    }

    public static int getRealWidth() {
        return instance.engineHelper.getRealWidth();
    }

    public static int getRealHeight() {
        return instance.engineHelper.getRealHeight();
    }

    public static String getObbFilePath() {
        return instance.engineHelper.getObbFilePath();
    }

    public static String getParadigm() {
        return instance.engineHelper.getParadigm();
    }

    public static String getOrientation() {
        return instance.engineHelper.getOrientation();
    }

    public static long hasFreeSpace() {
        return instance.engineHelper.hasFreeSpace();
    }

    public static int getFreeSpace() {
        // Converts bytes to whole MiB. For example, 3,221,225,472 bytes gives 3072.
        Long mb = instance.engineHelper.hasFreeSpace() / (1024L * 1024L);
        return mb.intValue();
    }

    public static boolean hasFreeMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // The division is done in long before widening, so fractions are lost. 100 MiB gives
        // exactly 100, which fails the > 100 test; at least 101 MiB (105,906,176 bytes) is needed
        // to pass.
        double availableMegs = mi.availMem / 1048576L;
        Log.d(TAG, "availableMegs = " + availableMegs );
        return availableMegs > 100;
    }
    public static void openAppStore() {
        String appPackageName = instance.getApplicationContext().getPackageName();
        Intent goToAppstore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName) );
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.getApplicationContext().startActivity(goToAppstore);
    }
    public static void goHome(){
        try
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // Opens the launcher home screen, leaving this task running in the background.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(startMain);
        }
        catch(Exception e)
        {
            Log.e("NE", "goHome:"+ (e.getMessage() == null?"goHome failed!":e.getMessage()));
        }
    }

    public static void logRewardedVideoSeen(String watchType) {
        Log.d(TAG, "logRewardedVideoSeen " + watchType);

        // Logs the view against the fixed provider name "vungle", the only ad SDK this class sets
        // up.
        bfgGameReporting.sharedInstance().logRewardedVideoSeenWithProvider(
                "vungle", watchType);
    }

    public void sleepLockNonStatic(boolean shouldLock) {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed. Created once and reused by
                // later calls.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                        "NE_Wake_Lock");
            }

            if(shouldLock) {
                // Wake locks count references by default, so each acquire needs its own release. A
                // release with none held throws, and that exception is caught and logged below.
                wakeLock.acquire();
            } else {
                wakeLock.release();
            }
        } catch (Exception e) {
            Log.e("NE", "MainActivity - sleepLock:" + (e.getMessage() == null?"sleepLock failed!":e.getMessage()));
        }
    }

}
