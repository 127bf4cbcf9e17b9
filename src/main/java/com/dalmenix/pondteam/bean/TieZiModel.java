/*
 * Plain data for the forum: a response fills posts_all with PostsAll entries for a forum page, or
 * list with TieZiEntity replies for a post. Each reply can carry further replies in replys_info.
 * The two entry types differ in field types: PostsAll ids are int, while TieZiEntity ids are
 * String. Code that matches a reply's author against a post's author must therefore convert one
 * side. Every method only stores or returns a field.
 */
package com.dalmenix.pondteam.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum lists: posts_all holds the posts of a forum page, list the replies of a post.
 */
public class TieZiModel {
    /**
     * Each list is null until set, so a response that fills only one of them leaves the other
     * null.
     */
    private List<PostsAll> posts_all;
    private List<TieZiEntity> list;

    public List<PostsAll> getPosts_all() {
        return posts_all;
    }

    public void setPosts_all(List<PostsAll> posts_all) {
        this.posts_all = posts_all;
    }

    public List<TieZiEntity> getList() {
        return list;
    }

    public void setList(List<TieZiEntity> list) {
        this.list = list;
    }

    /**
     * A forum post. uid is numeric here (the official account is 41007); create_time is in
     * seconds.
     */
    public static class PostsAll {
        private int id;
        /**
         * This is an int here but a String in TieZiEntity, so comparisons across the two types
         * need Integer.parseInt or String.valueOf.
         */
        private int uid;
        private String title;
        private String content;
        private String uname;
        /**
         * Ready-made display text for the time, kept beside the raw create_time below.
         */
        private String create_time_desc;
        /**
         * Seconds stored in an int. Multiply as a long before building a date: 1600000000 * 1000
         * overflows an int, while 1600000000L * 1000 gives 1600000000000 ms.
         */
        private int create_time;
        private int views;
        /**
         * Image URLs; null until set.
         */
        private List<String> img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getCreate_time_desc() {
            return create_time_desc;
        }

        public void setCreate_time_desc(String create_time_desc) {
            this.create_time_desc = create_time_desc;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }
    }

    /**
     * A reply to a post; replys_info holds the nested replies to it. img may be missing.
     */
    public static class TieZiEntity {
        private String id;
        private String uid;
        private String pid;
        /**
         * to_uid and to_uname hold, as text, the user the reply is addressed to.
         */
        private String to_uid;
        private String uname;
        private String to_uname;
        private String content;
        /**
         * Seconds in an int, as in PostsAll, so it needs the same long multiplication when
         * converting to milliseconds.
         */
        private int create_time;
        /**
         * A concrete ArrayList, unlike the List in PostsAll. It is null when the reply has no img
         * key, so check it before iterating.
         */
        private ArrayList<String> img;
        /**
         * This has the same type as the reply, so nested replies can nest again. Walk them
         * recursively, and treat null like an empty list.
         */
        private List<TieZiEntity> replys_info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTo_uid() {
            return to_uid;
        }

        public void setTo_uid(String to_uid) {
            this.to_uid = to_uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getTo_uname() {
            return to_uname;
        }

        public void setTo_uname(String to_uname) {
            this.to_uname = to_uname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public ArrayList<String> getImg() {
            return img;
        }

        public void setImg(ArrayList<String> img) {
            this.img = img;
        }

        public List<TieZiEntity> getReplys_info() {
            return replys_info;
        }

        public void setReplys_info(List<TieZiEntity> replys_info) {
            this.replys_info = replys_info;
        }
    }
}
