// Stand-in for Realm's io.realm.internal.ImplicitTransaction (pre-2.0 API; no registry serves it): the
// engine's access to a Realm file's tables, as the committed proxy classes use it.
package io.realm.internal;

public interface ImplicitTransaction {

    boolean hasTable(String name);

    Table getTable(String name);

    String getPath();
}
