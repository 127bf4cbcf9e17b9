package dalnovex.xiaoli.jiarebang.beans;

/**
 * The state of a live room on entering it: likes, popularity, online count and the anchor. Read
 * with the lower-case-with-underscores naming policy, so anchorInfo comes from anchor_info.
 */
public class EnterLivingRoom {
    private int likes;
    private int popularity;
    private int online;
    private AnchorInfo anchorInfo;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * The anchor's popularity; is_anchor is 1 when the user is the anchor.
     */
    public static class AnchorInfo {
        private int popularity;
        private int is_anchor;

        public int getPopularity() {
            return popularity;
        }

        public void setPopularity(int popularity) {
            this.popularity = popularity;
        }

        public int getIs_anchor() {
            return is_anchor;
        }

        public void setIs_anchor(int is_anchor) {
            this.is_anchor = is_anchor;
        }
    }
}
