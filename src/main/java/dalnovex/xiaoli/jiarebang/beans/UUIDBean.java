/*
 * Holds three GATT id strings exactly as set, without parsing them into java.util.UUID or checking
 * their format, so a malformed value passes through unchanged. Each getter returns its field,
 * which stays null until the matching setter runs.
 */
package dalnovex.xiaoli.jiarebang.beans;

/**
 * The GATT ids of a Bluetooth device: the service, the notify characteristic and the write
 * characteristic.
 */
public class UUIDBean {
    private String uuid_service;
    private String uuid_characteristic;
    private String uuid_write_characteristic;

    public String getUuid_service() {
        return uuid_service;
    }

    public void setUuid_service(String uuid_service) {
        this.uuid_service = uuid_service;
    }

    public String getUuid_characteristic() {
        return uuid_characteristic;
    }

    public void setUuid_characteristic(String uuid_characteristic) {
        this.uuid_characteristic = uuid_characteristic;
    }

    public String getUuid_write_characteristic() {
        return uuid_write_characteristic;
    }

    public void setUuid_write_characteristic(String uuid_write_characteristic) {
        this.uuid_write_characteristic = uuid_write_characteristic;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the word null inside the quotes, e.g.
        // uuid_service='null'.
        return "UUIDBean{uuid_service='" + uuid_service + "', uuid_characteristic='" + uuid_characteristic
                + "', uuid_write_characteristic='" + uuid_write_characteristic + "'}";
    }
}
