// The engine stand-in: the native game's side of Callback (libsml is not rebuilt). It prints and
// keeps each call it receives; getFullFilePath answers the path under the app's files folder.
package host;

import com.telvator.sirmatchgoogle.Callback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(value = Callback.class, isInAndroidSdk = false)
public class ShadowCallback
{
    /** Each call the game received, as name(arguments). */
    public static final List<String> received = new ArrayList<String>();

    private static void receive(String call)
    {
        System.out.println("game <- " + call);
        received.add(call);
    }

    @Implementation
    protected static void onGooglePlayLoggedStateChanged(boolean isLogged)
    {
        receive("onGooglePlayLoggedStateChanged(" + isLogged + ")");
    }

    @Implementation
    protected static void onSocialLoginComplete(boolean success)
    {
        receive("onSocialLoginComplete(" + success + ")");
    }

    @Implementation
    protected static void onSocialLogoutComplete(boolean success)
    {
        receive("onSocialLogoutComplete(" + success + ")");
    }

    @Implementation
    protected static void onSocialProfileComplete(boolean success)
    {
        receive("onSocialProfileComplete(" + success + ")");
    }

    @Implementation
    protected static void onSocialFriendsRequestComplete(boolean success)
    {
        receive("onSocialFriendsRequestComplete(" + success + ")");
    }

    @Implementation
    protected static void onSocialFacebookShare(boolean success)
    {
        receive("onSocialFacebookShare(" + success + ")");
    }

    @Implementation
    protected static void vungleOnAdEnd(boolean wasSuccessfulView)
    {
        receive("vungleOnAdEnd(" + wasSuccessfulView + ")");
    }

    @Implementation
    protected static void addLotInfo(String lot, String price)
    {
        receive("addLotInfo(" + lot + ", " + price + ")");
    }

    @Implementation
    protected static void productInformationReady()
    {
        receive("productInformationReady()");
    }

    @Implementation
    protected static void purchaseResult(boolean success, boolean canRetry, String lot)
    {
        receive("purchaseResult(" + success + ", " + canRetry + ", " + lot + ")");
    }

    @Implementation
    protected static void beforeLoseFocus()
    {
        receive("beforeLoseFocus()");
    }

    @Implementation
    protected static void cleanResource()
    {
        receive("cleanResource()");
    }

    @Implementation
    protected static String getFullFilePath(String relativePath)
    {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), relativePath).getPath();
    }
}
