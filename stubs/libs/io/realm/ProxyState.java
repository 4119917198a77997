// Stand-in for Realm's io.realm.ProxyState (pre-2.0 API; no registry serves it): links a generated
// proxy to its Realm and row in Realm's engine. Only the committed proxy classes use it, and the
// stand-in store never creates proxies, so the accessors throw.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

public final class ProxyState<E extends RealmModel> {

    public ProxyState(Class<E> clazz, RealmObjectProxy proxy) {
    }

    public BaseRealm getRealm$realm() {
        throw new UnsupportedOperationException("Realm engine is not part of the stand-in");
    }

    public Row getRow$realm() {
        throw new UnsupportedOperationException("Realm engine is not part of the stand-in");
    }
}
