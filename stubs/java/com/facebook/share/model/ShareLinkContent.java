// Stand-in for the Facebook SDK: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent
{
    public static class Builder
    {
        private String title;
        private String description;
        private Uri imageUrl;
        private Uri contentUrl;

        public Builder setContentTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description)
        {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl)
        {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl)
        {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build()
        {
            return new ShareLinkContent(this);
        }
    }

    /**
     * Holds the builder itself, so later builder calls change built content; the Facebook SDK
     * copies the fields at build().
     */
    private final Builder fields;

    private ShareLinkContent(Builder fields)
    {
        this.fields = fields;
    }

    public String getContentTitle()
    {
        return fields.title;
    }

    public Uri getContentUrl()
    {
        return fields.contentUrl;
    }
}
