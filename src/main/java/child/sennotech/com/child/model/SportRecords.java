/*
 * Realm-persisted raw activity sample identified by a serial number and an integer id. It holds
 * elapsed seconds, walk and run step counts and activity values on the x, y and z axes. As in
 * SennoIndex, setTimeStamp takes seconds and fills the year, zero-based month and day fields from
 * the default-zone calendar. Those date fields have no other setters.
 */
package child.sennotech.com.child.model;

import io.realm.RealmObject;

import java.util.Calendar;

public class SportRecords extends RealmObject{
    private String serialNumber;
    private int year;
    private int month;
    private int dayOfMonth;
    private int id;
    private long timeStamp;
    /**
     * Each counter is a short, ranging from -32768 to 32767. A caller casting an int such as 40000
     * to fit the setter stores -25536.
     */
    private short seconds;
    private short walkSteps;
    private short runSteps;
    private short xActivity;
    private short yActivity;
    private short zActivity;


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
        Calendar date = Calendar.getInstance();
        // Calendar expects milliseconds. Because timeStamp is a long, the product is computed in
        // long arithmetic rather than int.
        date.setTimeInMillis(timeStamp*1000);
         year = date.get(Calendar.YEAR);
         month = date.get(Calendar.MONTH);
         dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
    }
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getSeconds() {
        return seconds;
    }

    public void setSeconds(short seconds) {
        this.seconds = seconds;
    }

    public short getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(short walkSteps) {
        this.walkSteps = walkSteps;
    }

    public short getRunSteps() {
        return runSteps;
    }

    public void setRunSteps(short runSteps) {
        this.runSteps = runSteps;
    }

    public short getxActivity() {
        return xActivity;
    }

    public void setxActivity(short xActivity) {
        this.xActivity = xActivity;
    }

    public short getyActivity() {
        return yActivity;
    }

    public void setyActivity(short yActivity) {
        this.yActivity = yActivity;
    }

    public short getzActivity() {
        return zActivity;
    }

    public void setzActivity(short zActivity) {
        this.zActivity = zActivity;
    }
}
