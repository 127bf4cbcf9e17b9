/*
 * Shows a paged list of messages from LingShouPresenter inside a PtrFrameLayout that supports both
 * pull-to-refresh and pull-to-load-more. initData sets up the pull handler and the list, then
 * requests page 1. Responses come back through the Observer callback update, which uses the event
 * type to choose what to do and replaces or extends dataList. The pull callbacks and update share
 * pageNo: they set or advance it before each request and read it when the response arrives.
 * Tapping a row marks it read and opens MessageDetailActivity for a result; an OK result starts a
 * full reload.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.messageFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.MessageBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.SystemAnnounceAdapter;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.MessageDetailActivity;

public class KeFuMeFragment extends LingShouBaseFragment implements Observer {
    private TextView tvMessge;
    private RelativeLayout title_tbae;
    private ListView xlistviewMessge;
    private SystemAnnounceAdapter adapter;
    LingShouPresenter userPresenter;
    PtrFrameLayout ptr_framelayout;
    LinearLayout layoutNull;
    List<MessageBean.MessageArrayEntity> dataList = new ArrayList<MessageBean.MessageArrayEntity>();
    private TextView textStrimg;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Page that was last requested, starting at 1; update reads it to decide whether to clear the
     * list or append to it.
     */
    int pageNo = 1;
    int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kefu_messge;
    }

    @Override
    protected void initData() {
        BasePtr.setPagedPtrStyle(ptr_framelayout);
        ptr_framelayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                // The page advances before the request; if the query fails, update steps it back.
                pageNo++;
                queryMessage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting to 1 makes update clear dataList before it adds the fresh rows.
                pageNo = 1;
                queryMessage();
            }
        });
        adapter = new SystemAnnounceAdapter(this, dataList, R.layout.item_systemannounce);
        xlistviewMessge.setAdapter(adapter);
        xlistviewMessge.setOnItemClickListener((parent, view, position, id) -> {
            // The click position is used directly as the dataList index.
            MessageBean.MessageArrayEntity sysMsgEntiy = dataList.get(position);
            // The row is shown as read before the server replies; update only logs the readMessage
            // result.
            sysMsgEntiy.setMsgStatus("1");
            adapter.notifyDataSetChanged();
            userPresenter.readMessage(EmptyUtil.getSp("id"), sysMsgEntiy.getId());
            // createTime is in seconds
            startActivityForResult(MessageDetailActivity.createIntent(getActivity(), "\u7cfb\u7edf\u6d88\u606f", sysMsgEntiy.getTitle(), dateFormat.format(Long.parseLong((sysMsgEntiy.getCreateTime())) * 1000), sysMsgEntiy.getContent().toString(), sysMsgEntiy.getId()), MessageDetailActivity.REQUEST_CODE);
        });
        // This must be assigned before queryMessage below; the click listener uses it only on
        // later taps.
        userPresenter = new LingShouPresenter(this);
        queryMessage();
    }

    private void queryMessage() {
        // Each call requests pageSize rows of page pageNo; the answer arrives later in update, not
        // as a return value.
        userPresenter.queryMessage(EmptyUtil.getSp("id"), 6258, -1, pageNo, pageSize);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void update(Observable o, Object data) {
        ResultEntity resultEntity = handlerError(data);
        // This runs before the null check, so the pull indicator stops even when handlerError
        // yields null.
        ptr_framelayout.refreshComplete();
        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getData());
            } else {
                if (resultEntity.getEventType() == LingShouPresenter.queryMessage_success) {
                    MessageBean messageBean = (MessageBean) resultEntity.getData();
                    // A page-1 response replaces the rows. A page-3 response adds its rows after
                    // the 20 already loaded.
                    if (pageNo == 1) {
                        dataList.clear();
                    }
                    if (messageBean != null && messageBean.getList() != null) {
                        dataList.addAll(messageBean.getList());
                    }
                    adapter.notifyDataSetChanged();
                } else if (resultEntity.getEventType() == LingShouPresenter.queryMessage_fail) {
                    // Example: a load-more for page 3 fails, so pageNo goes back to 2 and the next
                    // pull asks for page 3 again. Page 1 is never decremented.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    MAlert.alert(resultEntity.getData());

                } else if (resultEntity.getEventType() == "readMessage_SUCCESS") {
                    // Read-mark results are only logged, because the click handler already updated
                    // the row.
                    LogUtils.e("CYTAG", (String) resultEntity.getData());
                } else if (resultEntity.getEventType() == "readMessage_FAIL") {
                    LogUtils.e("CYTAG", (String) resultEntity.getData());
                }

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // autoRefresh goes through onRefreshBegin, which reloads from page 1.
        if (requestCode == MessageDetailActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ptr_framelayout.autoRefresh();
        }
        // The request is handed on to the base fragment whether or not it matched.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
