/*
 * Checks the game's Rave sign-in layer through MainActivity under Robolectric. It covers the guest
 * id from first launch and log-in with an account added to the shadow AccountManager. It also
 * covers the onSocial calls the game receives, the friends list flattened into a string array, and
 * removal of save files when the rave id differs from the one stored in preferences. Repeated
 * Game.start() calls stand for new launches. The MidaLor stub keeps the guest id and the signed-in
 * account name in preferences, so both outlast these launches.
 */
package com.telvator.sirmatchgoogle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveUser;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaveTest
{
    private static void addAccount()
    {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("friend@example.com", "com.example"));
    }

    @Test
    public void logInThenOutWithADeviceAccountLastsAcrossLaunches() throws Exception
    {
        addAccount();
        Game.start();
        String guestId = MainActivity.raveGetId();
        MainActivity.raveLogIn();
        assertTrue(MainActivity.isLogged());
        // A second log-in while already signed in still reports success, so the game gets two
        // onSocialLoginComplete(true) calls.
        MainActivity.raveLogIn();
        assertEquals(Arrays.asList("onSocialLoginComplete(true)", "onSocialLoginComplete(true)"), Game.received());
        String userId = MainActivity.raveGetId();

        // A new launch starts signed in with the same id, because the account name stayed in
        // preferences.
        Game.start();
        assertTrue(MainActivity.isLogged());
        assertEquals(userId, MainActivity.raveGetId());
        File[] files = saves();
        // The rave id is unchanged on this launch, so the save files created just before survive
        // it.
        Game.start();
        assertEquals(userId, MainActivity.raveGetId());
        assertTrue(files[0].exists() && files[1].exists());
        MainActivity.raveLogOut();
        assertFalse(MainActivity.isLogged());
        MainActivity.raveLogOut();
        // Only the log-out calls are expected, so each Game.start() begins a fresh received list.
        // The second log-out, with no one signed in, answers onSocialProfileComplete(false) rather
        // than another log-out result.
        assertEquals(Arrays.asList("onSocialLogoutComplete(true)", "onSocialProfileComplete(false)"), Game.received());

        Game.start();
        assertFalse(MainActivity.isLogged());
        // After log-out, a new launch is a guest again with the same guest id as before log-in.
        assertEquals(guestId, MainActivity.raveGetId());
    }

    @Test
    public void logInWithoutAnAccountReachesTheGameAsFailed() throws Exception
    {
        Game.start();
        // No account has been added, so log-in fails and the game is told so.
        MainActivity.raveLogIn();

        assertFalse(MainActivity.isLogged());
        assertEquals(Arrays.asList("onSocialLoginComplete(false)"), Game.received());
    }

    @Test
    public void friendsWithARaveIdReachTheGame() throws Exception
    {
        Game.start();
        MidaLor.contactsManager.getAll().addAll(Arrays.asList(
                new RaveContact(new RaveUser("id1", "Ann", null, "https://example.com/ann.png", null, false)),
                new RaveContact(new RaveUser(null, "No Id", null, null, null, false)),
                new RaveContact(new RaveUser("id3", "Bob", null, null, null, false))));

        // Contacts without a rave id are skipped. Each kept one fills three slots (id, avatar URL
        // with null turned into "", name). The array still has three slots per contact, 9 for 3
        // here, so the skipped contact leaves the last three null.
        MainActivity.raveRequestFriends();

        assertEquals(Arrays.asList("onSocialFriendsRequestComplete(true)"), Game.received());
        assertArrayEquals(new String[] { "id1", "https://example.com/ann.png", "Ann", "id3", "", "Bob", null, null, null },
                MainActivity.raveGetFriends());
    }

    @Test
    public void theUsersDetailsAndChannel() throws Exception
    {
        Game.fresh();
        // After Game.fresh() and before any start, no rave id exists yet.
        assertNull(MainActivity.raveGetId());
        addAccount();
        Game.start();
        String guestId = MainActivity.raveGetId();
        // 32 characters: a UUID with its four hyphens removed, as the MidaLor stub builds ids.
        assertEquals(32, guestId.length());
        assertEquals("guest", MainActivity.raveGetChannel());

        MainActivity.raveLogIn();

        // The signed-in id is derived from the account name, so it differs from the random guest
        // id.
        assertNotEquals(guestId, MainActivity.raveGetId());
        assertEquals("friend@example.com", MainActivity.raveGetName());
        assertEquals("friend@example.com", MainActivity.raveGetEmail());
        assertNull(MainActivity.raveGetAvatarUrl());
        assertEquals("BFG", MainActivity.raveGetChannel());
    }

    /**
     * Creates empty save.db and content.db in the save folder. mkdirs makes that folder, and
     * createNewFile returns false for a file that already exists, so the assertion proves both
     * files are new.
     */
    private static File[] saves() throws Exception
    {
        File save = new File(Callback.getFullFilePath("save/save.db"));
        File content = new File(Callback.getFullFilePath("save/content.db"));
        save.getParentFile().mkdirs();
        assertTrue(save.createNewFile() && content.createNewFile());
        return new File[] { save, content };
    }

    @Test
    public void savesAreDeletedWhenTheRaveIdChanges() throws Exception
    {
        File[] files = saves();
        // Stores a previous rave id that differs from the one this launch will have.
        RuntimeEnvironment.getApplication().getSharedPreferences("SMLPreferences", Context.MODE_PRIVATE)
                .edit().putString("__app_prev_raveid", "0123456789abcdef0123456789abcdef").commit();

        Game.start();

        // Both save files are gone, and the stored id is replaced with the current one.
        assertFalse(files[0].exists() || files[1].exists());
        assertEquals(MainActivity.raveGetId(), MainActivity.readPreferences("__app_prev_raveid"));
    }

    @Test
    public void savesAreKeptOnAFirstRun() throws Exception
    {
        // No previous rave id is stored, so this counts as a first run.
        File[] files = saves();

        Game.start();

        assertTrue(files[0].exists() && files[1].exists());
        assertEquals(MainActivity.raveGetId(), MainActivity.readPreferences("__app_prev_raveid"));
    }
}
