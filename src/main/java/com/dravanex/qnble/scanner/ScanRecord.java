/*
 * Parses a raw BLE advertisement into the fields the scanner reads and keeps the original bytes
 * alongside them. parseFromBytes walks the AD structures once, filling in flags, name, service
 * UUIDs and manufacturer data. It hands short UUIDs to parseUuids, which widens them to full
 * UUIDs. The bytes are kept so a ScanResult can send them through a Parcel and parse them again.
 */
package com.dravanex.qnble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The advertisement of one scan hit: the raw bytes and what is read from them (flags, local name,
 * service UUIDs, manufacturer data by company id).
 */
public class ScanRecord {

    /**
     * The tail of the Bluetooth base UUID; a 16- or 32-bit UUID is padded to eight hex digits and
     * placed in front of it.
     */
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805F9B34FB";

    private final int advertiseFlags;

    private final String deviceName;

    private final List<ParcelUuid> serviceUuids;

    private final SparseArray<byte[]> manufacturerData;

    private final byte[] bytes;

    private ScanRecord(int advertiseFlags, String deviceName, List<ParcelUuid> serviceUuids,
                       SparseArray<byte[]> manufacturerData, byte[] bytes) {
        this.advertiseFlags = advertiseFlags;
        this.deviceName = deviceName;
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.bytes = bytes;
    }

    /**
     * Parses the raw advertisement bytes of a scan: AD structures of [length, type, data]; a zero
     * length ends the record.
     *
     * @return the record, or null when the bytes are null or a structure runs past their end
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        // Later structures of the same kind overwrite earlier ones: the last flags and the last
        // name win, and a repeated company id keeps only its last data. UUIDs from every list are
        // collected.
        int flags = -1;
        String name = null;
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            // length counts the type byte plus the data. Once pos has stepped past the length
            // byte, pos + length is therefore where the next structure's length byte sits.
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0) {
                break;
            }
            // A structure that claims more bytes than remain makes the whole record null rather
            // than a partial one. Zero padding at the end stops the loop normally at the
            // zero-length check.
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            int start = pos + 1;
            int dataLength = length - 1;
            switch (type) {
                case 0x01:
                    // An empty flags structure leaves -1, the same as no flags.
                    flags = dataLength > 0 ? scanRecord[start] & 0xFF : -1;
                    break;
                case 0x02:
                case 0x03:
                    parseUuids(scanRecord, start, dataLength, 2, uuids);
                    break;
                case 0x04:
                case 0x05:
                    parseUuids(scanRecord, start, dataLength, 4, uuids);
                    break;
                case 0x06:
                case 0x07:
                    parseUuids(scanRecord, start, dataLength, 16, uuids);
                    break;
                case 0x08:
                case 0x09:
                    // Shortened and complete names are both read as UTF-8.
                    name = new String(scanRecord, start, dataLength, StandardCharsets.UTF_8);
                    break;
                case 0xFF:
                    if (dataLength >= 2) {
                        // The company id is little-endian: bytes 0x34, 0x12 give 0x1234. The
                        // stored data is what follows those two bytes and may be empty.
                        int company = (scanRecord[start] & 0xFF) | (scanRecord[start + 1] & 0xFF) << 8;
                        byte[] data = new byte[dataLength - 2];
                        System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                        manufacturer.put(company, data);
                    }
                    break;
                default:
                    break;
            }
            pos += length;
        }
        return new ScanRecord(flags, name, uuids, manufacturer, scanRecord);
    }

    private static void parseUuids(byte[] bytes, int start, int length, int size, List<ParcelUuid> out) {
        // Only whole UUIDs are read, and trailing bytes shorter than size are skipped; five data
        // bytes with size 2 give two UUIDs.
        for (int i = start; i + size <= start + length; i += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                for (int j = 0; j < 8; j++) {
                    // A 128-bit UUID arrives little-endian: the first eight bytes form the low
                    // half and the next eight the high half, each with its first byte least
                    // significant.
                    lsb |= (bytes[i + j] & 0xFFL) << (8 * j);
                    msb |= (bytes[i + 8 + j] & 0xFFL) << (8 * j);
                }
                out.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                for (int j = 0; j < size; j++) {
                    value |= (bytes[i + j] & 0xFFL) << (8 * j);
                }
                // A 16-bit UUID sent as 0x0F, 0x18 becomes 0x180F, is formatted as 0000180F and is
                // joined to the base tail.
                out.add(ParcelUuid.fromString(String.format("%08X", value) + BASE_UUID_TAIL));
            }
        }
    }

    /**
     * @return the advertised flags byte, or -1 without one
     */
    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    /**
     * @return the local name the device advertises, or null
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Empty, never null, when the record advertises no UUIDs; this is the list built while
     * parsing.
     */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /**
     * @return the manufacturer data for this company id (without the id), or null
     */
    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    /**
     * @return the raw advertisement bytes
     */
    public byte[] getBytes() {
        return bytes;
    }
}
