package com.britelin.punerifreshies.notification;

import android.view.MenuItem;

/**
 * Keeps the cart count that the cart menu items show.
 */
public class NotificationCountSetClass {

    private static int notifyCount;

    public static void setNotifyCount(int count) {
        notifyCount = count;
    }

    public static void setCartItem(MenuItem item) {
        item.setTitle("Cart (" + notifyCount + ")");
    }
}
