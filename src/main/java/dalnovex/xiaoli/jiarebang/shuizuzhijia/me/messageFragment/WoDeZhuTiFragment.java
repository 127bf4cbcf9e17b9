/*
 * Lists forum-thread messages in an XListView, using its built-in pull-to-refresh and load-more,
 * and loads pages of 10 through LingShouPresenter. initData wires the list callbacks and then
 * calls initAdapter, which binds dataList and requests the first page. Results reach update, which
 * stops both loading indicators and replaces or appends rows based on pageNum. Tapping a row marks
 * its message read through a field presenter and opens PostDetailActivity.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.messageFragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.MessageBean;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.MessgeLuntanAdapter;
import dalnovex.xiaoli.jiarebang.custom.xlistview.XListView;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.PostDetailActivity;

public class WoDeZhuTiFragment extends LingShouBaseFragment implements Observer {
    private XListView xlistviewMessge;
    private BaseAdapter adapter;
    /**
     * Shared by the list callbacks and update; 1 means the next success replaces the rows instead
     * of appending.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wo_de_tiezi;
    }

    @Override
    protected void initData() {
        xlistviewMessge.setPullRefreshEnable(true);
        xlistviewMessge.setPullLoadEnable(true);
        xlistviewMessge.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getLuntanMessage();
            }

            @Override
            public void onLoadMore() {
                // update never changes pageNum, so the value stays as set here whatever the
                // result.
                pageNum++;
                getLuntanMessage();
            }
        });
        initAdapter();
        xlistviewMessge.setOnItemClickListener((parent, view, position, id) -> {

            // position 0 is the XListView header
            MessageBean.MessageArrayEntity messageArray = dataList.get(position - 1);
            messageArray.setMsgStatus("1");
            adapter.notifyDataSetChanged();
            lingShouPresenter.readMessage(EmptyUtil.getSp("id"), messageArray.getId());
            // The post id comes from the clicked row's tag_first tag, not from messageArray. The
            // tag's text must parse as an int, or parseInt throws.
            int id1 = Integer.parseInt(view.getTag(R.id.tag_first).toString());
            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
            intent.putExtra("id", id1);
            startActivity(intent);

        });

    }

    private void initAdapter() {
        adapter = new MessgeLuntanAdapter(dataList);
        xlistviewMessge.setAdapter(adapter);
        // The first load is issued only after the adapter is attached, so the first response has
        // an adapter to notify.
        getLuntanMessage();
    }

    List<MessageBean.MessageArrayEntity> dataList = new ArrayList<MessageBean.MessageArrayEntity>();

    @Override
    public void onClick(View v) {
    }

    /**
     * Used only for readMessage; each query builds its own presenter in getLuntanMessage.
     */
    LingShouPresenter lingShouPresenter = new LingShouPresenter(this);

    private void getLuntanMessage() {
        // The presenter is bound to this fragment, whose update handles its result events.
        LingShouPresenter presenter = new LingShouPresenter(this);
        presenter.queryMessage(EmptyUtil.getSp("id"), 6236, -1, pageNum, 10);
    }

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity resultEntity = handlerError(data);
        // Stops both indicators, whichever pull started the request.
        stopLoad();

        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getData());
            } else {
                if (resultEntity.getEventType() == LingShouPresenter.queryMessage_success) {
                    MessageBean messageBean = (MessageBean) resultEntity.getData();
                    // Clearing happens only when a list came back. A page-1 response without a
                    // list leaves the old rows on screen.
                    if (messageBean.getList() != null) {
                        if (pageNum == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(messageBean.getList());
                        adapter.notifyDataSetChanged();
                    }
                } else if (resultEntity.getEventType() == LingShouPresenter.queryMessage_fail) {
                    MAlert.alert(resultEntity.getData());
                } else if (resultEntity.getEventType() == "readMessage_SUCCESS") {
                    LogUtils.e("CYTAG", (String) resultEntity.getData());
                } else if (resultEntity.getEventType() == "readMessage_FAIL") {
                    LogUtils.e("CYTAG", (String) resultEntity.getData());
                }
            }
        }
    }

    /**
     * Called on every result so neither the header nor the footer indicator stays spinning.
     */
    private void stopLoad() {
        xlistviewMessge.stopRefresh();
        xlistviewMessge.stopLoadMore();
    }

}
