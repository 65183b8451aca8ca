package com.example.biomobie.bluetooth;

/**
 * Helpers for the raw bytes the R7 sends.
 */
public class BlueToothUtils {

    /**
     * Writes each byte as two lower-case hex characters, e.g. {0x0A, 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
