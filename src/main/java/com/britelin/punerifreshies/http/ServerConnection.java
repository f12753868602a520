package com.britelin.punerifreshies.http;

/**
 * Where the shop's server is: the system property "shop.server.url", by default a server on this machine.
 */
public class ServerConnection {

    public static String getBaseUrl() {
        return System.getProperty("shop.server.url", "http://localhost:8080/");
    }

    public static String getProductImageUrl() {
        return getBaseUrl() + "images/";
    }
}
