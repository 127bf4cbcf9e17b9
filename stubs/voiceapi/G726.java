// Stand-in for voiceapi.G726 (the native G.726 voice codec; a real codec is not needed here).
package voiceapi;

/**
 * Keeps the codec's buffer contract: 16-bit little-endian PCM is packed at 2 bits a sample (Encode returns
 * len / 8 bytes) and unpacked back (Decode returns len * 8 bytes). Each sample keeps only its top 2 bits.
 */
public final class G726 {
    private G726() {
    }

    /** Packs len bytes of PCM from in into out; returns the bytes written. */
    public static int Encode(byte[] out, byte[] in, int len) {
        int samples = len / 2;
        int written = samples / 4;
        for (int i = 0; i < written; i++) {
            int packed = 0;
            for (int k = 0; k < 4; k++) {
                int high = in[2 * (4 * i + k) + 1];
                packed |= ((high >> 6) & 3) << (2 * k);
            }
            out[i] = (byte) packed;
        }
        return written;
    }

    /** Unpacks len bytes from in into PCM in out; returns the bytes written. */
    public static int Decode(byte[] out, byte[] in, int len) {
        for (int i = 0; i < len; i++) {
            for (int k = 0; k < 4; k++) {
                int code = (in[i] >> (2 * k)) & 3;
                int sample = (short) (code << 14);
                int at = 2 * (4 * i + k);
                out[at] = (byte) sample;
                out[at + 1] = (byte) (sample >> 8);
            }
        }
        return len * 8;
    }
}
