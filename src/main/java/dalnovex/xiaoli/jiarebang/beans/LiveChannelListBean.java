/*
 * Carries a live channel or replay record together with its programmes, so screens can hand whole
 * lists between each other through Java serialization. Both the outer bean and ProgrammeListBean
 * implement Serializable, which is what lets a list of channels, each holding its programmes, be
 * written into an Intent extra. Any List placed in programme_list must itself be serializable for
 * that to work. The accessors only read and write their fields.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A live channel or a replay, with its programmes. Lists of them travel in Intent extras.
 */
public class LiveChannelListBean implements Serializable {
    /**
     * Identifiers here are strings while goods_id is an int, so matching against a numeric id
     * needs a parse first.
     */
    private String id;
    private String title;
    private String summary;
    /**
     * cover and cover_url are two separate fields; the bean does not choose between them, so a
     * caller reads whichever one the JSON filled.
     */
    private String cover;
    private String cover_url;
    private String room_id;
    private String ali_video_id;
    /**
     * likes and play_cnt are numeric text rather than ints: parse them before any arithmetic, and
     * expect null when the key is absent.
     */
    private String likes;
    private String play_cnt;
    /**
     * An int flag that stays 0 when the JSON has no fav key.
     */
    private int fav;
    private int goods_id;
    /**
     * Stays null when the channel JSON has no programme_list, so check it before iterating.
     */
    private List<ProgrammeListBean> programme_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getAli_video_id() {
        return ali_video_id;
    }

    public void setAli_video_id(String ali_video_id) {
        this.ali_video_id = ali_video_id;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getPlay_cnt() {
        return play_cnt;
    }

    public void setPlay_cnt(String play_cnt) {
        this.play_cnt = play_cnt;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public List<ProgrammeListBean> getProgramme_list() {
        return programme_list;
    }

    public void setProgramme_list(List<ProgrammeListBean> programme_list) {
        this.programme_list = programme_list;
    }

    /**
     * A programme of a channel: pg_type 0 is a live stream, 1 a camera; streamStatus 1 means on
     * air. Read with the lower-case-with-underscores naming policy (recordId from record_id,
     * streamStatus from stream_status).
     */
    public static class ProgrammeListBean implements Serializable {
        private String id;
        private String room_id;
        private String nick;
        private String uid;
        /**
         * uid with pwd and cam_did with cam_pwd are kept as plain strings, and the bean holds both
         * pairs whatever pg_type says.
         */
        private String pwd;
        private String cam_did;
        private String cam_pwd;
        /**
         * The camel-case name is what the naming policy maps from record_id, so renaming this
         * field would break the mapping.
         */
        private String recordId;
        private int pg_type;
        /**
         * Stays 0 when stream_status is missing, which does not read as on air.
         */
        private int streamStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getCam_did() {
            return cam_did;
        }

        public void setCam_did(String cam_did) {
            this.cam_did = cam_did;
        }

        public String getCam_pwd() {
            return cam_pwd;
        }

        public void setCam_pwd(String cam_pwd) {
            this.cam_pwd = cam_pwd;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public int getPg_type() {
            return pg_type;
        }

        public void setPg_type(int pg_type) {
            this.pg_type = pg_type;
        }

        public int getStreamStatus() {
            return streamStatus;
        }

        public void setStreamStatus(int streamStatus) {
            this.streamStatus = streamStatus;
        }
    }
}
