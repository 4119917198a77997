// Stand-in for Realm's io.realm.RealmModel (database library, at the pre-2.0 API the committed io/realm
// proxies use, that no registry serves): the mark of a class kept in a Realm.
package io.realm;

public interface RealmModel {
}
