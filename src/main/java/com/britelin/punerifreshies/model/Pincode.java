package com.britelin.punerifreshies.model;

/**
 * One serviceable pincode, compared as an int with the typed pincode in AccountActivity.
 */
public class Pincode {

    private int pincode;

    public Pincode(int pincode) {
        this.pincode = pincode;
    }

    public int getPincode() {
        return pincode;
    }
}
