/*
 * Builds the review form for an order, with one RecyclerView row per ordered item showing the
 * cover, name, colour, a text box with a character counter, a star rating and a grid of chosen
 * photos. Typed text and stars are written straight back into the ItemsEntity objects of the list
 * passed to the constructor, so that same list carries the user's input. Photo paths come from a
 * map set through setImageArray, keyed by row position as a string, and it has to be set before
 * the first bind. Tapping a photo cell calls OrderCommentSubmitActivity.openLibrary with the row
 * index and the cell index.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.custom.MyRatingBar;
import dalnovex.xiaoli.jiarebang.custom.RatioImageView;
import dalnovex.xiaoli.jiarebang.holder.ItemClickListener;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.OrderCommentSubmitActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class MyOrderCommentSubmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    ArrayList<OrderBean.ListEntity.ItemsEntity> arrayList = new ArrayList<>();
    ItemClickListener onItemClickListener;
    /**
     * Local file paths of the selected photos for each row, keyed by row position as a string, for
     * example "0" for the first item.
     */
    private HashMap<String, ArrayList<String>> hashImage;

    public MyOrderCommentSubmitAdapter(Activity activity, int type, List<OrderBean.ListEntity.ItemsEntity> arrayList) {
        this.activity = activity;
        // The cast requires the caller to pass an ArrayList, otherwise it throws
        // ClassCastException. The list is kept by reference, so edits made in onBindViewHolder
        // change the caller's entities.
        this.arrayList = (ArrayList<OrderBean.ListEntity.ItemsEntity>) arrayList;
    }

    public void setOnImageItemClickLisenter(ItemClickListener l) {
        onItemClickListener = l;
    }

    public void setImageArray(HashMap<String, ArrayList<String>> hashImage) {
        this.hashImage = hashImage;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_order_comment_submit, parent, false);
        return new ViewHolder2(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder2 holder2 = (ViewHolder2) holder;
        // Every row position needs an entry in the map, because ImageViewAdapter reads the size of
        // the list it receives.
        ImageViewAdapter imageViewAdapter = new ImageViewAdapter(hashImage.get("" + position));
        holder2.gv_comment_image.setAdapter(imageViewAdapter);
        final OrderBean.ListEntity.ItemsEntity entity = arrayList.get(position);
        XGlideLoader.displayImage(activity, entity.getCover(), holder2.iv_goods_icon);
        holder2.txt_goodsname.setText(entity.getName());
        holder2.txt_guige.setText(entity.getColor());
        //监听输入的内容
        TextWatcher textWatcher = (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the text into the entity for this bind's position and updates the counter;
                // for example, 15 characters shows 15/200.
                arrayList.get(position).setInput("" + s);
                holder2.tv_comment_content_number.setText(arrayList.get(position).getInput().length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //复用时先移除旧的监听，避免写入其他条目
        if (holder2.et.getTag() instanceof TextWatcher) {
            holder2.et.removeTextChangedListener((TextWatcher) holder2.et.getTag());
        }
        // The watcher is stored in the tag so the next rebind of this holder can find and remove
        // it.
        holder2.et.setTag(textWatcher);
        holder2.et.addTextChangedListener(textWatcher);
        // This runs after the new watcher is attached, so restoring the saved text also updates
        // the counter for this row; null input becomes empty text and shows 0/200.
        holder2.et.setText(arrayList.get(position).getInput());
        holder2.et.clearFocus();

        holder2.rb_star.setStar(arrayList.get(position).getStar());
        //监听评分
        holder2.rb_star.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Fractional ratings are truncated to an int, so 3.5 is saved as 3.
                arrayList.get(position).setStar((int) RatingCount);
            }
        });
        holder2.gv_comment_image.setTag(R.id.tag_first, position);
        // The cast requires OrderCommentSubmitActivity as host. The activity receives the row and
        // the tapped cell index, which equals the photo count when the add cell is tapped.
        holder2.gv_comment_image.setOnItemClickListener((parent, view, imagePosition, id) -> ((OrderCommentSubmitActivity) activity).openLibrary(position, imagePosition));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ImageViewAdapter extends BaseAdapter {
        private ArrayList<String> imageArray = new ArrayList<>();

        public ImageViewAdapter(ArrayList<String> list) {
            this.imageArray = list;
        }

        @Override
        public int getCount() {
            // With fewer than nine photos, one extra cell is added for the add button, so 3 photos
            // give 4 cells while 9 photos give 9 cells and no add cell.
            if (imageArray.size() < 9)
                return imageArray.size() + 1;
            return imageArray.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            final View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_comment_imageview, null);
                holder.tv_add_comment_image = (TextView) view.findViewById(R.id.tv_add_comment_image);
                holder.iv_comment_image = (RatioImageView) view.findViewById(R.id.iv_comment_image);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The cell at the index equal to the photo count is the add button; it exists only
            // when fewer than nine photos are held.
            if (position == imageArray.size()) {
                holder.tv_add_comment_image.setVisibility(View.VISIBLE);
                holder.iv_comment_image.setVisibility(View.GONE);
            } else {
                holder.tv_add_comment_image.setVisibility(View.GONE);
                holder.iv_comment_image.setVisibility(View.VISIBLE);
                // The paths are local files, so the file scheme is prefixed before loading.
                XGlideLoader.displayLocalImage(activity, "file://" + imageArray.get(position), holder.iv_comment_image);
            }
            return view;
        }


    }

    /**
     * Holds one form row's views, looked up once when the row is created.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {

        EditText et;
        TextView txt_goodsname, txt_guige;
        GridView gv_comment_image;
        ImageView iv_goods_icon;
        MyRatingBar rb_star;
        TextView tv_comment_content_number;

        public ViewHolder2(View itemView) {
            super(itemView);

            et = (EditText) itemView.findViewById(R.id.et);
            gv_comment_image = (GridView) itemView.findViewById(R.id.gv_comment_image);
            iv_goods_icon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            txt_goodsname = (TextView) itemView.findViewById(R.id.txt_goodsname);
            txt_guige = (TextView) itemView.findViewById(R.id.txt_guige);
            rb_star = (MyRatingBar) itemView.findViewById(R.id.rb_star);
            tv_comment_content_number = (TextView) itemView.findViewById(R.id.tv_comment_content_number);
        }
    }

    class ViewHolder {
        TextView tv_add_comment_image;
        RatioImageView iv_comment_image;

    }
}
