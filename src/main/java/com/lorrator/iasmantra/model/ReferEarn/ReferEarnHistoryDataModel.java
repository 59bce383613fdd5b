/*
 * One referral credit: its date, the amount, the email of the user whose purchase earned it, and
 * the wallet balance before and after.
 */
package com.lorrator.iasmantra.model.ReferEarn;

public class ReferEarnHistoryDataModel {
    private String date;
    private String amount;
    private String through_email;
    private String previous_balance;
    private String new_balance;

    public ReferEarnHistoryDataModel(String date, String amount, String through_email, String previous_balance, String new_balance) {
        this.date = date;
        this.amount = amount;
        this.through_email = through_email;
        this.previous_balance = previous_balance;
        this.new_balance = new_balance;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getThrough_email() {
        return through_email;
    }

    public String getPrevious_balance() {
        return previous_balance;
    }

    public String getNew_balance() {
        return new_balance;
    }
}
