package dalnovex.xiaoli.jiarebang.beans;

/**
 * A recorded voice clip of a feeder; url ends in "/" and the clip number.
 */
public class VideoArrBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
