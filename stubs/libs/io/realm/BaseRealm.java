// Stand-in for Realm's io.realm.BaseRealm (pre-2.0 API; no registry serves it): an open Realm instance
// is usable only on the thread that opened it and until it is closed; any other use throws
// IllegalStateException, as with Realm.
package io.realm;

public abstract class BaseRealm {
    final long threadId;
    private final RealmConfiguration configuration;
    private boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        threadId = Thread.currentThread().getId();
    }

    public String getPath() {
        return configuration.getPath();
    }

    public void close() {
        closed = true;
    }

    void checkIfValid() {
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalStateException("Realm access from a thread other than the one that opened it");
        }
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
