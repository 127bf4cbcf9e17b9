package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.parse;

/**
 * A Chinese address split into its administrative parts; a part the address lacks is null.
 * county is the third level (区, 县 or 县级市), street the rest (town, road, number).
 */
public class ChineseAddress {
    private String province;
    private String city;
    private String county;
    private String street;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
