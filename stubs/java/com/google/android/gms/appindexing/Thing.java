// Stand-in for Google Play services' App Indexing Thing (not served, not rebuilt): the builder calls the
// app makes. Nothing is indexed, so the values are not kept.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private Thing() {
    }

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
