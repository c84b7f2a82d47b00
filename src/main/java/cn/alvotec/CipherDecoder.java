/*
 * Decrypts a framed buffer in place using a key stream built from a 16-entry key and header bytes
 * 4-7, then checks a two-byte trailer. Bytes 8 up to the last two are XORed with the stream, and
 * the XOR of their decrypted values must match the trailer.
 */
package cn.alvotec;

public class CipherDecoder {
    // Decrypts data in place; returns 0 on success, -1 for null input,
    // -2 for a bad header and -3 for a checksum mismatch.
    public static final int decrypt(byte[] data, int[] key) {
        int result = 0;
        if (data == null) {
            return -1;
        }
        int length = data.length;
        if (length < 10 || data[0] != 'm' || data[1] != '9' || data[2] != '0') {
            return -2;
        }
        int[] state = new int[8];
        // Key entries 0-7 are the starting stream state and entries 8-15 are added to it on each
        // advance, so the key needs at least 16 ints.
        System.arraycopy(key, 0, state, 0, 8);
        int pos = 8;
        int[] step = new int[8];
        System.arraycopy(key, 8, step, 0, 8);
        byte[] seed = new byte[8];
        seed[0] = data[4];
        seed[1] = data[5];
        seed[2] = data[6];
        seed[3] = data[7];
        seed[4] = (byte) ((seed[0] + 3) + 84);
        seed[5] = (byte) ((seed[1] + 1) + 28);
        seed[6] = (byte) ((seed[2] + 3) + 168);
        seed[7] = (byte) ((seed[3] + 4) + 144);
        int checksum = 0;
        while (true) {
            // With length 10 the loop ends at once, and the trailer is checked against key entries
            // 0 and 1, which have not been advanced.
            if (pos >= length - 2) {
                break;
            }
            // The state advances whenever the slot is 0, so positions 8-15 share one state,
            // positions 16-23 share the next, and so on.
            int slot = pos % 8;
            // advance the key stream every 8 bytes
            if (slot == 0) {
                state[0] = (state[0] + step[0] + seed[0]) % 256;
                state[1] = (state[1] + step[1] + seed[1]) % 256;
                state[2] = (state[2] + step[2] + seed[2]) % 256;
                state[3] = (state[3] + step[3] + seed[3]) % 256;
                state[4] = (state[4] + step[4] + seed[4]) % 256;
                state[5] = (state[5] + step[5] + seed[5]) % 256;
                state[6] = (state[6] + step[6] + seed[6]) % 256;
                state[7] = (state[7] + step[7] + seed[7]) % 256;
            }
            int value = data[pos] ^ state[slot];
            data[pos] = (byte) (value & 255);
            checksum ^= value;
            pos++;
        }
        // the last two bytes hold the checksum
        if (data[length - 2] != ((byte) (((state[0] ^ checksum) & 255) & 255)) || data[length - 1] != ((byte) (255 & ((checksum ^ state[1]) & 255)))) {
            result = -3;
        }
        return result;
    }
}
