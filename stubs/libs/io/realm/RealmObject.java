// Stand-in for Realm's io.realm.RealmObject (pre-2.0 API; no registry serves it): the base of the
// app's model classes. Objects of its subclasses are kept by the in-process store of Realm.java.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Realm engine member used only by the committed proxy classes, which nothing creates here. */
    public static boolean isValid(RealmModel object) {
        throw new UnsupportedOperationException("Realm engine is not part of the stand-in");
    }
}
