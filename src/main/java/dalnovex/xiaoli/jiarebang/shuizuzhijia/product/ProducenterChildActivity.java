/*
 * Shows one level of a category tree as an icon grid. start packs the title, the category id and
 * the sub-category list into the intent, and initData reads the title and list back. A tap opens
 * the same screen one level down with the tapped item's children or, for a leaf, the detail
 * screen. Each level is its own activity, so back returns up the tree.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseActivity;
import com.dalmenix.pondteam.bean.NewProductCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew;

/**
 * A product-centre category: a grid of its sub-categories. A sub-category with children of its own
 * opens another of these; one without opens its videos, messages and service.
 */
public class ProducenterChildActivity extends LingShouBaseActivity {
    ImageView img_back;
    TextView txt_title;
    GridView gv_cate;

    List<NewProductCenter.ChildBean> cates;

    /**
     * A null list is sent as an empty one, and a non-null one is copied into an ArrayList, which
     * is Serializable, so any List the caller holds can go into the extra.
     */
    public static void start(Activity activity, String title, int cateId, List<NewProductCenter.ChildBean> subCates) {
        activity.startActivity(new Intent(activity, ProducenterChildActivity.class)
                .putExtra("title", title)
                .putExtra("cate_id", cateId)
                .putExtra("child", (Serializable) (subCates == null ? new ArrayList<>() : new ArrayList<>(subCates))));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_producenter_child;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        txt_title.setText(getIntent().getStringExtra("title"));
        // The list also backs the adapter, so the click handler and the grid read the same item
        // for a position.
        cates = (List<NewProductCenter.ChildBean>) getIntent().getSerializableExtra("child");
        gv_cate.setAdapter(new ArrayAdapter<NewProductCenter.ChildBean>(this, R.layout.item_new_product_cate, cates) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row the grid hands back is reused, so only new rows are inflated.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_new_product_cate, parent, false);
                }
                NewProductCenter.ChildBean bean = getItem(position);
                ((TextView) convertView.findViewById(R.id.tvCateName)).setText(bean.getName());
                XGlideLoaderNew.displayImage(ProducenterChildActivity.this, bean.getIcon_url(),
                        (ImageView) convertView.findViewById(R.id.ivCateIcon));
                return convertView;
            }
        });
        gv_cate.setOnItemClickListener((parent, view, position, id) -> {
            NewProductCenter.ChildBean bean = cates.get(position);
            // A null or empty child list marks a leaf. For example, a category with two
            // sub-categories opens another grid of two, while one with none opens the detail
            // screen.
            if (bean.getChild() != null && !bean.getChild().isEmpty()) {
                // The bean holds its id as a string, parsed here. A non-numeric id throws
                // NumberFormatException.
                start(this, bean.getName(), Integer.parseInt(bean.getId()), bean.getChild());
            } else {
                startActivity(new Intent(this, ProductCenter_message_video_kefu_Activity.class)
                        .putExtra("title", bean.getName())
                        .putExtra("cate_id", Integer.parseInt(bean.getId()))
                        .putExtra("icon_url", bean.getIcon_url()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        }
    }
}
