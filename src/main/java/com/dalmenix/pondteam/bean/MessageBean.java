/*
 * Holds one page of the user's messages as a list of entries read from the reply, with no logic of
 * its own. list stays null when the reply carries no list, so callers must check it before
 * iterating.
 */
package com.dalmenix.pondteam.bean;

import java.util.List;

/**
 * A page of the user's messages. Read with the lower-case-with-underscores naming policy, so
 * createTime and msgStatus come from create_time and msg_status.
 */
public class MessageBean {
    /**
     * The naming policy derives each JSON key from the field's name. Renaming a field here changes
     * the key it is read from.
     */
    private List<MessageArrayEntity> list;

    public List<MessageArrayEntity> getList() {
        return list;
    }

    public void setList(List<MessageArrayEntity> list) {
        this.list = list;
    }

    /**
     * One message; createTime is in seconds, msgStatus "1" means read.
     */
    public static class MessageArrayEntity {
        private String id;
        private String title;
        private String content;
        private String extra;
        /**
         * Seconds as text, for example "1700000000". Parse it as a long before multiplying by 1000
         * for Java milliseconds, because that product exceeds the int range.
         */
        private String createTime;
        /**
         * This is text, so test it with "1".equals(msgStatus), which also treats a null status as
         * unread.
         */
        private String msgStatus;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(String msgStatus) {
            this.msgStatus = msgStatus;
        }
    }
}
