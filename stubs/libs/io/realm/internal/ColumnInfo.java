// Stand-in for Realm's io.realm.internal.ColumnInfo (pre-2.0 API; no registry serves it): the column
// indices a generated proxy reads and writes through. Only the committed proxy classes use it, and
// nothing creates them with the stand-in store, so the lookups throw.
package io.realm.internal;

import java.util.Map;

public abstract class ColumnInfo {

    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        throw new UnsupportedOperationException("Realm engine is not part of the stand-in");
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        throw new UnsupportedOperationException("Realm engine is not part of the stand-in");
    }
}
