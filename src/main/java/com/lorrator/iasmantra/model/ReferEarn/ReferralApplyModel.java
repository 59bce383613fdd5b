/*
 * Result of applying a referral: success, message, original_amount held as a String, and discount
 * and reduced_amount held as doubles. Nothing here checks that reduced_amount equals the original
 * amount minus discount; all three are stored exactly as given.
 */
package com.lorrator.iasmantra.model.ReferEarn;

public class ReferralApplyModel {
    String success,message;
    /**
     * Since original_amount is text, checking "500" against discount 50.0 and reduced_amount 450.0
     * first needs Double.parseDouble, which throws NumberFormatException on non-numeric text.
     */
    String original_amount;
    double discount,reduced_amount;

    public ReferralApplyModel(String success, String message, String original_amount, double discount, double reduced_amount) {
        this.success = success;
        this.message = message;
        this.original_amount = original_amount;
        this.discount = discount;
        this.reduced_amount = reduced_amount;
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

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getReduced_amount() {
        return reduced_amount;
    }

    public void setReduced_amount(double reduced_amount) {
        this.reduced_amount = reduced_amount;
    }
}
