// Stand-in for Google Play services' GoogleApiClient (play-services is not served; Google's services are
// not rebuilt here). Only the members the app calls; connecting does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient() {
            };
        }
    }
}
