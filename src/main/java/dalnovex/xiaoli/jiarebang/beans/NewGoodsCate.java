package dalnovex.xiaoli.jiarebang.beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A top goods category of the classify screen, level 0 of the expandable list; its sub categories
 * are its sub items (setSubItems) and open below it.
 */
public class NewGoodsCate extends AbstractExpandableItem<NewGoodsCate.SubCateBean> implements MultiItemEntity {
    private int id;
    private String name;
    private int parent_id;
    private List<SubCateBean> sub_cate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public List<SubCateBean> getSub_cate() {
        return sub_cate;
    }

    public void setSub_cate(List<SubCateBean> sub_cate) {
        this.sub_cate = sub_cate;
    }

    /** Item type 0, the parent row layout. */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * A sub category, level 1 of the list; its own sub_cate are the entries of the goods grid.
     * select only marks the row picked on screen.
     */
    public static class SubCateBean implements MultiItemEntity {
        private int id;
        private String name;
        private String icon;
        private int parent_id;
        private List<SubCateBean> sub_cate;
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public List<SubCateBean> getSub_cate() {
            return sub_cate;
        }

        public void setSub_cate(List<SubCateBean> sub_cate) {
            this.sub_cate = sub_cate;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /** Item type 1, the child row layout. */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
