// Stand-in for Realm's io.realm.internal.RealmObjectProxy (pre-2.0 API; no registry serves it): what a
// generated proxy offers, and the cache entry the committed proxies use when making detached copies.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy {

    ProxyState realmGet$proxyState();

    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
