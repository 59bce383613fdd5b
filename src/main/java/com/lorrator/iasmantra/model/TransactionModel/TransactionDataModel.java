/*
 * One payment attempt: what was bought, whether the payment went through, its date, the
 * transaction id and the amount (both text, handed on as String extras).
 */
package com.lorrator.iasmantra.model.TransactionModel;

public class TransactionDataModel {
    private String purchase_name;
    private boolean transaction_status;
    private String transaction_date;
    private String transaction_id;
    private String amount;

    public TransactionDataModel(String purchase_name, boolean transaction_status, String transaction_date, String transaction_id, String amount) {
        this.purchase_name = purchase_name;
        this.transaction_status = transaction_status;
        this.transaction_date = transaction_date;
        this.transaction_id = transaction_id;
        this.amount = amount;
    }

    public String getPurchase_name() {
        return purchase_name;
    }

    public boolean isTransaction_status() {
        return transaction_status;
    }

    public String getTransaction_date() {
        return transaction_date;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getAmount() {
        return amount;
    }
}
