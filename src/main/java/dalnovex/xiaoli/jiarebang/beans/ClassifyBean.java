/*
 * Holds one top category's name and its list of SubCate entries; each SubCate has an id, name,
 * parent_id and icon. name has no setter, so it is filled only by code that writes the field
 * directly, such as a reflective JSON parser.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.util.List;

/**
 * A top goods category with its sub categories.
 */
public class ClassifyBean {
    private String name;
    /**
     * This list stays null when it is never set; callers must check it before iterating.
     */
    private List<SubCate> sub_cate;

    /** The category's name. */
    public String getName() {
        return name;
    }

    public List<SubCate> getSub_cate() {
        return sub_cate;
    }

    public void setSub_cate(List<SubCate> sub_cate) {
        this.sub_cate = sub_cate;
    }

    public static class SubCate {
        private int id;
        private String name;
        /**
         * Absent values read as 0 here, since the field is a primitive int.
         */
        private int parent_id;
        private String icon;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
