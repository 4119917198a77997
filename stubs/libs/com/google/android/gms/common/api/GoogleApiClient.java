// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (a Google
// service no registry serves): a client that is built, connected and disconnected, and talks to no
// service.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
