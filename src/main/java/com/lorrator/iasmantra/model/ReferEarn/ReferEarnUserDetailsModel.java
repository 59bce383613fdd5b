/*
 * Mutable snapshot of a user's referral details: a referral code, a balance, two status flags, a
 * user string and a minimum balance. The constructor parameter referralCode is stored in the field
 * Referral_Code. Balance is a double but minBalance is a String, so comparing them needs a parse
 * step this class does not provide, and non-numeric minBalance text would fail there rather than
 * here.
 */
package com.lorrator.iasmantra.model.ReferEarn;

public class ReferEarnUserDetailsModel {
    String success,message,Referral_Code;
    /**
     * Being a double, Balance carries binary rounding; for example 0.1 + 0.2 comes back as
     * 0.30000000000000004 until it is rounded for display.
     */
    double Balance;
    /**
     * Status and referral_applicable_status are independent flags, and nothing keeps them
     * consistent with each other or with Balance.
     */
    boolean Status,referral_applicable_status;
    String user,minBalance;

    public ReferEarnUserDetailsModel(String success, String message, String referralCode, double balance, boolean status, boolean referral_applicable_status, String user, String minBalance) {
        this.success = success;
        this.message = message;
        Referral_Code = referralCode;
        Balance = balance;
        Status = status;
        this.referral_applicable_status = referral_applicable_status;
        this.user = user;
        this.minBalance = minBalance;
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

    public String getReferral_Code() {
        return Referral_Code;
    }

    public void setReferral_Code(String referralCode) {
        Referral_Code = referralCode;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    public boolean isReferral_applicable_status() {
        return referral_applicable_status;
    }

    public void setReferral_applicable_status(boolean referral_applicable_status) {
        this.referral_applicable_status = referral_applicable_status;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMinBalance() {
        return minBalance;
    }

    public void setMinBalance(String minBalance) {
        this.minBalance = minBalance;
    }
}
