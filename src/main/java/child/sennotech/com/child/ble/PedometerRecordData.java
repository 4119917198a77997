package child.sennotech.com.child.ble;

/**
 * One pedometer record from the insole: its id (rising on the device), its time in epoch seconds,
 * and the seconds, walk steps, run steps and x/y/z activity counted in it.
 */
public class PedometerRecordData {
    private final int id;
    private final int time;
    private final short seconds;
    private final short walkSteps;
    private final short runSteps;
    private final short xActivity;
    private final short yActivity;
    private final short zActivity;

    public PedometerRecordData(int id, int time, short seconds, short walkSteps, short runSteps,
                               short xActivity, short yActivity, short zActivity) {
        this.id = id;
        this.time = time;
        this.seconds = seconds;
        this.walkSteps = walkSteps;
        this.runSteps = runSteps;
        this.xActivity = xActivity;
        this.yActivity = yActivity;
        this.zActivity = zActivity;
    }

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public short getSeconds() {
        return seconds;
    }

    public short getWalkSteps() {
        return walkSteps;
    }

    public short getRunSteps() {
        return runSteps;
    }

    public short getXActivity() {
        return xActivity;
    }

    public short getYActivity() {
        return yActivity;
    }

    public short getZActivity() {
        return zActivity;
    }
}
