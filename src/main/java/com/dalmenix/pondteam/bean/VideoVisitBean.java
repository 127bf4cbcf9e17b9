/*
 * Plain data for one shared camera entry, used both for a post and for a comment on it, so an
 * instance fills only the fields of its kind. The rest stay at null or 0. Counts and most ids are
 * text, flags and levels are int, and the time is a long. Every method only stores or returns a
 * field.
 */
package com.dalmenix.pondteam.bean;

/**
 * A shared camera post, or a comment on one (nickname, comment, parent_id and at_user_nick for
 * replies). create_time is a long handed to TimesUtils.getStringTime.
 */
public class VideoVisitBean {
    /**
     * id, did and uid are text and are passed on unchanged; compare them with equals, not ==.
     */
    private String id;
    private String did;
    private String pwd;
    private String nickname;
    private String prov;
    private String city;
    private String thumbnail;
    private String summary;
    private String uid;
    /**
     * likes, comments and views are held as text. Parse them before doing arithmetic, for example
     * to add one after a like, and guard against null or non-numeric values.
     */
    private String likes;
    private String comments;
    private String open_day;
    private String views;
    private String comment;
    private String at_user_nick;
    /**
     * int fields read as 0 when absent, so a real 0 cannot be told apart from a missing value.
     */
    private int level;
    private int subscribe;
    /**
     * had_like is an int, not a boolean, so test it against 0 rather than treating it as true or
     * false.
     */
    private int had_like;
    private int parent_id;
    /**
     * A long, unlike the int create_time in TieZiModel, so the two time fields cannot be used
     * interchangeably without a cast.
     */
    private long create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getOpen_day() {
        return open_day;
    }

    public void setOpen_day(String open_day) {
        this.open_day = open_day;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAt_user_nick() {
        return at_user_nick;
    }

    public void setAt_user_nick(String at_user_nick) {
        this.at_user_nick = at_user_nick;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public int getHad_like() {
        return had_like;
    }

    public void setHad_like(int had_like) {
        this.had_like = had_like;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
