// Stand-in for Realm's io.realm.internal.Table (pre-2.0 API; no registry serves it): a table of Realm's
// engine, as the committed proxy classes use it. The stand-in store has no tables.
package io.realm.internal;

import io.realm.RealmFieldType;

public interface Table {

    long addColumn(RealmFieldType type, String name, boolean isNullable);

    void setPrimaryKey(String columnName);

    long getColumnCount();

    String getColumnName(long columnIndex);

    RealmFieldType getColumnType(long columnIndex);

    boolean isColumnNullable(long columnIndex);

    String getName();
}
