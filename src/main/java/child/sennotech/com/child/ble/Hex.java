package child.sennotech.com.child.ble;

/**
 * Hex text of raw bytes. The insole's serial number is the hex text of its manufacturer data, so
 * the format (upper case, two digits a byte, no separators) must stay the same: it is saved,
 * compared on every scan and sent to the server.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
