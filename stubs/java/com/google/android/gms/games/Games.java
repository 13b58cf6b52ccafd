// Stand-in for Google Play Games (a sign-in service, not served): the player is the signed-in
// account; achievements keep their steps and unlocked state while the app runs.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games
{
    /**
     * A string here, while Play Games declares API as an Api object.
     */
    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    private static Map<String, Integer> steps;
    private static Set<String> unlocked;

    /**
     * Only logs, while the Play Games signOut signs the player out.
     */
    public static void signOut(GoogleApiClient client)
    {
        Log.d("Games", "signOut " + client.getAccountName());
    }

    public static class Player
    {
        private final String displayName;

        Player(String displayName)
        {
            this.displayName = displayName;
        }

        public String getDisplayName()
        {
            return displayName;
        }
    }

    public static class Players
    {
        public static Player getCurrentPlayer(GoogleApiClient client)
        {
            return new Player(client.getAccountName());
        }
    }

    public static class Achievements
    {
        /**
         * Kept in this process only, while Play Games keeps achievement progress on its servers.
         */
        public static void increment(GoogleApiClient client, String id, int count)
        {
            if (steps == null)
                steps = new HashMap<String, Integer>();
            Integer now = steps.get(id);
            steps.put(id, (now == null ? 0 : now) + count);
        }

        public static void unlock(GoogleApiClient client, String id)
        {
            if (unlocked == null)
                unlocked = new HashSet<String>();
            unlocked.add(id);
        }

        public static int getSteps(String id)
        {
            Integer now = steps == null ? null : steps.get(id);
            return now == null ? 0 : now;
        }

        public static boolean isUnlocked(String id)
        {
            return unlocked != null && unlocked.contains(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client)
        {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
