/*
 * Holds a chat message in three stages: type and content as received, then decodeData once
 * decrypted, then contentBean once parsed. The getter of each later stage returns null until its
 * setter has run. ContentBean covers chat, tips, forbid/resume and replay comments in one shape. A
 * single message therefore fills only some of its fields; absent ints read 0 and absent strings
 * read null.
 */
package dalnovex.xiaoli.jiarebang.beans;

/**
 * One live-chat message. type is the message code ("03000" chat, "03001" enter, "03003" system
 * tip, "03005" forbid, "03006" resume, "000000" history); content is encrypted. ChatTcp decrypts
 * it into decodeData and parses it into contentBean.
 */
public class BaseChatResponse {
    /**
     * Codes are compared as strings; read as numbers, "000000" and "0" would both be 0, and
     * leading zeros would be lost.
     */
    private String type;
    private String content;
    /**
     * Stays null until decryption has run, and again if decryption fails before the setter is
     * called.
     */
    private String decodeData;
    /**
     * Null until parsing; check it before reading any sender or text.
     */
    private ContentBean contentBean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDecodeData() {
        return decodeData;
    }

    public void setDecodeData(String decodeData) {
        this.decodeData = decodeData;
    }

    public ContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    /**
     * The decrypted body of a chat message, also a replay comment: who (nick, nickname, role) said
     * what (text, comment), a reply's parent_id and at_user_nick, and the forbid/resume state of a
     * user (user_can_chat until end_time).
     */
    public static class ContentBean {
        /**
         * A missing id or parent_id reads as 0, which cannot be told apart from a real value of 0.
         */
        private int id;
        private int parent_id;
        /**
         * nick and nickname are separate fields, and either one can be null, depending on what the
         * message carried.
         */
        private String nick;
        private String nickname;
        private String text;
        private String comment;
        private String at_user_nick;
        private String role;
        /**
         * These uids are strings, so they must be compared with equals against the user's id.
         */
        private String forbid_uid;
        private String resume_uid;
        /**
         * A primitive flag, so it reads 0 when the message has no such value.
         */
        private int user_can_chat;
        /**
         * A long, so large time values fit without int overflow; compare it only with a clock in
         * the unit the server uses.
         */
        private long end_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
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

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getForbid_uid() {
            return forbid_uid;
        }

        public void setForbid_uid(String forbid_uid) {
            this.forbid_uid = forbid_uid;
        }

        public String getResume_uid() {
            return resume_uid;
        }

        public void setResume_uid(String resume_uid) {
            this.resume_uid = resume_uid;
        }

        public int getUser_can_chat() {
            return user_can_chat;
        }

        public void setUser_can_chat(int user_can_chat) {
            this.user_can_chat = user_can_chat;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }
    }
}
