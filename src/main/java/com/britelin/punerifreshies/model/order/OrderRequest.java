/*
 * Write-only order payload. The caller fills in the coupon, charges, taxes, payment reference and
 * type, shipping pincode and location, customer reg id, amounts and date through setters, then
 * attaches the detail lines. With no getters, the values leave only by reflection. The field names
 * match the keys the tests read back from orders the shop server received, such as reg_id,
 * courier_charges, payment_type and orderDetails.
 */
package com.britelin.punerifreshies.model.order;

import java.util.ArrayList;

public class OrderRequest {

    /**
     * Every amount is a string the caller has already formatted; the tests expect courier charges
     * of 30 to arrive as "30.00".
     */
    private String coupon_id, courier_charges, wrapping_sanitization, CGST, IGST, SGST, payment_refrance, payment_type, shipping_pincode, order_discount, order_amount, shipping_location, reg_id, order_total_amount, order_date;
    private ArrayList<OrderDetails> orderDetails;

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setCourier_charges(String courier_charges) {
        this.courier_charges = courier_charges;
    }

    public void setWrapping_sanitization(String wrapping_sanitization) {
        this.wrapping_sanitization = wrapping_sanitization;
    }

    public void setCGST(String CGST) {
        this.CGST = CGST;
    }

    public void setIGST(String IGST) {
        this.IGST = IGST;
    }

    public void setSGST(String SGST) {
        this.SGST = SGST;
    }

    public void setPayment_refrance(String payment_refrance) {
        this.payment_refrance = payment_refrance;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setShipping_pincode(String shipping_pincode) {
        this.shipping_pincode = shipping_pincode;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public void setShipping_location(String shipping_location) {
        this.shipping_location = shipping_location;
    }

    public void setReg_id(String reg_id) {
        this.reg_id = reg_id;
    }

    public void setOrder_total_amount(String order_total_amount) {
        this.order_total_amount = order_total_amount;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list still
     * show in this request.
     */
    public void setOrderDetails(ArrayList<OrderDetails> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
