/*
 * Copies the walk steps, run steps and seconds from a pedometer record into a double array, or
 * returns null for a null record.
 */
package child.sennotech.com.child.utils;

import child.sennotech.com.child.ble.PedometerRecordData;

/**
 *返回设备上传的步行步数、跑步步数以及时长
 */
public class SennoIndexAlgorithms {

    public static synchronized double[] calculateAllIndex(
            PedometerRecordData pedometerRecordData) {
        double[] ReturnArrays = null;
        if (pedometerRecordData == null) {
            ReturnArrays = null;
        } else {
            int walkSteps = pedometerRecordData.getWalkSteps();
            int runSteps = pedometerRecordData.getRunSteps();
            long seconds = pedometerRecordData.getSeconds();
            // Callers read by position: 0 is walk steps, 1 is run steps, 2 is seconds.
            ReturnArrays = new double[]{walkSteps, runSteps, seconds};
        }
        return ReturnArrays;
    }
}
