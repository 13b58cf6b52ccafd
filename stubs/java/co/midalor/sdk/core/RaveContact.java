// Stand-in for the Rave SDK (co.midalor): a contact of the current user.
package co.midalor.sdk.core;

public class RaveContact
{
    private final RaveUser user;

    public RaveContact(RaveUser user)
    {
        this.user = user;
    }

    public RaveUser getUser()
    {
        return user;
    }
}
