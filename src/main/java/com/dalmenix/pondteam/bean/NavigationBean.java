/*
 * Plain data for the store map: NavigationBean wraps one page of stores, and each NavigationDetail
 * holds a store's name, address, contact numbers, shop link and map position. Every method only
 * stores or returns a field, with no checks or conversion. A field therefore keeps its Java
 * default (null, or 0.0 for the coordinates) until a setter or the JSON reader fills it.
 */
package com.dalmenix.pondteam.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of stores for the store map. The list goes into an Intent extra, so the stores are
 * Serializable.
 */
public class NavigationBean {
    /**
     * Declared as ArrayList rather than List because ArrayList is itself Serializable, so the
     * whole list can be put in an Intent extra. NavigationBean itself is not Serializable.
     */
    private ArrayList<NavigationDetail> list;

    public ArrayList<NavigationDetail> getList() {
        return list;
    }

    public void setList(ArrayList<NavigationDetail> list) {
        this.list = list;
    }

    /**
     * One store; lat and lng are Baidu coordinates. Read with the lower-case-with-underscores
     * naming policy (addressDetail comes from address_detail, personName from person_name).
     */
    public static class NavigationDetail implements Serializable {
        private String name;
        private String address;
        private String addressDetail;
        private String personName;
        private String telephone;
        private String mobile;
        /**
         * Keeps the underscore name because the naming policy leaves a name that is already lower
         * case with underscores unchanged.
         */
        private String taobao_store_url;
        /**
         * lat and lng are primitives, so a store read without coordinates holds 0.0 rather than
         * null.
         */
        private double lat;
        private double lng;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getTaobao_store_url() {
            return taobao_store_url;
        }

        public void setTaobao_store_url(String taobao_store_url) {
            this.taobao_store_url = taobao_store_url;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
