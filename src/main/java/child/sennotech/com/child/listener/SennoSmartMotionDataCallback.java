/*
 * Receives three kinds of raw motion packets as byte arrays: stop, continuity and recognition
 * data.
 */
package child.sennotech.com.child.listener;

public interface SennoSmartMotionDataCallback {

    void getMotionStopData(byte[] motionStopdata);

    void getMotionContinuityData(byte[] motionContinuitydata);
    void getMotionRecognizeData(byte[] motionRecognizeData);

}
