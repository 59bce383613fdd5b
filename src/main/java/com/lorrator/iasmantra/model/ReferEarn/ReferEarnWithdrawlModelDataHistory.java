/*
 * One withdrawal record. It holds an amount, a boolean Mode, a date, both phone/email and bank
 * payout fields (paytm_phone_no, email, name_of_bank_user, bank_name, account_no, IFSC), and
 * payment_status, remark and user. Every field except Mode is a String, so the amount and date
 * arrive as text and are never parsed or checked here. The constructor takes twelve values in
 * declaration order, and setters replace single fields.
 */
package com.lorrator.iasmantra.model.ReferEarn;

public class ReferEarnWithdrawlModelDataHistory {
    /**
     * withdrawl_amount is text, so any sum or comparison needs a parse first, and that parse
     * throws on non-numeric text.
     */
    String withdrawl_amount;
    /**
     * Mode has only two values, and nothing ties it to which payout fields are filled, so those
     * fields may be null or set in any combination.
     */
    boolean Mode;
    String date,paytm_phone_no,email,name_of_bank_user,bank_name,account_no,IFSC,payment_status,remark,user;

    /**
     * Eleven of the twelve parameters are Strings, so swapping neighbours such as bank_name and
     * account_no still compiles but stores the values in the wrong fields.
     */
    public ReferEarnWithdrawlModelDataHistory(String withdrawl_amount, boolean mode, String date, String paytm_phone_no, String email, String name_of_bank_user, String bank_name, String account_no, String IFSC, String payment_status, String remark, String user) {
        this.withdrawl_amount = withdrawl_amount;
        Mode = mode;
        this.date = date;
        this.paytm_phone_no = paytm_phone_no;
        this.email = email;
        this.name_of_bank_user = name_of_bank_user;
        this.bank_name = bank_name;
        this.account_no = account_no;
        this.IFSC = IFSC;
        this.payment_status = payment_status;
        this.remark = remark;
        this.user = user;
    }

    public String getWithdrawl_amount() {
        return withdrawl_amount;
    }

    public void setWithdrawl_amount(String withdrawl_amount) {
        this.withdrawl_amount = withdrawl_amount;
    }

    public boolean isMode() {
        return Mode;
    }

    public void setMode(boolean mode) {
        Mode = mode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaytm_phone_no() {
        return paytm_phone_no;
    }

    public void setPaytm_phone_no(String paytm_phone_no) {
        this.paytm_phone_no = paytm_phone_no;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName_of_bank_user() {
        return name_of_bank_user;
    }

    public void setName_of_bank_user(String name_of_bank_user) {
        this.name_of_bank_user = name_of_bank_user;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getIFSC() {
        return IFSC;
    }

    public void setIFSC(String IFSC) {
        this.IFSC = IFSC;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
