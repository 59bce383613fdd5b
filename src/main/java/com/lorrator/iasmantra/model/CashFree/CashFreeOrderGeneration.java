/*
 * The cashfreeOid reply: a success flag and message, plus what the payment needs - the gateway
 * app id, the order id the server minted, the server's notify (webhook) url, the allowed payment
 * modes, the gateway token for the order and the stage ("PROD", anything else means test).
 * No @SerializedName, so each JSON key is the field name.
 */
package com.lorrator.iasmantra.model.CashFree;

public class CashFreeOrderGeneration {

    private String success;
    private String message;
    private String app_id;
    private String order_id;
    private String notify_url;
    private String payment_mode;
    private String token;
    private String service_mode;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getToken() {
        return token;
    }

    public String getService_mode() {
        return service_mode;
    }
}
