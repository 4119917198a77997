// Stand-in for Google app indexing's com.google.android.gms.appindexing.AppIndexApi (a Google service
// no registry serves): reporting a viewed page to the index; the stand-in reports nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
