/*
 * Builds the comment form rows for an order's items. Each row shows the item's cover, name and
 * color, plus an EditText whose every change is written back into that item's input. A star rating
 * is stored in the hosting OrderCommentSubmitActivity's star map, and a photo grid is fed from
 * hashImage. Both maps are keyed by the row position as a string ("0", "1", …). setImageArray must
 * be called before binding, and the activity must be an OrderCommentSubmitActivity, because
 * convert casts it to read stars and to open the image picker.
 */
package dalnovex.xiaoli.jiarebang.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.BaseAdapter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class OrderCommentSubmitAdapter extends BaseAdapter {

    /**
     * Maps the row position string to that row's image list, and each bound position needs an
     * entry here.
     */
    private HashMap<String, ArrayList<String>> hashImage;

    Activity activity;


    /**
     * The constructor replaces this default with the caller's list, so text edits land in the
     * caller's objects.
     */
    ArrayList<OrderBean.ListEntity.ItemsEntity> arrayList = new ArrayList<OrderBean.ListEntity.ItemsEntity>();

    ItemClickListener onItemClickListener;

    public void setOnImageItemClickLisenter(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public OrderCommentSubmitAdapter(Activity activity, int resId, List<OrderBean.ListEntity.ItemsEntity> arrayList) {
        super(activity, resId, arrayList);
        this.activity = activity;
        // The cast throws ClassCastException unless the caller passes an ArrayList.
        this.arrayList = (ArrayList<OrderBean.ListEntity.ItemsEntity>) arrayList;
    }


    @Override
    public void convert(dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.ViewHolder holder, Object o, final int i) {
        GridView gv_comment_image = (GridView) holder.getView(R.id.gv_comment_image);

        // A fresh grid adapter is created on every bind from the row's image list in hashImage.
        ImageViewAdapter imageViewAdapter = new ImageViewAdapter(hashImage.get("" + i));
        gv_comment_image.setAdapter(imageViewAdapter);


        OrderBean.ListEntity.ItemsEntity purchase = arrayList.get(i);
        ImageView iv_goods_icon = (ImageView) holder.getView(R.id.iv_goods_icon);
        XGlideLoader.displayImage(activity, purchase.getCover(), iv_goods_icon);
        holder.setText(R.id.txt_goodsname, purchase.getName());
        holder.setText(R.id.txt_guige, purchase.getColor());
        EditText editText = (EditText) holder.getView(R.id.edittxt);
        final MyRatingBar ratingBar = (MyRatingBar) holder.getView(R.id.mrb_star);
        // The watcher captures position i and writes each keystroke into that item's input.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                arrayList.get(i).setInput("" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // drop the watcher left on a recycled view before attaching this row's one
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // The tag keeps this watcher so the next bind of this view can remove it before adding its
        // own.
        editText.setTag(textWatcher);
        editText.addTextChangedListener(textWatcher);
        // Setting the text after the watcher is attached fires onTextChanged, which writes the
        // same value back; the "" + concatenation turns a null input into the text "null".
        editText.setText("" + purchase.getInput());
        // The star count is read from the activity's map under the same position key that the
        // change listener writes to.
        ratingBar.setStar(((OrderCommentSubmitActivity) activity).getHashStar().get("" + i));
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float RatingCount) {
                ((OrderCommentSubmitActivity) activity).getHashStar().put("" + i, (int) RatingCount);
            }
        });

        // Stores the row position on the grid under tag_first.
        gv_comment_image.setTag(R.id.tag_first, i);
        // A cell tap passes the row position and the tapped cell's index to the activity's
        // openLibrary.
        gv_comment_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                ((OrderCommentSubmitActivity) activity).openLibrary(i, arg2);
            }
        });


    }

    public void setImageArray(HashMap<String, ArrayList<String>> hashImage) {
        this.hashImage = hashImage;

    }


    private void addTextChangeer(final int i, EditText edit) {
    }

    /**
     * Holder for the photo-grid cells, caching the image view and the "add" text.
     */
    class ViewHolder {
        RatioImageView iv_comment_image;
        TextView tv_add_comment_image;
    }

    /**
     * Grid adapter for one row's photos. It shows one cell per image plus a trailing "add" cell
     * while there is room.
     */
    class ImageViewAdapter extends android.widget.BaseAdapter {
        private ArrayList<String> imageArray;

        public ImageViewAdapter(ArrayList<String> imageArray) {
            this.imageArray = imageArray;
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells: 2 images give 3 cells (the last one is "add"), and 4
            // images give 4 cells with no "add" cell.
            return imageArray.size() < 4 ? imageArray.size() + 1 : imageArray.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the root layout params of the cell layout are not
                // applied.
                view = LayoutInflater.from(activity).inflate(R.layout.item_order_comment_imageview, null);
                viewHolder.tv_add_comment_image = (TextView) view.findViewById(R.id.tv_add_comment_image);
                viewHolder.iv_comment_image = (RatioImageView) view.findViewById(R.id.iv_comment_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (i == 3) {
                viewHolder.tv_add_comment_image.setVisibility(View.VISIBLE);
                viewHolder.iv_comment_image.setVisibility(View.GONE);
            } else {
                viewHolder.tv_add_comment_image.setVisibility(View.GONE);
                viewHolder.iv_comment_image.setVisibility(View.VISIBLE);
            }
            // The cell at index imageArray.size() is the "add" cell; with 2 images, cell 2 shows
            // the add text and cells 0 and 1 show images.
            if (i == imageArray.size()) {
                viewHolder.tv_add_comment_image.setVisibility(View.VISIBLE);
                viewHolder.iv_comment_image.setVisibility(View.GONE);
            } else {
                viewHolder.tv_add_comment_image.setVisibility(View.GONE);
                viewHolder.iv_comment_image.setVisibility(View.VISIBLE);
                GlidHelper.glidLoad(viewHolder.iv_comment_image, "http://img5.imgtn.bdimg.com/it/u=3987907653,720009510&fm=26&gp=0.jpg");
            }
            return view;
        }
    }
}
