// Stand-in for voiceapi.G726 (the native G.726 voice codec of the feeders): ITU-T G.726 ADPCM at
// 16 kbit/s (2-bit codes), written in Java from the recommendation's block description.
package voiceapi;

/**
 * Encode takes 16-bit little-endian PCM and packs four 2-bit codes a byte, the first sample in the
 * low bits (it returns len / 8 bytes); Decode unpacks and decodes them back to PCM (len * 8 bytes).
 * Each call starts from the codec's reset state, as each call handles one whole recording.
 */
public final class G726 {

    private static final int[] POWER2 = {1, 2, 4, 8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800,
            0x1000, 0x2000, 0x4000};
    /** Quantizer decision level (log domain) between the inner and the outer code. */
    private static final int QTAB = 261;
    /** Per code: inverse quantizer output (log), scale factor multiplier, speed control function. */
    private static final int[] DQLN = {116, 365, 365, 116};
    private static final int[] WI = {-704, 14048, 14048, -704};
    private static final int[] FI = {0, 0xE00, 0xE00, 0};

    // The codec's state.
    private int yl = 34816, yu = 544, dms, dml, ap, td;
    private final int[] a = new int[2], b = new int[6], pk = new int[2];
    private final int[] dq = {32, 32, 32, 32, 32, 32};
    private final int[] sr = {32, 32};

    private G726() {
    }

    /** Encodes len bytes of PCM from in into out; returns the bytes written. */
    public static int Encode(byte[] out, byte[] in, int len) {
        G726 codec = new G726();
        int samples = len / 2 / 4 * 4;
        for (int s = 0; s < samples; s++) {
            int pcm = (short) ((in[2 * s] & 0xFF) | (in[2 * s + 1] << 8));
            int code = codec.encode(pcm);
            if (s % 4 == 0) out[s / 4] = 0;
            out[s / 4] |= (byte) (code << (2 * (s % 4)));
        }
        return samples / 4;
    }

    /** Decodes len bytes of codes from in into PCM in out; returns the bytes written. */
    public static int Decode(byte[] out, byte[] in, int len) {
        G726 codec = new G726();
        for (int s = 0; s < len * 4; s++) {
            int pcm = codec.decode((in[s / 4] >> (2 * (s % 4))) & 3);
            out[2 * s] = (byte) pcm;
            out[2 * s + 1] = (byte) (pcm >> 8);
        }
        return len * 8;
    }

    private int encode(int pcm) {
        int sl = pcm >> 2; // 14-bit range
        int sez = predictorZero();
        int se = (sez + predictorPole()) >> 1;
        int d = sl - se;
        int y = stepSize();
        int code = quantize(d, y);
        reconstructAndUpdate(code, y, se, sez);
        return code;
    }

    private int decode(int code) {
        int sez = predictorZero();
        int se = (sez + predictorPole()) >> 1;
        int y = stepSize();
        int sl = reconstructAndUpdate(code, y, se, sez);
        return Math.max(-32768, Math.min(32767, sl << 2));
    }

    /** Reconstructs the signal of the code, adapts the state and returns the signal (14-bit). */
    private int reconstructAndUpdate(int code, int y, int se, int sez) {
        int dqv = reconstruct((code & 2) != 0, DQLN[code], y);
        int srv = dqv < 0 ? se - (dqv & 0x3FFF) : se + dqv;
        int dqsez = srv + sez - se;
        update(y, WI[code], FI[code], dqv, srv, dqsez);
        return srv;
    }

    /** Codes: 0 small positive, 1 large positive, 2 large negative, 3 small negative difference. */
    private static int quantize(int d, int y) {
        int dqm = Math.abs(d);
        int exp = quan(dqm >> 1);
        int mant = ((dqm << 7) >> exp) & 0x7F;
        int dln = (exp << 7) + mant - (y >> 2);
        boolean outer = dln >= QTAB;
        if (d < 0) return outer ? 2 : 3;
        return outer ? 1 : 0;
    }

    private static int reconstruct(boolean negative, int dqln, int y) {
        int dql = dqln + (y >> 2);
        if (dql < 0) return negative ? -0x8000 : 0;
        int dex = (dql >> 7) & 15;
        int dqt = 128 + (dql & 127);
        int v = (dqt << 7) >> (14 - dex);
        return negative ? v - 0x8000 : v;
    }

    /** The index of the first power of two above val (15 when none). */
    private static int quan(int val) {
        int i = 0;
        while (i < POWER2.length && val >= POWER2[i]) i++;
        return i;
    }

    /** Multiplies a predictor coefficient by a signal in the 4-bit exponent, 6-bit mantissa form. */
    private static int fmult(int an, int srn) {
        int anmag = an > 0 ? an : (-an) & 0x1FFF;
        int anexp = quan(anmag) - 6;
        int anmant = anmag == 0 ? 32 : anexp >= 0 ? anmag >> anexp : anmag << -anexp;
        int wanexp = anexp + ((srn >> 6) & 0xF) - 13;
        int wanmant = (anmant * (srn & 077) + 0x30) >> 4;
        int v = wanexp >= 0 ? (wanmant << wanexp) & 0x7FFF : wanmant >> -wanexp;
        return (an ^ srn) < 0 ? -v : v;
    }

    private int predictorZero() {
        int sezi = 0;
        for (int i = 0; i < 6; i++) sezi += fmult(b[i] >> 2, dq[i]);
        return sezi;
    }

    private int predictorPole() {
        return fmult(a[1] >> 2, sr[1]) + fmult(a[0] >> 2, sr[0]);
    }

    private int stepSize() {
        if (ap >= 256) return yu;
        int y = yl >> 6;
        int dif = yu - y;
        int al = ap >> 2;
        if (dif > 0) y += (dif * al) >> 6;
        else if (dif < 0) y += (dif * al + 0x3F) >> 6;
        return y;
    }

    /** The floating form of a value: 4-bit exponent, 6-bit mantissa, negative values below zero. */
    private static int toFloat(int v) {
        if (v == 0) return 0x20;
        int mag = Math.abs(v);
        int exp = quan(mag);
        int f = (exp << 6) + ((mag << 6) >> exp);
        return v > 0 ? f : f - 0x400;
    }

    private void update(int y, int wi, int fi, int dqv, int srv, int dqsez) {
        int pk0 = dqsez < 0 ? 1 : 0;
        int mag = dqv & 0x7FFF;
        // Transition (tone) detector.
        int ylint = yl >> 15;
        int ylfrac = (yl >> 10) & 0x1F;
        int thr1 = (32 + ylfrac) << ylint;
        int thr2 = ylint > 9 ? 31 << 10 : thr1;
        int dqthr = (thr2 + (thr2 >> 1)) >> 1;
        boolean tr = td != 0 && mag > dqthr;
        // Scale factor adaptation.
        yu = Math.max(544, Math.min(5120, y + ((wi - y) >> 5)));
        yl += yu + ((-yl) >> 6);
        // Predictor coefficients.
        int a2p = 0;
        if (tr) {
            a[0] = a[1] = 0;
            for (int i = 0; i < 6; i++) b[i] = 0;
        } else {
            int pks1 = pk0 ^ pk[0];
            a2p = a[1] - (a[1] >> 7);
            if (dqsez != 0) {
                int fa1 = pks1 != 0 ? a[0] : -a[0];
                if (fa1 < -8191) a2p -= 0x100;
                else if (fa1 > 8191) a2p += 0xFF;
                else a2p += fa1 >> 5;
                if ((pk0 ^ pk[1]) != 0) {
                    if (a2p <= -12160) a2p = -12288;
                    else if (a2p >= 12416) a2p = 12288;
                    else a2p -= 0x80;
                } else if (a2p <= -12416) a2p = -12288;
                else if (a2p >= 12160) a2p = 12288;
                else a2p += 0x80;
            }
            a[1] = a2p;
            a[0] -= a[0] >> 8;
            if (dqsez != 0) a[0] += pks1 == 0 ? 192 : -192;
            int a1ul = 15360 - a2p;
            a[0] = Math.max(-a1ul, Math.min(a1ul, a[0]));
            for (int i = 0; i < 6; i++) {
                b[i] -= b[i] >> 8;
                if (mag != 0) b[i] += (dqv ^ dq[i]) >= 0 ? 128 : -128;
            }
        }
        System.arraycopy(dq, 0, dq, 1, 5);
        dq[0] = mag == 0 ? (dqv >= 0 ? 0x20 : -992) : toFloat(dqv >= 0 ? mag : -mag);
        sr[1] = sr[0];
        sr[0] = srv <= -32768 ? -992 : toFloat(srv);
        pk[1] = pk[0];
        pk[0] = pk0;
        td = !tr && a2p < -11776 ? 1 : 0;
        // Adaptation speed control.
        dms += (fi - dms) >> 5;
        dml += ((fi << 2) - dml) >> 7;
        if (tr) ap = 256;
        else if (y < 1536 || td == 1 || Math.abs((dms << 2) - dml) >= (dml >> 3)) ap += (0x200 - ap) >> 4;
        else ap += (-ap) >> 4;
    }
}
