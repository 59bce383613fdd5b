/*
 * Plain holder for six order-response values, all Strings: success, message, orderid, api_key,
 * merchant_name and base_64_img. The constructor sets them and setters replace them one by one.
 * Nothing here parses, checks or decodes any of them, so base_64_img keeps exactly the text it was
 * given.
 */
package com.lorrator.iasmantra.model.Razorpay;

public class RazorpayOrderModel {
    /**
     * success is text as well, so callers compare strings, and a null in any field is stored and
     * returned unchanged.
     */
    String success,message,orderid,api_key,merchant_name,base_64_img;

    public RazorpayOrderModel(String success, String message, String orderid, String api_key, String merchant_name, String base_64_img) {
        this.success = success;
        this.message = message;
        this.orderid = orderid;
        this.api_key = api_key;
        this.merchant_name = merchant_name;
        this.base_64_img = base_64_img;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getBase_64_img() {
        return base_64_img;
    }

    public void setBase_64_img(String base_64_img) {
        this.base_64_img = base_64_img;
    }
}
