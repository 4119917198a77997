/*
 * Maps the SennoIndex model onto a Realm table named class_SennoIndex with twenty columns: one
 * nullable string, four integer columns and fifteen doubles. initTable creates that schema on
 * first use, and validateTable checks an existing file against it and returns a
 * SennoIndexColumnInfo that holds each column's index. The proxy is built with that info, and each
 * accessor first checks that its Realm is still valid and then reads or writes its bound row at
 * the cached index. Static helpers create managed rows from a JSONObject or a JsonReader stream,
 * copy plain objects into a Realm, and produce detached plain copies of managed ones. Proxy
 * identity for equals and hashCode is the Realm path, table name and row index, not the field
 * values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import child.sennotech.com.child.model.SennoIndex;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed counterpart of SennoIndex. It overrides every realmGet$/realmSet$ accessor so each read
 * comes from the stored row and each write goes straight to it. The static methods work on plain
 * SennoIndex objects and a Realm, and they are what create or convert rows.
 */
public class SennoIndexRealmProxy extends SennoIndex
        implements RealmObjectProxy, SennoIndexRealmProxyInterface {

    /**
     * Caches the column index of each of the twenty fields for one file's class_SennoIndex table,
     * so accessors don't look columns up by name on every call. validateTable builds it and passes
     * it to the proxy constructor. Each index is only meaningful for the table it was read from.
     */
    static final class SennoIndexColumnInfo extends ColumnInfo {

        /**
         * Column positions in the table, one per model field. They are final because they are
         * fixed once the table has been read, and each accessor below uses exactly one of them.
         */
        public final long serialNumberIndex;
        public final long yearIndex;
        public final long monthIndex;
        public final long dayOfMonthIndex;
        public final long timeStampIndex;
        public final long walkStepIndex;
        public final long runStepIndex;
        public final long secondsIndex;
        public final long gameIndexIndex;
        public final long sportIndexIndex;
        public final long indexSumIndex;
        public final long calorieIndex;
        public final long yogaIndexIndex;
        public final long spinningIndexIndex;
        public final long zumbaIndexIndex;
        public final long innerThighsIndexIndex;
        public final long outerThighsIndexIndex;
        public final long kneeIndexIndex;
        public final long shankIndexIndex;
        public final long ankleIndexIndex;

        SennoIndexColumnInfo(String path, Table table) {
            // The initial capacity of 20 matches the field count. The name-to-index map built here
            // holds the same twenty values as the typed fields, so code that has only a field name
            // reaches the same column.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(20);
            // Each index is looked up by field name through getValidColumnIndex rather than
            // assumed from position. A file whose columns sit in a different order from the one
            // initTable adds them in still gets correct indices.
            this.serialNumberIndex = getValidColumnIndex(path, table, "SennoIndex", "serialNumber");
            indicesMap.put("serialNumber", this.serialNumberIndex);

            this.yearIndex = getValidColumnIndex(path, table, "SennoIndex", "year");
            indicesMap.put("year", this.yearIndex);

            this.monthIndex = getValidColumnIndex(path, table, "SennoIndex", "month");
            indicesMap.put("month", this.monthIndex);

            this.dayOfMonthIndex = getValidColumnIndex(path, table, "SennoIndex", "dayOfMonth");
            indicesMap.put("dayOfMonth", this.dayOfMonthIndex);

            this.timeStampIndex = getValidColumnIndex(path, table, "SennoIndex", "timeStamp");
            indicesMap.put("timeStamp", this.timeStampIndex);

            this.walkStepIndex = getValidColumnIndex(path, table, "SennoIndex", "walkStep");
            indicesMap.put("walkStep", this.walkStepIndex);

            this.runStepIndex = getValidColumnIndex(path, table, "SennoIndex", "runStep");
            indicesMap.put("runStep", this.runStepIndex);

            this.secondsIndex = getValidColumnIndex(path, table, "SennoIndex", "seconds");
            indicesMap.put("seconds", this.secondsIndex);

            this.gameIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "gameIndex");
            indicesMap.put("gameIndex", this.gameIndexIndex);

            this.sportIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "sportIndex");
            indicesMap.put("sportIndex", this.sportIndexIndex);

            this.indexSumIndex = getValidColumnIndex(path, table, "SennoIndex", "indexSum");
            indicesMap.put("indexSum", this.indexSumIndex);

            this.calorieIndex = getValidColumnIndex(path, table, "SennoIndex", "calorie");
            indicesMap.put("calorie", this.calorieIndex);

            this.yogaIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "yogaIndex");
            indicesMap.put("yogaIndex", this.yogaIndexIndex);

            this.spinningIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "spinningIndex");
            indicesMap.put("spinningIndex", this.spinningIndexIndex);

            this.zumbaIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "zumbaIndex");
            indicesMap.put("zumbaIndex", this.zumbaIndexIndex);

            this.innerThighsIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "innerThighsIndex");
            indicesMap.put("innerThighsIndex", this.innerThighsIndexIndex);

            this.outerThighsIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "outerThighsIndex");
            indicesMap.put("outerThighsIndex", this.outerThighsIndexIndex);

            this.kneeIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "kneeIndex");
            indicesMap.put("kneeIndex", this.kneeIndexIndex);

            this.shankIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "shankIndex");
            indicesMap.put("shankIndex", this.shankIndexIndex);

            this.ankleIndexIndex = getValidColumnIndex(path, table, "SennoIndex", "ankleIndex");
            indicesMap.put("ankleIndex", this.ankleIndexIndex);

            // Hands the finished map to the ColumnInfo base class. It runs after all twenty puts
            // so the map it receives is complete.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared by every accessor and assigned once in the constructor. A proxy must be built with
     * the info for the table its row belongs to.
     */
    private final SennoIndexColumnInfo columnInfo;
    /**
     * Holds the Realm and row this proxy is bound to. Every accessor calls getRealm$realm() and
     * then getRow$realm() on it, so both must be set before the first field access, or that access
     * throws a NullPointerException.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order initTable adds the columns. The list is wrapped as
     * unmodifiable so getFieldNames can hand out this one instance without callers altering it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("serialNumber");
        fieldNames.add("year");
        fieldNames.add("month");
        fieldNames.add("dayOfMonth");
        fieldNames.add("timeStamp");
        fieldNames.add("walkStep");
        fieldNames.add("runStep");
        fieldNames.add("seconds");
        fieldNames.add("gameIndex");
        fieldNames.add("sportIndex");
        fieldNames.add("indexSum");
        fieldNames.add("calorie");
        fieldNames.add("yogaIndex");
        fieldNames.add("spinningIndex");
        fieldNames.add("zumbaIndex");
        fieldNames.add("innerThighsIndex");
        fieldNames.add("outerThighsIndex");
        fieldNames.add("kneeIndex");
        fieldNames.add("shankIndex");
        fieldNames.add("ankleIndex");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast requires a SennoIndexColumnInfo. Passing any other ColumnInfo subtype throws
     * ClassCastException here, before any field access.
     */
    SennoIndexRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SennoIndexColumnInfo) columnInfo;
        // ProxyState receives the model class and this proxy. Nothing in this class sets its Realm
        // or row, so the caller must attach them after construction and before any accessor runs.
        this.proxyState = new ProxyState<SennoIndex>(SennoIndex.class, this);
    }

    @SuppressWarnings("cast")
    public String realmGet$serialNumber() {
        // checkIfValid runs before every read and write in this class, so a proxy whose Realm is
        // no longer usable fails at this point instead of touching the row.
        proxyState.getRealm$realm().checkIfValid();
        // The cast to String changes nothing. The result may be null, because serialNumber is the
        // one column created nullable.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.serialNumberIndex);
    }

    public void realmSet$serialNumber(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null is written with setNull because the column accepts nulls. setString is reached only
        // for non-null values, and the return keeps the two writes exclusive.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.serialNumberIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.serialNumberIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$year() {
        proxyState.getRealm$realm().checkIfValid();
        // The value is stored in a 64-bit INTEGER column and narrowed to int on the way out. A
        // stored 2147483648 would come back as -2147483648, while anything written through the int
        // setter round-trips exactly.
        return (int) proxyState.getRow$realm().getLong(columnInfo.yearIndex);
    }

    public void realmSet$year(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // Widening int to long is lossless, so any int, for example -1, is stored and read back
        // unchanged.
        proxyState.getRow$realm().setLong(columnInfo.yearIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$month() {
        proxyState.getRealm$realm().checkIfValid();
        // Month uses the same narrowing as year. No range is checked anywhere here, so a month of
        // 0 or 13 is stored and returned exactly as given.
        return (int) proxyState.getRow$realm().getLong(columnInfo.monthIndex);
    }

    public void realmSet$month(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.monthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$dayOfMonth() {
        proxyState.getRealm$realm().checkIfValid();
        // No calendar check ties dayOfMonth to month or year. The three date parts are three
        // independent columns, so 31 with month 2 is stored as is.
        return (int) proxyState.getRow$realm().getLong(columnInfo.dayOfMonthIndex);
    }

    public void realmSet$dayOfMonth(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dayOfMonthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public long realmGet$timeStamp() {
        proxyState.getRealm$realm().checkIfValid();
        // timeStamp keeps the full 64-bit value, so unlike year, month and dayOfMonth it is never
        // narrowed, and the long cast changes nothing.
        return (long) proxyState.getRow$realm().getLong(columnInfo.timeStampIndex);
    }

    public void realmSet$timeStamp(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timeStampIndex, (long) value);
    }

    public double realmGet$walkStep() {
        proxyState.getRealm$realm().checkIfValid();
        // This reads a double column directly. There is no null branch because the column is
        // created non-nullable, so the primitive return needs no default.
        return proxyState.getRow$realm().getDouble(columnInfo.walkStepIndex);
    }

    public void realmSet$walkStep(double value) {
        proxyState.getRealm$realm().checkIfValid();
        // The value is written without validation, so a negative or fractional step count, for
        // example -2.5, is stored exactly as passed.
        proxyState.getRow$realm().setDouble(columnInfo.walkStepIndex, value);
    }

    public double realmGet$runStep() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.runStepIndex);
    }

    public void realmSet$runStep(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.runStepIndex, value);
    }

    public double realmGet$seconds() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.secondsIndex);
    }

    public void realmSet$seconds(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.secondsIndex, value);
    }

    public double realmGet$gameIndex() {
        proxyState.getRealm$realm().checkIfValid();
        // Each remaining double field follows the same pattern as walkStep: a validity check, then
        // one direct read or write at its own cached column index.
        return proxyState.getRow$realm().getDouble(columnInfo.gameIndexIndex);
    }

    public void realmSet$gameIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.gameIndexIndex, value);
    }

    public double realmGet$sportIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.sportIndexIndex);
    }

    public void realmSet$sportIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.sportIndexIndex, value);
    }

    public double realmGet$indexSum() {
        proxyState.getRealm$realm().checkIfValid();
        // indexSum is a stored column of its own. Nothing in this class computes it from the other
        // index fields, so it holds whatever value was last written to it.
        return proxyState.getRow$realm().getDouble(columnInfo.indexSumIndex);
    }

    public void realmSet$indexSum(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.indexSumIndex, value);
    }

    public double realmGet$calorie() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.calorieIndex);
    }

    public void realmSet$calorie(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.calorieIndex, value);
    }

    public double realmGet$yogaIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.yogaIndexIndex);
    }

    public void realmSet$yogaIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.yogaIndexIndex, value);
    }

    /**
     * The value is read straight from the spinningIndex column, with the same validity check as
     * every other getter.
     */
    public double realmGet$spinningIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.spinningIndexIndex);
    }

    public void realmSet$spinningIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.spinningIndexIndex, value);
    }

    public double realmGet$zumbaIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.zumbaIndexIndex);
    }

    public void realmSet$zumbaIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.zumbaIndexIndex, value);
    }

    public double realmGet$innerThighsIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.innerThighsIndexIndex);
    }

    public void realmSet$innerThighsIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.innerThighsIndexIndex, value);
    }

    public double realmGet$outerThighsIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.outerThighsIndexIndex);
    }

    public void realmSet$outerThighsIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.outerThighsIndexIndex, value);
    }

    public double realmGet$kneeIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.kneeIndexIndex);
    }

    public void realmSet$kneeIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.kneeIndexIndex, value);
    }

    public double realmGet$shankIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.shankIndexIndex);
    }

    public void realmSet$shankIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.shankIndexIndex, value);
    }

    public double realmGet$ankleIndex() {
        proxyState.getRealm$realm().checkIfValid();
        // ankleIndex is the last of the twenty columns, in both FIELD_NAMES and the column order
        // initTable creates.
        return proxyState.getRow$realm().getDouble(columnInfo.ankleIndexIndex);
    }

    public void realmSet$ankleIndex(double value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.ankleIndexIndex, value);
    }

    /**
     * On first use, creates the class_SennoIndex table with its twenty columns and returns it.
     * When the table already exists, it returns the table without inspecting its columns, because
     * checking them is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SennoIndex")) {
            Table table = transaction.getTable("class_SennoIndex");
            // The third argument is the nullable flag. Only serialNumber is true here, and
            // validateTable later requires exactly this pattern: serialNumber nullable and every
            // other column non-nullable.
            table.addColumn(RealmFieldType.STRING, "serialNumber", true);
            table.addColumn(RealmFieldType.INTEGER, "year", false);
            table.addColumn(RealmFieldType.INTEGER, "month", false);
            table.addColumn(RealmFieldType.INTEGER, "dayOfMonth", false);
            // timeStamp shares the INTEGER type with the int fields. The schema records no
            // difference between long and int, which exists only in the accessors' casts.
            table.addColumn(RealmFieldType.INTEGER, "timeStamp", false);
            // The fifteen DOUBLE columns follow. Their order here sets the column order, and it
            // matches FIELD_NAMES.
            table.addColumn(RealmFieldType.DOUBLE, "walkStep", false);
            table.addColumn(RealmFieldType.DOUBLE, "runStep", false);
            table.addColumn(RealmFieldType.DOUBLE, "seconds", false);
            table.addColumn(RealmFieldType.DOUBLE, "gameIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "sportIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "indexSum", false);
            table.addColumn(RealmFieldType.DOUBLE, "calorie", false);
            table.addColumn(RealmFieldType.DOUBLE, "yogaIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "spinningIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "zumbaIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "innerThighsIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "outerThighsIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "kneeIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "shankIndex", false);
            table.addColumn(RealmFieldType.DOUBLE, "ankleIndex", false);
            table.setPrimaryKey("");
            return table;
        }
        // When the table is already present, no columns are added, so calling this twice leaves
        // the schema unchanged.
        return transaction.getTable("class_SennoIndex");
    }

    /**
     * Checks an existing class_SennoIndex table against the model and returns its column indices.
     * Any mismatch throws RealmMigrationNeededException carrying the file path, and the first
     * check that fails decides which message the caller sees.
     */
    public static SennoIndexColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SennoIndex")) {
            // A file without the table fails before any column is examined.
            throw new RealmMigrationNeededException(transaction.getPath(), "The SennoIndex class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SennoIndex");
        // Exactly twenty columns are required. A table with 21 columns fails here even when all
        // twenty expected fields are present and correct.
        if (table.getColumnCount() != 20) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 20 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the type of each column under its name for columns 0 to 19. The exact-count
        // check above guarantees those indices exist.
        for (long i = 0; i < 20; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are resolved before the per-field checks because the nullability checks
        // need each field's index.
        final SennoIndexColumnInfo columnInfo = new SennoIndexColumnInfo(transaction.getPath(), table);

        // Each field then passes through three checks in order: it must be present by name, it
        // must have the expected RealmFieldType, and it must have the expected nullability. The
        // first check that fails throws.
        if (!columnTypes.containsKey("serialNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serialNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serialNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'serialNumber' in existing Realm file.");
        }
        // serialNumber is the reverse of the other fields: its column must be nullable, so a
        // non-nullable string column fails here.
        if (!table.isColumnNullable(columnInfo.serialNumberIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'serialNumber' is required. Either set @Required to field 'serialNumber' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("year")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'year' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("year") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'year' in existing Realm file.");
        }
        // A nullable column is rejected for a primitive int field, because a stored null could not
        // be returned as an int.
        if (table.isColumnNullable(columnInfo.yearIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'year' does support null values in the existing Realm file. Use corresponding boxed type for field 'year' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("month")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'month' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("month") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'month' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.monthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'month' does support null values in the existing Realm file. Use corresponding boxed type for field 'month' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("dayOfMonth")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dayOfMonth' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dayOfMonth") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'dayOfMonth' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.dayOfMonthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dayOfMonth' does support null values in the existing Realm file. Use corresponding boxed type for field 'dayOfMonth' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("timeStamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'timeStamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // timeStamp is a long in Java, but the schema only knows INTEGER, so it gets the same
        // INTEGER type check as the int fields.
        if (columnTypes.get("timeStamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'timeStamp' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.timeStampIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'timeStamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeStamp' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("walkStep")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'walkStep' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The fifteen double fields repeat the same three checks against RealmFieldType.DOUBLE,
        // each requiring a non-nullable column.
        if (columnTypes.get("walkStep") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'walkStep' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.walkStepIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'walkStep' does support null values in the existing Realm file. Use corresponding boxed type for field 'walkStep' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("runStep")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'runStep' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("runStep") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'runStep' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.runStepIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'runStep' does support null values in the existing Realm file. Use corresponding boxed type for field 'runStep' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("seconds")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'seconds' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seconds") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'seconds' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.secondsIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'seconds' does support null values in the existing Realm file. Use corresponding boxed type for field 'seconds' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("gameIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'gameIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("gameIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'gameIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.gameIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'gameIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'gameIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("sportIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sportIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sportIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'sportIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sportIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sportIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'sportIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("indexSum")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'indexSum' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // indexSum is validated like any other double. Nothing checks its value against the
        // individual index columns.
        if (columnTypes.get("indexSum") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'indexSum' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.indexSumIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'indexSum' does support null values in the existing Realm file. Use corresponding boxed type for field 'indexSum' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("calorie")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'calorie' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("calorie") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'calorie' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.calorieIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'calorie' does support null values in the existing Realm file. Use corresponding boxed type for field 'calorie' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("yogaIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'yogaIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("yogaIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'yogaIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.yogaIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'yogaIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'yogaIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("spinningIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spinningIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("spinningIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'spinningIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.spinningIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'spinningIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'spinningIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("zumbaIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'zumbaIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("zumbaIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'zumbaIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.zumbaIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'zumbaIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'zumbaIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("innerThighsIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'innerThighsIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("innerThighsIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'innerThighsIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.innerThighsIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'innerThighsIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'innerThighsIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("outerThighsIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'outerThighsIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("outerThighsIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'outerThighsIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.outerThighsIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'outerThighsIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'outerThighsIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("kneeIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'kneeIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("kneeIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'kneeIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.kneeIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'kneeIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'kneeIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("shankIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shankIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shankIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'shankIndex' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.shankIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shankIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'shankIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("ankleIndex")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ankleIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ankleIndex") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'ankleIndex' in existing Realm file.");
        }
        // ankleIndex is the last field checked. Passing it means all twenty fields matched on
        // name, type and nullability.
        if (table.isColumnNullable(columnInfo.ankleIndexIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ankleIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'ankleIndex' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when every check has passed. The returned info is what the proxy
        // constructor casts and uses for its column lookups.
        return columnInfo;
    }

    /**
     * This is the same literal that initTable and validateTable use to find the table.
     */
    public static String getTableName() {
        return "class_SennoIndex";
    }

    /**
     * Returns the shared unmodifiable list, so any attempt to add or remove names throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed row and fills it from whichever of the twenty known keys json
     * contains. Absent keys are not touched, and other keys are ignored because only these names
     * are queried. Every call creates a fresh row with createObject, so repeated calls with the
     * same json produce separate rows.
     */
    @SuppressWarnings("cast")
    public static SennoIndex createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any key is read, so it already exists, with the fields set so
        // far, if a later key raises JSONException or IllegalArgumentException.
        SennoIndex obj = realm.createObject(SennoIndex.class);
        // has() and isNull() tell an absent key, which is left alone, apart from an explicit JSON
        // null. For serialNumber, an explicit null is stored as null.
        if (json.has("serialNumber")) {
            if (json.isNull("serialNumber")) {
                ((SennoIndexRealmProxyInterface) obj).realmSet$serialNumber(null);
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$serialNumber((String) json.getString("serialNumber"));
            }
        }
        // For non-nullable fields, an explicit null throws rather than writing a default. {"year":
        // null} fails, while omitting year leaves the column as createObject made it.
        if (json.has("year")) {
            if (json.isNull("year")) {
                throw new IllegalArgumentException("Trying to set non-nullable field year to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$year((int) json.getInt("year"));
            }
        }
        if (json.has("month")) {
            if (json.isNull("month")) {
                throw new IllegalArgumentException("Trying to set non-nullable field month to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$month((int) json.getInt("month"));
            }
        }
        if (json.has("dayOfMonth")) {
            if (json.isNull("dayOfMonth")) {
                throw new IllegalArgumentException("Trying to set non-nullable field dayOfMonth to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$dayOfMonth((int) json.getInt("dayOfMonth"));
            }
        }
        // getLong keeps the full 64-bit range for timeStamp, while year, month and dayOfMonth go
        // through getInt and are limited to int.
        if (json.has("timeStamp")) {
            if (json.isNull("timeStamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field timeStamp to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$timeStamp((long) json.getLong("timeStamp"));
            }
        }
        // The doubles use getDouble, which throws JSONException when the value can't be read as a
        // number. An integer value such as 12 is stored as 12.0.
        if (json.has("walkStep")) {
            if (json.isNull("walkStep")) {
                throw new IllegalArgumentException("Trying to set non-nullable field walkStep to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$walkStep((double) json.getDouble("walkStep"));
            }
        }
        if (json.has("runStep")) {
            if (json.isNull("runStep")) {
                throw new IllegalArgumentException("Trying to set non-nullable field runStep to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$runStep((double) json.getDouble("runStep"));
            }
        }
        if (json.has("seconds")) {
            if (json.isNull("seconds")) {
                throw new IllegalArgumentException("Trying to set non-nullable field seconds to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$seconds((double) json.getDouble("seconds"));
            }
        }
        if (json.has("gameIndex")) {
            if (json.isNull("gameIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field gameIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$gameIndex((double) json.getDouble("gameIndex"));
            }
        }
        if (json.has("sportIndex")) {
            if (json.isNull("sportIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sportIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$sportIndex((double) json.getDouble("sportIndex"));
            }
        }
        // indexSum is copied like any other key and is not recomputed from the separate index
        // values in the same json.
        if (json.has("indexSum")) {
            if (json.isNull("indexSum")) {
                throw new IllegalArgumentException("Trying to set non-nullable field indexSum to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$indexSum((double) json.getDouble("indexSum"));
            }
        }
        if (json.has("calorie")) {
            if (json.isNull("calorie")) {
                throw new IllegalArgumentException("Trying to set non-nullable field calorie to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$calorie((double) json.getDouble("calorie"));
            }
        }
        if (json.has("yogaIndex")) {
            if (json.isNull("yogaIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field yogaIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$yogaIndex((double) json.getDouble("yogaIndex"));
            }
        }
        if (json.has("spinningIndex")) {
            if (json.isNull("spinningIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field spinningIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$spinningIndex((double) json.getDouble("spinningIndex"));
            }
        }
        if (json.has("zumbaIndex")) {
            if (json.isNull("zumbaIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field zumbaIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$zumbaIndex((double) json.getDouble("zumbaIndex"));
            }
        }
        if (json.has("innerThighsIndex")) {
            if (json.isNull("innerThighsIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field innerThighsIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$innerThighsIndex((double) json.getDouble("innerThighsIndex"));
            }
        }
        if (json.has("outerThighsIndex")) {
            if (json.isNull("outerThighsIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field outerThighsIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$outerThighsIndex((double) json.getDouble("outerThighsIndex"));
            }
        }
        if (json.has("kneeIndex")) {
            if (json.isNull("kneeIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field kneeIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$kneeIndex((double) json.getDouble("kneeIndex"));
            }
        }
        if (json.has("shankIndex")) {
            if (json.isNull("shankIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field shankIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$shankIndex((double) json.getDouble("shankIndex"));
            }
        }
        // The fields are handled in the fixed order shown here, not in the order the keys appear
        // in json, so the same input always sets them in the same order.
        if (json.has("ankleIndex")) {
            if (json.isNull("ankleIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ankleIndex to null.");
            } else {
                ((SennoIndexRealmProxyInterface) obj).realmSet$ankleIndex((double) json.getDouble("ankleIndex"));
            }
        }
        // The result is the managed instance returned by createObject, so later setter calls on it
        // write to the row.
        return obj;
    }

    /**
     * Creates a managed row, then walks one JSON object with JsonReader, handling each name in the
     * order it appears in the stream. A name that appears twice is written twice, so its last
     * value wins, and unknown names have their values skipped.
     */
    @SuppressWarnings("cast")
    public static SennoIndex createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        SennoIndex obj = realm.createObject(SennoIndex.class);
        // The reader must be positioned at the start of an object. beginObject throws otherwise,
        // and by then the row has already been created.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("serialNumber")) {
                // peek() distinguishes a JSON null from a value without consuming it. The null is
                // then consumed with skipValue so the reader stays in step with the stream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SennoIndexRealmProxyInterface) obj).realmSet$serialNumber(null);
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$serialNumber((String) reader.nextString());
                }
            } else if (name.equals("year")) {
                // For a non-nullable field, the null token is consumed first and then the call
                // throws, which leaves the reader positioned just past that value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field year to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$year((int) reader.nextInt());
                }
            } else if (name.equals("month")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field month to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$month((int) reader.nextInt());
                }
            } else if (name.equals("dayOfMonth")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field dayOfMonth to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$dayOfMonth((int) reader.nextInt());
                }
            } else if (name.equals("timeStamp")) {
                // timeStamp uses nextLong. The int fields use nextInt, which throws
                // NumberFormatException when the literal, for example 3.5, can't be represented
                // exactly as an int.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field timeStamp to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$timeStamp((long) reader.nextLong());
                }
            } else if (name.equals("walkStep")) {
                // nextDouble also accepts integer literals, so "walkStep": 12 is stored as 12.0.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field walkStep to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$walkStep((double) reader.nextDouble());
                }
            } else if (name.equals("runStep")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field runStep to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$runStep((double) reader.nextDouble());
                }
            } else if (name.equals("seconds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field seconds to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$seconds((double) reader.nextDouble());
                }
            } else if (name.equals("gameIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field gameIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$gameIndex((double) reader.nextDouble());
                }
            } else if (name.equals("sportIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sportIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$sportIndex((double) reader.nextDouble());
                }
            } else if (name.equals("indexSum")) {
                // As in the JSONObject path, indexSum here is taken from the stream as given and
                // not derived from the other fields.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field indexSum to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$indexSum((double) reader.nextDouble());
                }
            } else if (name.equals("calorie")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field calorie to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$calorie((double) reader.nextDouble());
                }
            } else if (name.equals("yogaIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field yogaIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$yogaIndex((double) reader.nextDouble());
                }
            } else if (name.equals("spinningIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field spinningIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$spinningIndex((double) reader.nextDouble());
                }
            } else if (name.equals("zumbaIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field zumbaIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$zumbaIndex((double) reader.nextDouble());
                }
            } else if (name.equals("innerThighsIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field innerThighsIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$innerThighsIndex((double) reader.nextDouble());
                }
            } else if (name.equals("outerThighsIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field outerThighsIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$outerThighsIndex((double) reader.nextDouble());
                }
            } else if (name.equals("kneeIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field kneeIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$kneeIndex((double) reader.nextDouble());
                }
            } else if (name.equals("shankIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field shankIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$shankIndex((double) reader.nextDouble());
                }
            } else if (name.equals("ankleIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ankleIndex to null.");
                } else {
                    ((SennoIndexRealmProxyInterface) obj).realmSet$ankleIndex((double) reader.nextDouble());
                }
            } else {
                // Skips the whole value of an unknown name, including any nested object or array,
                // so the loop resumes at the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the caller's reader just after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Returns object itself when it is already managed by a Realm with the same path as realm;
     * otherwise it copies the object's fields into a new row. Objects owned by a Realm on another
     * thread are refused.
     */
    public static SennoIndex copyOrUpdate(Realm realm, SennoIndex object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only a proxy with a Realm attached is checked against the current thread. A plain
        // SennoIndex skips this check and goes on to copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A managed object from the same file is returned as is, so no duplicate row is made. A
        // managed object from a Realm at a different path is copied exactly like an unmanaged one.
        return (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) ? object : copy(realm, object, update, cache);
    }

    /**
     * Creates a new managed row and copies all twenty fields from newObject through the accessor
     * interface. This works whether newObject is a proxy or a plain SennoIndex, and newObject is
     * only read.
     */
    public static SennoIndex copy(Realm realm, SennoIndex newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        SennoIndex realmObject = realm.createObject(SennoIndex.class);
        // The source object is recorded in cache before its fields are copied, mapping it to its
        // new managed counterpart for the caller.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$serialNumber(((SennoIndexRealmProxyInterface) newObject).realmGet$serialNumber());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$year(((SennoIndexRealmProxyInterface) newObject).realmGet$year());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$month(((SennoIndexRealmProxyInterface) newObject).realmGet$month());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$dayOfMonth(((SennoIndexRealmProxyInterface) newObject).realmGet$dayOfMonth());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$timeStamp(((SennoIndexRealmProxyInterface) newObject).realmGet$timeStamp());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$walkStep(((SennoIndexRealmProxyInterface) newObject).realmGet$walkStep());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$runStep(((SennoIndexRealmProxyInterface) newObject).realmGet$runStep());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$seconds(((SennoIndexRealmProxyInterface) newObject).realmGet$seconds());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$gameIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$gameIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$sportIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$sportIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$indexSum(((SennoIndexRealmProxyInterface) newObject).realmGet$indexSum());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$calorie(((SennoIndexRealmProxyInterface) newObject).realmGet$calorie());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$yogaIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$yogaIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$spinningIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$spinningIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$zumbaIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$zumbaIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$innerThighsIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$innerThighsIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$outerThighsIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$outerThighsIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$kneeIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$kneeIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$shankIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$shankIndex());
        ((SennoIndexRealmProxyInterface) realmObject).realmSet$ankleIndex(((SennoIndexRealmProxyInterface) newObject).realmGet$ankleIndex());
        // Returns the managed copy, which reads and writes through its own row from now on.
        return realmObject;
    }

    /**
     * Produces a plain SennoIndex holding the row's current values. cache ensures one row maps to
     * one detached object throughout a single copy run.
     */
    public static SennoIndex createDetachedCopy(SennoIndex realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Depth limits the copy. For example, with maxDepth 1, a currentDepth of 2 returns null,
        // while 0 or 1 proceeds. A null input also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache key is the managed object. Its CacheData holds the detached object and the
        // smallest depth at which that object was filled.
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        SennoIndex standaloneObject;
        if (cachedObject != null) {
            // A cached copy filled at the same or a shallower depth is reused as is. For example,
            // if it was cached at minDepth 1 and is now reached at depth 2, the cached object is
            // returned.
            if (currentDepth >= cachedObject.minDepth) {
                return (SennoIndex) cachedObject.object;
            }
            // Reached at a shallower depth than before (cached at 2, now at 1), the same detached
            // object is refilled and minDepth is lowered to 1, so callers holding it see the
            // refreshed values.
            standaloneObject = (SennoIndex) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // On a first visit, a new plain SennoIndex is cached at currentDepth before its fields
            // are copied.
            standaloneObject = new SennoIndex();
            cache.put(realmObject, new CacheData(currentDepth, standaloneObject));
        }
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$serialNumber(((SennoIndexRealmProxyInterface) realmObject).realmGet$serialNumber());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$year(((SennoIndexRealmProxyInterface) realmObject).realmGet$year());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$month(((SennoIndexRealmProxyInterface) realmObject).realmGet$month());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$dayOfMonth(((SennoIndexRealmProxyInterface) realmObject).realmGet$dayOfMonth());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$timeStamp(((SennoIndexRealmProxyInterface) realmObject).realmGet$timeStamp());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$walkStep(((SennoIndexRealmProxyInterface) realmObject).realmGet$walkStep());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$runStep(((SennoIndexRealmProxyInterface) realmObject).realmGet$runStep());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$seconds(((SennoIndexRealmProxyInterface) realmObject).realmGet$seconds());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$gameIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$gameIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$sportIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$sportIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$indexSum(((SennoIndexRealmProxyInterface) realmObject).realmGet$indexSum());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$calorie(((SennoIndexRealmProxyInterface) realmObject).realmGet$calorie());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$yogaIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$yogaIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$spinningIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$spinningIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$zumbaIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$zumbaIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$innerThighsIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$innerThighsIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$outerThighsIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$outerThighsIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$kneeIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$kneeIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$shankIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$shankIndex());
        ((SennoIndexRealmProxyInterface) standaloneObject).realmSet$ankleIndex(((SennoIndexRealmProxyInterface) realmObject).realmGet$ankleIndex());
        // All twenty values are copied by value, so later changes to the row do not reach the
        // detached object.
        return standaloneObject;
    }

    /**
     * Renders every field as a {name:value} pair, separated by commas, inside "SennoIndex = [" and
     * "]". An object that RealmObject.isValid rejects returns "Invalid object" without reading its
     * row.
     */
    @Override
    public String toString() {
        // This check runs first so that none of the getters below runs on an object
        // RealmObject.isValid rejects.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SennoIndex = [");
        stringBuilder.append("{serialNumber:");
        // serialNumber may be null and then prints as null, giving output such as
        // {serialNumber:null},{year:0}.
        stringBuilder.append(realmGet$serialNumber() != null ? realmGet$serialNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{year:");
        // Numbers use StringBuilder's default formatting: ints as plain digits, doubles with a
        // decimal point, for example 12.0.
        stringBuilder.append(realmGet$year());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{month:");
        stringBuilder.append(realmGet$month());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dayOfMonth:");
        stringBuilder.append(realmGet$dayOfMonth());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeStamp:");
        stringBuilder.append(realmGet$timeStamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{walkStep:");
        stringBuilder.append(realmGet$walkStep());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{runStep:");
        stringBuilder.append(realmGet$runStep());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seconds:");
        stringBuilder.append(realmGet$seconds());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gameIndex:");
        stringBuilder.append(realmGet$gameIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sportIndex:");
        stringBuilder.append(realmGet$sportIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{indexSum:");
        stringBuilder.append(realmGet$indexSum());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{calorie:");
        stringBuilder.append(realmGet$calorie());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{yogaIndex:");
        stringBuilder.append(realmGet$yogaIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spinningIndex:");
        stringBuilder.append(realmGet$spinningIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zumbaIndex:");
        stringBuilder.append(realmGet$zumbaIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{innerThighsIndex:");
        stringBuilder.append(realmGet$innerThighsIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{outerThighsIndex:");
        stringBuilder.append(realmGet$outerThighsIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kneeIndex:");
        stringBuilder.append(realmGet$kneeIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shankIndex:");
        stringBuilder.append(realmGet$shankIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ankleIndex:");
        stringBuilder.append(realmGet$ankleIndex());
        stringBuilder.append("}");
        // The closing bracket follows the last pair. There is no trailing comma because a comma is
        // appended only between pairs.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state holder, which copyOrUpdate uses to find which Realm and thread own an
     * object.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes identity, not content: the Realm path, table name and row index are combined with the
     * 17/31 pattern. This matches equals, so two proxies for the same row give the same hash.
     */
    @Override
    public int hashCode() {
        // Reading the path and row requires proxyState's Realm and row to be set, so a proxy that
        // was never bound throws here.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name contributes 0. For example, with both null and rowIndex 5: 17
        // becomes 527, then 16337, then 31*16337+5 = 506452.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high and low halves. For rowIndex
        // 4294967299 (2^32+3), the high half is 1, (2^32+3) ^ 1 is 2^32+2, and the int cast leaves
        // 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row of the same
     * table in the same Realm file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass() is compared, a plain SennoIndex is never equal to a proxy, even with
        // identical values.
        if (o == null || getClass() != o.getClass()) return false;
        SennoIndexRealmProxy aSennoIndex = (SennoIndexRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSennoIndex.proxyState.getRealm$realm().getPath();
        // This comparison handles null: two null paths count as equal, and exactly one null counts
        // as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSennoIndex.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after path and table name, because an index alone only
        // identifies a row within one table.
        if (proxyState.getRow$realm().getIndex() != aSennoIndex.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
