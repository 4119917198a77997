/*
 * Declares accessor pairs for one sport record, one realmGet$/realmSet$ per stored field. The
 * record carries an int id, a serial number, date parts, a timestamp, and short-typed counts for
 * steps, seconds and three axis activities.
 */
package io.realm;

public interface SportRecordsRealmProxyInterface {
    int realmGet$dayOfMonth();

    int realmGet$id();

    int realmGet$month();

    /**
     * Counts here are short, so they range from -32768 to 32767. A caller passing a larger int
     * count such as 40000 must cast, and the value wraps to -25536.
     */
    short realmGet$runSteps();

    short realmGet$seconds();

    String realmGet$serialNumber();

    long realmGet$timeStamp();

    short realmGet$walkSteps();

    short realmGet$xActivity();

    short realmGet$yActivity();

    int realmGet$year();

    short realmGet$zActivity();

    void realmSet$dayOfMonth(int value);

    void realmSet$id(int value);

    void realmSet$month(int value);

    void realmSet$runSteps(short value);

    void realmSet$seconds(short value);

    void realmSet$serialNumber(String value);

    void realmSet$timeStamp(long value);

    void realmSet$walkSteps(short value);

    void realmSet$xActivity(short value);

    void realmSet$yActivity(short value);

    void realmSet$year(int value);

    void realmSet$zActivity(short value);
}
