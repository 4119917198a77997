/*
 * Realm-persisted set of activity figures tied to a serial number and a timestamp in seconds.
 * Setting the timestamp also fills the year, month and day fields, which have no setters of their
 * own. Game and sport indexes feed a derived indexSum that both of their setters recompute and cap
 * at 100. The five body-part indexes are each capped at 100 on write, and the remaining figures
 * are stored as given.
 */
package child.sennotech.com.child.model;

import io.realm.RealmObject;

import java.util.Calendar;

public class SennoIndex extends RealmObject {
    private String serialNumber;
    /**
     * Written only by setTimeStamp. Month comes from Calendar.MONTH and is zero-based, so January
     * is 0.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Seconds, not milliseconds: setTimeStamp multiplies by 1000 before handing it to Calendar,
     * e.g. 1500000000 becomes 1500000000000 ms.
     */
    private long timeStamp;
    private double seconds;
    private double walkStep;
    private double runStep;
    private double gameIndex;
    private double sportIndex;
    /**
     * Derived, with no setter: setGameIndex and setSportIndex keep it at gameIndex + sportIndex,
     * limited to 100.
     */
    private double indexSum;
    private double calorie;
    private double yogaIndex;
    private double spinningIndex;
    private double zumbaIndex;
    private double innerThighsIndex;
    private double outerThighsIndex;
    private double kneeIndex;
    private double shankIndex;
    private double ankleIndex;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        // Calendar.getInstance uses the default time zone, so one timestamp can give different
        // year, month and day values on devices set to different zones.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeStamp * 1000);
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
    }

    public double getWalkStep() {
        return walkStep;
    }

    public void setWalkStep(double walkStep) {
        this.walkStep = walkStep;
    }

    public double getRunStep() {
        return runStep;
    }

    public void setRunStep(double runStep) {
        this.runStep = runStep;
    }

    public double getSeconds() {
        return seconds;
    }

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }

    public double getGameIndex() {
        return gameIndex;
    }

    public void setGameIndex(double gameIndex) {
        this.gameIndex = gameIndex;
        // Uses the sportIndex already held, so whichever of the two setters runs last fixes the
        // sum. For example, game 70 then sport 45 gives 115, stored as 100.
        double sum = gameIndex + sportIndex;
        if (sum > 100) {
            sum = 100;
        }
        this.indexSum = sum;
    }

    public double getSportIndex() {
        return sportIndex;
    }

    public void setSportIndex(double sportIndex) {
        this.sportIndex = sportIndex;
        // Mirrors setGameIndex. Setting sport 30 while gameIndex is still 0 stores a sum of 30
        // until setGameIndex runs.
        double sum = gameIndex + sportIndex;
        if (sum > 100) {
            sum = 100;
        }
        this.indexSum = sum;
    }

    public double getIndexSum() {
        return indexSum;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public double getYogaIndex() {
        return yogaIndex;
    }

    public void setYogaIndex(double yogaIndex) {
        this.yogaIndex = yogaIndex;
    }

    public double getSpinningIndex() {
        return spinningIndex;
    }

    public void setSpinningIndex(double spinningIndex) {
        this.spinningIndex = spinningIndex;
    }

    public double getZumbaIndex() {
        return zumbaIndex;
    }

    public void setZumbaIndex(double zumbaIndex) {
        this.zumbaIndex = zumbaIndex;
    }

    public double getInnerThighsIndex() {
        return innerThighsIndex;
    }

    public void setInnerThighsIndex(double innerThighsIndex) {
        // Caps only from above: 130 is stored as 100, while negative values pass through
        // unchanged. The outer-thigh, knee, shank and ankle setters follow the same rule.
        this.innerThighsIndex = innerThighsIndex > 100 ? 100 : innerThighsIndex;
    }

    public double getOuterThighsIndex() {
        return outerThighsIndex;
    }

    public void setOuterThighsIndex(double outerThighsIndex) {
        this.outerThighsIndex = outerThighsIndex > 100 ? 100 : outerThighsIndex;
    }

    public double getKneeIndex() {
        return kneeIndex;
    }

    public void setKneeIndex(double kneeIndex) {
        this.kneeIndex = kneeIndex > 100 ? 100 : kneeIndex;
    }

    public double getShankIndex() {
        return shankIndex;
    }

    public void setShankIndex(double shankIndex) {
        this.shankIndex = shankIndex > 100 ? 100 : shankIndex;
    }

    public double getAnkleIndex() {
        return ankleIndex;
    }

    public void setAnkleIndex(double ankleIndex) {
        this.ankleIndex = ankleIndex > 100 ? 100 : ankleIndex;
    }
}
