/*
 * Tests the free-space check on launch. With a gibibyte free the SDK starts and a splash dialog
 * shows, gone after seven seconds of looper time. With 50 MiB no activity comes back and a retry
 * alert shows. An activity set up directly with too little space raises two alerts, and when both
 * are confirmed after space is freed the SDK starts just once.
 */
package com.telvator.sirmatchgoogle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.telvator.bfglib.bfgManager;

import host.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void enoughSpaceStartsTheGameBehindTheSplash() throws Exception
    {
        MainActivity game = Game.start().get();

        assertTrue(bfgManager.isInitialized());
        assertTrue(Game.log("MainActivity").contains("SDK Initialization complete"));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Moves the main looper's clock on seven seconds, running every task posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(splash.isShowing());
        assertEquals(game, bfgManager.getParentViewController());
    }

    @Test
    public void tooLittleSpaceShowsTheRetryDialogAndStartsNothing() throws Exception
    {
        Game.fresh();
        // 50L << 20 is 50 MiB, below what the launch accepts.
        GameStart.prepareDevice(50L << 20);

        assertNull(GameStart.launch());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.free_space_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aGameRestoredWithTooLittleSpaceStartsTheSdkOnceWhenBothAlertsAreConfirmed() throws Exception
    {
        Game.fresh();
        GameStart.prepareDevice(50L << 20);
        // Sets up MainActivity directly instead of through GameStart.launch, so the alerts come
        // from the activity itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        Game.idle();
        List<Dialog> alerts = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
        assertEquals(2, alerts.size());

        // Space is freed before the buttons are pressed, so the confirmed retries find enough
        // room.
        GameStart.prepareDevice(GameStart.ONE_GIB);
        for (Dialog alert : alerts)
            ((AlertDialog) alert).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();

        // initSDK logged once shows that the two confirmations don't each start the SDK.
        assertEquals(1, Collections.frequency(Game.log("MainActivity"), "initSDK"));
        // getShownDialogs keeps every dialog ever shown, so 3 means exactly one new dialog after
        // the confirmations.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
