package dalnovex.xiaoli.jiarebang.beans;

/**
 * A camera found on the local network: its did and password.
 */
public class SearchDeviceInfo {
    private String did;
    private String pwd;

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
}
