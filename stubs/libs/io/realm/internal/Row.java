// Stand-in for Realm's io.realm.internal.Row (pre-2.0 API; no registry serves it): a row of Realm's
// engine, as the committed proxy classes use it. The stand-in store has no rows.
package io.realm.internal;

public interface Row {

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    void setNull(long columnIndex);

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    double getDouble(long columnIndex);

    void setDouble(long columnIndex, double value);

    Table getTable();

    long getIndex();
}
