/*
 * Shows a two-column grid of shared camera videos for one list type, loaded page by page through
 * UserPresenter with pull-to-refresh and load-more. Results come back in update(), which clears
 * the list on page 1, appends later pages and steps the page back on failure. Tapping an item
 * opens VideoVisitDetailActivity with that item's id as share_id. The type is passed to the server
 * with the stored location; the no-argument constructor leaves it at 1.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.VideoVisitBean;
import com.dalmenix.pondteam.custom.ptr.BasePtr;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.VideoVisitAdapter;
import dalnovex.xiaoli.jiarebang.holder.ItemClickListener;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.GridSpacingItemDecoration;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.ScreenUtils;

public class VideoVisitFragment extends LingShouBaseFragment implements Observer {

    RecyclerView recycler;

    PtrFrameLayout ptrFrameLayout;

    private VideoVisitAdapter adapter;


    private List<VideoVisitBean> list=new ArrayList<>();
    UserPresenter userPresenter=new UserPresenter(this);
    /**
     * 1-based page, raised on load more, reset on refresh and stepped back in update() on failure.
     */
    int page=1;
    int size=10;
    /**
     * Sent as the list type; VideosVisitActivity creates one fragment each for 2, 1, 3 and 4.
     */
    int type=1;
    /**
     * Read once in initData from preferences; concatenating with "" turns a null into the text
     * "null".
     */
    String lat,lng;
    public VideoVisitFragment(){}
    public VideoVisitFragment(int type){
        this.type=type;
    }
    /**
     * The adapter must be attached before the first request, because update() notifies it when the
     * results arrive.
     */
    @Override
    protected void initData() {
        lat=EmptyUtil.getSp("location_lat")+"";
        lng=EmptyUtil.getSp("location_lng")+"";
        BasePtr.setPagedPtrStyle(ptrFrameLayout);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.dip2px(2), false));
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new VideoVisitAdapter(getActivity(), list, R.layout.item_video_visit);
        recycler.setAdapter(adapter);
        getVisitList();
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
               page++;
               getVisitList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getVisitList();
            }
        });

        SimpleItemAnimator animator = (SimpleItemAnimator) recycler.getItemAnimator() ;
        //关闭change动画,避免刷新Item时闪烁
        animator.setSupportsChangeAnimations(false);
        adapter.setmItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the id of the tapped bean as share_id, which the detail screen reads from
                // the intent.
                startActivity(new Intent(getActivity(),VideoVisitDetailActivity.class)
                        .putExtra("share_id",list.get(position).getId()));
            }
            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

    }

    private void getVisitList() {
        userPresenter.getShareDeviceList(EmptyUtil.getSp("id"), type, page, size, lat, lng);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_visit;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Any non-zero code steps a later page back and shows the message. For example, if load-more
     * for page 3 fails, page returns to 2 so the next load-more asks for 3 again. On success, page
     * 1 clears the list even when no data comes back.
     */
    @Override
    public void update(Observable o, Object arg) {
        ptrFrameLayout.refreshComplete();
        ResultEntity entity=handlerError(arg);
        if (entity!=null){
            if (entity.getCode()!=0){
                if (page > 1) page--;
                MAlert.alert(entity.getMsg());
                return;
            }
            if (entity.getEventType()==UserPresenter.getShareDeviceList_success){
                if(page==1){
                    list.clear();
                }
                ArrayList<VideoVisitBean> tempList= (ArrayList<VideoVisitBean>) entity.getData();
                if(tempList!=null){
                    list.addAll(tempList);
                }
                adapter.notifyDataSetChanged();

            }else if (entity.getEventType()==UserPresenter.getShareDeviceList_fail){
                if (page > 1) page--;
                MAlert.alert(entity.getMsg());
            }

        }
    }
}
