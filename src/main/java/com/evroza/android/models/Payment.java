/*
 * Serializable payment record, and unlike the other models here it is mutable: every field except
 * _id has a setter, so a caller can update amounts, dates, coupon, status, type and payment number
 * in place. No setter validates or cross-checks its value.
 */
package com.evroza.android.models;

import java.io.Serializable;
import java.util.Date;

public class Payment implements Serializable {
    private String _id,
            status,
            _type,
            payment_no;
    /**
     * amount and final_amount are stored separately, and nothing here derives one from the other.
     * A caller changing amount must set the final amount as well if the two are meant to agree.
     */
    private int amount,
            final_amount;
    private Date issue_date,
            payed_at;
    private Coupon coupon;
    /**
     * Defaults to false; it is read through hasUsedCouponOnce rather than a getter named with the
     * field.
     */
    private boolean has_used_coupon_once;

    public String getId() {
        return _id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFinalAmount() {
        return final_amount;
    }

    public void setFinalAmount(int final_amount) {
        this.final_amount = final_amount;
    }

    public Date getIssueDate() {
        return issue_date;
    }

    public void setIssueDate(Date issue_date) {
        this.issue_date = issue_date;
    }

    public Date getPayedAt() {
        return payed_at;
    }

    public void setPayedAt(Date payed_at) {
        this.payed_at = payed_at;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public boolean hasUsedCouponOnce() {
        return has_used_coupon_once;
    }

    public void setHasUsedCouponOnce(boolean has_used_coupon_once) {
        this.has_used_coupon_once = has_used_coupon_once;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return _type;
    }

    /**
     * The getter and setter drop the leading underscore of _type from their names.
     */
    public void setType(String _type) {
        this._type = _type;
    }

    public String getPaymentNo() {
        return payment_no;
    }

    public void setPaymentNo(String payment_no) {
        this.payment_no = payment_no;
    }
}
