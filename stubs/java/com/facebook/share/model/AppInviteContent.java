// Stand-in for the Facebook SDK: an invitation carrying the app link.
package com.facebook.share.model;

public class AppInviteContent
{
    public static class Builder
    {
        private String applinkUrl;

        public Builder setApplinkUrl(String applinkUrl)
        {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build()
        {
            return new AppInviteContent(applinkUrl);
        }
    }

    private final String applinkUrl;

    private AppInviteContent(String applinkUrl)
    {
        this.applinkUrl = applinkUrl;
    }

    public String getApplinkUrl()
    {
        return applinkUrl;
    }
}
