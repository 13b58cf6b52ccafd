package com.telvator.sirmatchgoogle;

/**
 * The game's side of JNI: each call is answered by the native library (libsml).
 */
public class Callback
{
    public static native void onGooglePlayLoggedStateChanged(boolean isLogged);

    public static native void onSocialLoginComplete(boolean success);

    public static native void onSocialLogoutComplete(boolean success);

    public static native void onSocialProfileComplete(boolean success);

    public static native void onSocialFriendsRequestComplete(boolean success);

    public static native void onSocialFacebookShare(boolean success);

    public static native void vungleOnAdEnd(boolean wasSuccessfulView);

    public static native void addLotInfo(String lot, String price);

    public static native void productInformationReady();

    public static native void purchaseResult(boolean success, boolean canRetry, String lot);

    public static native void beforeLoseFocus();

    public static native void cleanResource();

    /**
     * The full path of a file in the game's own folder, or "" when the game has none.
     */
    public static native String getFullFilePath(String relativePath);
}
