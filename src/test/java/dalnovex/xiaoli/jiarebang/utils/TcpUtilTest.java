/*
 * Checks that only JSON objects carrying a did count as device snapshots.
 */
package dalnovex.xiaoli.jiarebang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TcpUtilTest {

    @Test
    public void onlyObjectsWithADidAreSnapshots() {
        assertEquals("S02A1", TcpUtil.parse("{\"did\":\"S02A1\",\"t\":\"255\"}").getDid());
        // Valid JSON without a did gives null, as does text that is not JSON.
        assertNull(TcpUtil.parse("{\"type\":\"101\"}"));
        assertNull(TcpUtil.parse("refresh"));
    }
}
