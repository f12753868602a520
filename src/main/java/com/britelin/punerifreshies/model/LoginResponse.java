package com.britelin.punerifreshies.model;

/**
 * Reply to login and update_customer: status as the string "true" on success, a message, and the
 * customer record.
 */
public class LoginResponse {

    private String status, message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }
}
