// Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException (pre-2.0 API; no registry
// serves it): a stored schema that does not match the model, as the committed proxy classes report it.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String message) {
        super(message + " (" + path + ")");
    }
}
