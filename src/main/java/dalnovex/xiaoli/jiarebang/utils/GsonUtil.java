package dalnovex.xiaoli.jiarebang.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Gson instances for the period JSON sent to devices (fp, per, …). The app's own row fields (id,
 * groupId) and fields a device does not take are left out of the JSON.
 */
public class GsonUtil {

    /** Skips id, groupId and every field named in skip. */
    public static Gson getSkipIdAndGroupIdGson(String... skip) {
        final Set<String> names = new HashSet<>(Arrays.asList(skip));
        names.add("id");
        names.add("groupId");
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return names.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    /**
     * For AQ610-style light periods, which the device keeps as h0:m0–h1:m1 with en; the st/et
     * strings and the mode m of the other period format are left out.
     */
    public static Gson getSkipIdAndGroupIdGsonForAQ610() {
        return getSkipIdAndGroupIdGson("st", "et", "m");
    }

    /** For watering and spray periods, whose every field goes to the device. */
    public static Gson getSkipIdAndGroupIdGsonForPlantWallWatering() {
        return getSkipIdAndGroupIdGson();
    }
}
