// Stand-in for the Facebook SDK: hears a dialog's outcome.
package com.facebook;

public interface FacebookCallback<RESULT>
{
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
