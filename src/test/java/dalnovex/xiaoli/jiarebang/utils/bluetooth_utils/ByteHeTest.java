package dalnovex.xiaoli.jiarebang.utils.bluetooth_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteHeTest {

    @Test
    public void framesWithHeaderAndChecksumAndLeavesBuiltFramesAlone() {
        byte[] frame = byteHe.buildByte((byte) 0x01, new byte[]{0x01});
        assertEquals("AA 01 01 AC", DecodeStringHexUtil.byte2HexStr(frame));
        // Screens frame a command and the search screen frames it again before writing.
        assertArrayEquals(frame, byteHe.buildByte(frame));
        // A frame typed with its header gets only the checksum.
        assertEquals("AA FD 41 E8", DecodeStringHexUtil.byte2HexStr(byteHe.hexSum("AA FD 41")));
    }

    @Test
    public void readsTwoBytesAsUnsignedBigEndian() {
        assertEquals(300, DecodeStringHexUtil.byte2Int((byte) 0x01, (byte) 0x2C));
        assertEquals(65535, DecodeStringHexUtil.byte2Int(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        assertEquals("00C8", DecodeStringHexUtil.intTo2Hex(200));
    }
}
