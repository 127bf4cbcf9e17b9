package com.dalmenix.pondteam.base;

/**
 * Base of the device-detail screens that show the device's camera video; their video callbacks come
 * from VideoInterface, which each screen implements itself.
 */
public abstract class BaseTwoActivity extends BaseActivity {

    /** Event type given to every failed result by handlerError. */
    public static String EVENT_TYPE_UNKNOWN = BaseTwoActivity.class.getName() + "_unknown";

    @Override
    public com.dalmenix.pondteam.volley.ResultEntity handlerError(Object arg) {
        return checkResult(arg, EVENT_TYPE_UNKNOWN);
    }
}
