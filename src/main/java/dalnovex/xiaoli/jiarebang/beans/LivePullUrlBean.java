package dalnovex.xiaoli.jiarebang.beans;

/**
 * The pull addresses of a live stream; original.flv is the original-quality FLV address.
 */
public class LivePullUrlBean {
    private Original original;

    public Original getOriginal() {
        return original;
    }

    public void setOriginal(Original original) {
        this.original = original;
    }

    public static class Original {
        private String flv;

        public String getFlv() {
            return flv;
        }

        public void setFlv(String flv) {
            this.flv = flv;
        }
    }
}
