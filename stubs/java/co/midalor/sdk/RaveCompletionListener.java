// Stand-in for the Rave SDK (co.midalor): hears the end of an asynchronous call.
package co.midalor.sdk;

public interface RaveCompletionListener
{
    void onComplete(RaveException exception);
}
