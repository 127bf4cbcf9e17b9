// Stand-in for com.blankj.utilcode.util.StringUtils (AndroidUtilCode): formatted app strings.
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getString(int id, Object... formatArgs) {
        return Utils.getApp().getString(id, formatArgs);
    }
}
