/*
 * Declares the accessor pairs for each persisted field of a daily index record. Every realmGet$
 * method has a realmSet$ of the same type and name suffix, so a new field needs both. The record
 * holds per-activity index values, their sum, calories, step counts, seconds and a device serial
 * number.
 */
package io.realm;

public interface SennoIndexRealmProxyInterface {
    double realmGet$ankleIndex();

    double realmGet$calorie();

    int realmGet$dayOfMonth();

    double realmGet$gameIndex();

    double realmGet$indexSum();

    double realmGet$innerThighsIndex();

    double realmGet$kneeIndex();

    int realmGet$month();

    double realmGet$outerThighsIndex();

    /**
     * Step counts are held as double here, unlike the short step fields of the sport records
     * interface.
     */
    double realmGet$runStep();

    double realmGet$seconds();

    String realmGet$serialNumber();

    double realmGet$shankIndex();

    double realmGet$spinningIndex();

    double realmGet$sportIndex();

    /**
     * The date is stored twice, as year, month and dayOfMonth ints and as this long timestamp.
     * Nothing here ties the two together, so a caller changing one must also update the other for
     * them to agree.
     */
    long realmGet$timeStamp();

    double realmGet$walkStep();

    int realmGet$year();

    double realmGet$yogaIndex();

    double realmGet$zumbaIndex();

    void realmSet$ankleIndex(double value);

    void realmSet$calorie(double value);

    void realmSet$dayOfMonth(int value);

    void realmSet$gameIndex(double value);

    void realmSet$indexSum(double value);

    void realmSet$innerThighsIndex(double value);

    void realmSet$kneeIndex(double value);

    void realmSet$month(int value);

    void realmSet$outerThighsIndex(double value);

    void realmSet$runStep(double value);

    void realmSet$seconds(double value);

    void realmSet$serialNumber(String value);

    void realmSet$shankIndex(double value);

    void realmSet$spinningIndex(double value);

    void realmSet$sportIndex(double value);

    void realmSet$timeStamp(long value);

    void realmSet$walkStep(double value);

    void realmSet$year(int value);

    void realmSet$yogaIndex(double value);

    void realmSet$zumbaIndex(double value);
}
