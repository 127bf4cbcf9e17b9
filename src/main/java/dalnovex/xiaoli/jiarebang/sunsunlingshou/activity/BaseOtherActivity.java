package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.base.LingShouBaseActivity;

/**
 * Base of the retail screens that only name their layout and fill it: the layout getLayoutId() is
 * set (view fields filled by id name, this screen as their click listener), then initData() runs.
 * handlerError alerts a failed result and gives it the event type EVENT_TYPE_UNKNOWN.
 */
public abstract class BaseOtherActivity extends LingShouBaseActivity {

    /** Event type of a failed result; the same one all the base screens and fragments give. */
    public static final String EVENT_TYPE_UNKNOWN = BaseActivity.EVENT_TYPE_UNKNOWN;
}
