/*
 * Customer record as returned by the server. Gson fills the fields by name, so each field name
 * must match its JSON key, and the class has only getters. LoginActivity reads the pin code from
 * it to set the session's "address" flag, and the session stores the whole record.
 */
package com.britelin.punerifreshies.model;

public class Data {

    private String reg_id, customer_name, customer_email, customer_mobile, customer_password, profile_image, flat_no, pin_code, customer_society_name, area, landmark, city, address_state, cust_type, wallet;

    public String getReg_id() {
        return reg_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public String getCustomer_password() {
        return customer_password;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public String getPin_code() {
        return pin_code;
    }

    public String getCustomer_society_name() {
        return customer_society_name;
    }

    public String getArea() {
        return area;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getCity() {
        return city;
    }

    public String getAddress_state() {
        return address_state;
    }

    public String getCust_type() {
        return cust_type;
    }

    public String getWallet() {
        return wallet;
    }
}
