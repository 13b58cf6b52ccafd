/*
 * Tests sign-in to the games service through MainActivity's static calls. Robolectric's account
 * shadow supplies a Google account that lets connection succeed, and restart runs the activity
 * through pause, stop, restart and resume. Achievement state is read back from Games.Achievements.
 * Each change in sign-in state should reach the native side as onGooglePlayLoggedStateChanged,
 * read back through Game.received.
 */
package com.telvator.sirmatchgoogle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest
{
    private static void addGoogleAccount()
    {
        // An account of type com.google is what lets a connection succeed in these tests.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
    }

    private static void restart(ActivityController<MainActivity> game)
    {
        // Runs a full stop and restart, then idles so that posted connection work completes.
        game.pause().stop().restart().resume();
        Game.idle();
    }

    @Test
    public void signInStateFollowsTheLifecycleAndSignOutKeepsTheNextStartAway() throws Exception
    {
        addGoogleAccount();
        ActivityController<MainActivity> game = Game.start();
        assertTrue(MainActivity.googlePlayIsConnected());
        assertEquals("player@example.com", MainActivity.googlePlayGetPlayerName());

        restart(game);
        // The expected sequence is connect on launch, disconnect on stop, reconnect on restart,
        // then sign-out; the next restart doesn't reconnect, and only the explicit sign-in gives
        // the fifth change.
        MainActivity.googlePlaySignOut();
        assertEquals("", MainActivity.googlePlayGetPlayerName());
        restart(game);
        assertFalse(MainActivity.googlePlayIsConnected());
        MainActivity.googlePlaySignIn();
        Game.idle();

        assertTrue(MainActivity.googlePlayIsConnected());
        assertEquals(Arrays.asList("onGooglePlayLoggedStateChanged(true)", "onGooglePlayLoggedStateChanged(false)",
                "onGooglePlayLoggedStateChanged(true)", "onGooglePlayLoggedStateChanged(false)",
                "onGooglePlayLoggedStateChanged(true)"), Game.received());
    }

    @Test
    public void aDeclinedSignInDisablesAutoConnectUntilAConnectionSucceeds() throws Exception
    {
        ActivityController<MainActivity> game = Game.start();
        ShadowActivity shadow = shadowOf(game.get());
        // With no account, launching starts the sign-in chooser for a result.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;

        // Cancelling stores "disabled", so the restart starts no chooser.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("disabled", MainActivity.readPreferences("googleAutoConnectDisabled"));
        restart(game);
        assertNull(shadow.getNextStartedActivityForResult());

        addGoogleAccount();
        MainActivity.googlePlaySignIn();
        Game.idle();
        // A successful manual sign-in clears the preference, and the declined attempt reported
        // nothing, so one true is all that arrives.
        assertEquals("", MainActivity.readPreferences("googleAutoConnectDisabled"));
        assertEquals(Arrays.asList("onGooglePlayLoggedStateChanged(true)"), Game.received());
    }

    @Test
    public void anAcceptedSignInConnectsAgain() throws Exception
    {
        ActivityController<MainActivity> game = Game.start();
        ShadowActivity shadow = shadowOf(game.get());
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The chooser is started with request code 9001.
        assertEquals(9001, chooser.requestCode);

        addGoogleAccount();
        // RESULT_OK with an account now present makes the game connect again.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Game.idle();

        assertTrue(MainActivity.googlePlayIsConnected());
    }

    @Test
    public void achievementsCountOnlyWhileConnected() throws Exception
    {
        ActivityController<MainActivity> game = Game.start();
        // Takes the sign-in chooser off the stack, so the later null check sees only what
        // showAchievements starts.
        shadowOf(game.get()).getNextStartedActivityForResult();
        // While disconnected, increments, unlocks and the achievements screen are all dropped: no
        // steps, no unlock, no activity started.
        MainActivity.incrementAchievement("collector", 2);
        MainActivity.unlockAchievement("first_match");
        MainActivity.showAchievements();
        assertEquals(0, Games.Achievements.getSteps("collector"));
        assertFalse(Games.Achievements.isUnlocked("first_match"));
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());

        addGoogleAccount();
        MainActivity.googlePlaySignIn();
        Game.idle();
        MainActivity.incrementAchievement("collector", 2);
        // An increment of 0 leaves the steps at 2.
        MainActivity.incrementAchievement("collector", 0);
        MainActivity.unlockAchievement("first_match");
        MainActivity.showAchievements();

        assertEquals(2, Games.Achievements.getSteps("collector"));
        assertTrue(Games.Achievements.isUnlocked("first_match"));
        // While connected, the achievements screen is started for a result with request code 1001.
        assertEquals(1001, shadowOf(game.get()).getNextStartedActivityForResult().requestCode);
    }
}
