/*
 * Holds one delivery address as plain strings. Because the class is Serializable, it can be put in
 * an Intent or Bundle as a Serializable extra.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.io.Serializable;

/**
 * A delivery address. address is "province city area detail", separated by spaces; is_default is
 * "1" for the default address. select only marks the row picked on screen.
 */
public class AddressBean implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String address;
    /**
     * This is a string, so the default test is "1".equals(is_default), not a numeric comparison.
     */
    private String is_default;
    /**
     * Kept as a string, so any leading zeros of a postal code are preserved.
     */
    private String postal_code;
    /**
     * As a primitive it starts false, so no address counts as picked until setSelect(true) is
     * called.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
