package com.britelin.punerifreshies.model;

/**
 * Status and message reply, the type returned by the send_order endpoint.
 */
public class RegistrationResponse {

    private String status, message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
