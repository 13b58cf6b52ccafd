// Stand-in for the Rave SDK (co.midalor), a sign-in and social service. Starts as a guest whose
// rave id is generated once and kept in the app's preferences; a signed-in user's rave id is
// derived from the account name, which the preferences keep until log-out, so a new launch
// starts signed in. The contact list is the service's, to which a run adds contacts.
package co.midalor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveUser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MidaLor
{
    public static class UsersManager
    {
        public RaveUser getCurrent()
        {
            return current;
        }
    }

    public static class ContactsManager
    {
        public void updateAll(RaveCompletionListener listener)
        {
            listener.onComplete(initialized ? null : new RaveException("Rave is not initialized"));
        }

        public List<RaveContact> getAll()
        {
            if (contacts == null)
                contacts = new ArrayList<RaveContact>();
            return contacts;
        }
    }

    public static final UsersManager usersManager = new UsersManager();
    public static final ContactsManager contactsManager = new ContactsManager();

    private static boolean initialized;
    private static RaveUser current;
    private static RaveUser guest;
    private static List<RaveContact> contacts;
    private static SharedPreferences preferences;

    /**
     * Called by the scene pack once its configuration is read.
     */
    public static void initialize(Context context)
    {
        preferences = context.getSharedPreferences("MidaLor", Context.MODE_PRIVATE);
        String guestId = preferences.getString("guestRaveId", null);
        if (guestId == null)
        {
            guestId = raveId(UUID.randomUUID());
            preferences.edit().putString("guestRaveId", guestId).apply();
        }
        guest = new RaveUser(guestId, "Guest", null, null, null, true);
        String accountName = preferences.getString("accountName", null);
        current = accountName == null ? guest : user(accountName);
        initialized = true;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static boolean isAuthenticated()
    {
        return current != null && !current.isGuest();
    }

    public static RaveUser getCurrentUser()
    {
        return current;
    }

    public static void signIn(String accountName)
    {
        preferences.edit().putString("accountName", accountName).apply();
        current = user(accountName);
    }

    public static void logOut()
    {
        preferences.edit().remove("accountName").apply();
        current = guest;
    }

    private static RaveUser user(String accountName)
    {
        String id = raveId(UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8)));
        return new RaveUser(id, accountName, accountName, null, null, false);
    }

    private static String raveId(UUID uuid)
    {
        return uuid.toString().replace("-", "");
    }
}
