// Stand-in for the Rave SDK (co.midalor): a user of the account service.
package co.midalor.sdk.core;

public class RaveUser
{
    private final String raveId;
    private final String displayName;
    private final String email;
    private final String pictureURL;
    private final String facebookId;
    private final boolean guest;

    public RaveUser(String raveId, String displayName, String email, String pictureURL, String facebookId, boolean guest)
    {
        this.raveId = raveId;
        this.displayName = displayName;
        this.email = email;
        this.pictureURL = pictureURL;
        this.facebookId = facebookId;
        this.guest = guest;
    }

    public String getRaveId()
    {
        return raveId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getEmail()
    {
        return email;
    }

    public String getPictureURL()
    {
        return pictureURL;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public boolean isGuest()
    {
        return guest;
    }
}
