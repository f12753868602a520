/*
 * Turns a fixed table of served pincodes into Pincode objects.
 */
package com.britelin.punerifreshies.utils;

import com.britelin.punerifreshies.model.Pincode;

import java.util.ArrayList;

/**
 * The Pune pincodes the shop delivers to.
 */
public class PincodeData {

    /**
     * Fifty-two ascending codes with gaps; for example, 411010 and 411025 are absent. The tests
     * show 400001 refused as outside service.
     */
    private static final int[] PINCODES = {
            411001, 411002, 411003, 411004, 411005, 411006, 411007, 411008, 411009, 411011, 411012, 411013, 411014,
            411015, 411016, 411017, 411018, 411019, 411020, 411021, 411022, 411023, 411024, 411026, 411027, 411028,
            411030, 411031, 411032, 411033, 411034, 411035, 411036, 411037, 411038, 411039, 411040, 411041, 411042,
            411043, 411044, 411045, 411046, 411047, 411048, 411051, 411052, 411057, 411058, 411060, 411061, 411062};

    public static ArrayList<Pincode> getPincodeData() {
        // A fresh list on each call, so a caller may change it without affecting other callers.
        ArrayList<Pincode> list = new ArrayList<>();
        for (int pincode : PINCODES) {
            list.add(new Pincode(pincode));
        }
        return list;
    }
}
