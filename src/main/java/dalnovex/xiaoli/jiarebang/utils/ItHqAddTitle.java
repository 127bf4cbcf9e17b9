package dalnovex.xiaoli.jiarebang.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects tab titles in the order given; see ItHqAddTab.
 */
public class ItHqAddTitle {
    public static List<String> addTitle(String... titles) {
        return new ArrayList<>(Arrays.asList(titles));
    }
}
