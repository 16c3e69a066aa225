// Stand-in for Firebase Dynamic Links: the long link is https://<domain>/?link=<deep link>; the
// short link is https://<domain>/<suffix>, the suffix derived from the long link, so the same long
// link always gives the same short one; the preview link is the short one with d=1.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DynamicLink {

    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class AndroidParameters {

        public static class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class Builder {

        private Uri link;
        private Uri longLink;
        private String domain;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * The parameters are ignored. The long link therefore carries no Android package parameter
         * (apn), as the one from Firebase would.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString()).build());
        }

        /**
         * The short link is made locally without calling the link service, and only from
         * setLongLink. Unlike Firebase, the setLink and setDynamicLinkDomain values play no part,
         * so the long link must be set first.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(longLink.toString().getBytes(StandardCharsets.UTF_8));
                String suffix = new BigInteger(1, digest).toString(36).substring(0, 8);
                final Uri shortLink = new Uri.Builder().scheme("https").authority(longLink.getAuthority())
                        .path(suffix).build();
                source.setResult(new ShortDynamicLink() {
                    @Override
                    public Uri getShortLink() {
                        return shortLink;
                    }

                    @Override
                    public Uri getPreviewLink() {
                        return shortLink.buildUpon().appendQueryParameter("d", "1").build();
                    }
                });
            } catch (NoSuchAlgorithmException e) {
                source.setException(e);
            }
            return source.getTask();
        }
    }
}
