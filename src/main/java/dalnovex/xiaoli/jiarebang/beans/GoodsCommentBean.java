/*
 * Holds one page of goods comments read from JSON. The totals per rating sit on the outer object,
 * and each comment is a ListBean in list. Field names match the JSON keys, underscores included,
 * and every accessor only reads or writes its own field, so nothing here computes or checks a
 * value.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.util.List;

/**
 * The comments of a goods item with the counts by rating.
 */
public class GoodsCommentBean {
    /**
     * The total is kept separately from the three rating counts and from list, and nothing here
     * derives it from them or checks it against list.size().
     */
    private int count;
    private int perfect_count;
    private int good_count;
    private int low_count;
    /**
     * Stays null when never set, so check it before iterating.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPerfect_count() {
        return perfect_count;
    }

    public void setPerfect_count(int perfect_count) {
        this.perfect_count = perfect_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getLow_count() {
        return low_count;
    }

    public void setLow_count(int low_count) {
        this.low_count = low_count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One comment. imgs is a comma-separated list of image ids; create_time is in seconds.
     * is_evaluated marks the user's own like.
     */
    public static class ListBean {
        private int id;
        private String nick_name;
        private String head_img;
        private String text;
        private String cover;
        /**
         * Plain text, not a list: one id gives a string with no comma, so splitting on commas
         * yields a single element, and the field stays null when never set.
         */
        private String imgs;
        /**
         * Seconds in a long; multiply by 1000 before handing it to millisecond-based time APIs,
         * e.g. 90 becomes 90000.
         */
        private long create_time;
        /**
         * An int flag, not a boolean, and its setter leaves like_count untouched, so a screen that
         * toggles the like must update both fields itself.
         */
        private int is_evaluated;
        private int like_count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getIs_evaluated() {
            return is_evaluated;
        }

        public void setIs_evaluated(int is_evaluated) {
            this.is_evaluated = is_evaluated;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }
    }
}
