// Stand-in for the publisher SDK (bfglib): hears the privacy-policy flow.
package com.telvator.bfglib.bfgGdpr;

public interface bfgPolicyListener
{
    void willShowPolicies();

    void onPoliciesCompleted();
}
