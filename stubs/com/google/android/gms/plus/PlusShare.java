/*
 * Stand-in for Google+ sharing: builds the ACTION_SEND intent addressed to the Google+ app.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static final String PLUS_PACKAGE = "com.google.android.apps.plus";
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PLUS_PACKAGE);

        public Builder(Activity activity) {
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri.toString());
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            // Only the deep link id is kept; Google+ also stores the title, description and
            // thumbnail in the intent.
            intent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        /**
         * A later call replaces the stream here; Google+ keeps every stream and sends several with
         * ACTION_SEND_MULTIPLE.
         */
        public Builder addStream(Uri streamUri) {
            intent.putExtra(Intent.EXTRA_STREAM, streamUri);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
