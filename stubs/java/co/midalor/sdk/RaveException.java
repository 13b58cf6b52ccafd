// Stand-in for the Rave SDK (co.midalor): a failed call.
package co.midalor.sdk;

public class RaveException extends Exception
{
    public RaveException(String message)
    {
        super(message);
    }
}
