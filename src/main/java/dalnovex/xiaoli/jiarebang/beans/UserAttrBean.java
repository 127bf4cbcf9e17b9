package dalnovex.xiaoli.jiarebang.beans;

/**
 * The user's state in a live room: likes, and user_can_chat (-1 muted, 0 room muted, 1 may chat)
 * until end_time.
 */
public class UserAttrBean {
    private int likes;
    private int user_can_chat;
    private long end_time;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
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
