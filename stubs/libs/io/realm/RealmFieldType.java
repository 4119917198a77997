// Stand-in for Realm's io.realm.RealmFieldType (pre-2.0 API; no registry serves it): column types named
// by the committed proxy classes (Realm's engine side; the stand-in store does not use them).
package io.realm;

public enum RealmFieldType {
    INTEGER, STRING, DOUBLE
}
