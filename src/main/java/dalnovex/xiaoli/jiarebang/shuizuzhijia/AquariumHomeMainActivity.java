package dalnovex.xiaoli.jiarebang.shuizuzhijia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.SPUtils;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.AquariumMeFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.product.NewProductFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.UseGuidDialog;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.ZhiBoFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.PetShopActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.XiaoLiFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.TaoBaoStoreFragment;

/**
 * The tab home of the aquarium app types: devices (XiaoLiFragment under the tag "xiaoLiFragment"),
 * shopping (the Taobao stores by city), live, product centre and mine. The order screens look for this class name to return home. The
 * first visit shows the guide through the tabs (UseGuidDialog).
 */
public class AquariumHomeMainActivity extends BaseActivity {

    /** Tab fragments by class name with their tag and title. */
    private static final String[][] TABS = {
            {XiaoLiFragment.class.getName(), "xiaoLiFragment", "设备"},
            {TaoBaoStoreFragment.class.getName(), "taoBaoStoreFragment", "商城"},
            {ZhiBoFragment.class.getName(), "zhiBoFragment", "直播"},
            {NewProductFragment.class.getName(), "newProductFragment", "产品"},
            {AquariumMeFragment.class.getName(), "aquariumMeFragment", "我的"},
    };

    final List<String[]> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aquarium_home_main);
        LinearLayout bar = findViewById(R.id.ll_home_tabs);
        for (String[] tab : TABS) {
            final int index = tabs.size();
            tabs.add(tab);
            TextView title = new TextView(this);
            title.setText(tab[2]);
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(v -> showTab(index));
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The pet-services shop opens as its own screen from the tab bar.
        TextView petShop = new TextView(this);
        petShop.setText("上门服务");
        petShop.setGravity(Gravity.CENTER);
        petShop.setOnClickListener(v -> PetShopActivity.startActivity(this));
        bar.addView(petShop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (savedInstanceState == null) {
            showTab(0);
        }
        // The guide through the tabs is shown on the first visit only.
        if ((Boolean) SPUtils.get(this, null, "isFirstUseGuide", true)) {
            SPUtils.put(this, null, "isFirstUseGuide", false);
            new UseGuidDialog(this).show();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** Shows the tab's fragment, made once and kept under its tag; the others are hidden. */
    void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(tabs.get(i)[1]);
            if (i == index) {
                if (f == null) {
                    ft.add(R.id.fl_home_content, Fragment.instantiate(this, tabs.get(i)[0]), tabs.get(i)[1]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        ft.commitNow();
    }
}
