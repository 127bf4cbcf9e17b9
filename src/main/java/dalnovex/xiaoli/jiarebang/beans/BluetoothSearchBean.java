package dalnovex.xiaoli.jiarebang.beans;

/**
 * A Bluetooth device in the search list, from the saved devices or a scan: name, MAC address and
 * signal text.
 */
public class BluetoothSearchBean {
    private int id;
    private String deviceName;
    private String address;
    private String ping;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPing() {
        return ping;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }
}
