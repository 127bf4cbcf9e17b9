package dalnovex.xiaoli.jiarebang.beans;

/**
 * The name given to a feeding period: key is the period number, value the name. An element of the
 * device period_name JSON.
 */
public class PeriodNickName {
    private int key;
    private String value;

    public PeriodNickName() {
    }

    public PeriodNickName(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "PeriodNickName{key=" + key + ", value='" + value + "'}";
    }
}
