// Stand-in for Google app indexing's com.google.android.gms.appindexing.AppIndex (a Google service no
// registry serves): the API handle given to the client builder, and the indexing calls.
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
