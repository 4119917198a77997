package child.sennotech.com.child.ble;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * The parts of a BLE advertisement (a run of length, type, data structures) that the scan uses:
 * the manufacturer-specific data, keyed by the 16-bit company id that starts each entry.
 */
public class ScanRecord {

    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> mManufacturerSpecificData = new SparseArray<>();

    private ScanRecord() {
    }

    /**
     * Reads structures until a zero length (the padding of a legacy scan record) or the end of the
     * bytes; a structure running past the end ends the parse with what was read before it.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        ScanRecord record = new ScanRecord();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && length >= 3) {
                int id = (scanRecord[i + 2] & 0xFF) | ((scanRecord[i + 3] & 0xFF) << 8);
                record.mManufacturerSpecificData.put(id,
                        Arrays.copyOfRange(scanRecord, i + 4, i + 1 + length));
            }
            i += length + 1;
        }
        return record;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return mManufacturerSpecificData;
    }
}
