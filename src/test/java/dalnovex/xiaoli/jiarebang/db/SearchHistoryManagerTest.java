/*
 * Inserts two search terms, deletes one by name and expects only the other back from
 * querySearchHistoryAll, so insert, delete and query must agree on where the term is stored.
 */
package dalnovex.xiaoli.jiarebang.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    @Test
    public void termsAreReadBackFromTheSecondColumn() {
        SearchHistoryManager manager = new SearchHistoryManager(RuntimeEnvironment.getApplication());
        manager.insertSearchHistory("heater");
        manager.insertSearchHistory("feeder");
        manager.deleteSearchHistoryBySearchName("heater");
        assertEquals(Arrays.asList("feeder"), manager.querySearchHistoryAll());
    }
}
