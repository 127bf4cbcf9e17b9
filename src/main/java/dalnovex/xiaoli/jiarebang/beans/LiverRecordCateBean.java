package dalnovex.xiaoli.jiarebang.beans;

/**
 * A replay category tab: its numeric id and title.
 */
public class LiverRecordCateBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
