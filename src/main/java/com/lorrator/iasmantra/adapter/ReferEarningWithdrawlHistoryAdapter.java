/*
 * Shows the history of referral wallet withdrawals, one row per entry, with the payout method,
 * destination, amount, date and remark. The row switches between a Paytm form (phone number only)
 * and a bank form (account number, bank name, IFSC and holder name) based on the entry's mode
 * flag, and the icon and colours follow the payment status. A remark marking a course purchase
 * overrides the method and destination text. New entries can be pushed to the top of the list
 * after it is shown.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnWithdrawlModelDataHistory;

import java.util.List;

public class ReferEarningWithdrawlHistoryAdapter extends RecyclerView.Adapter<ReferEarningWithdrawlHistoryAdapter.ReferEarningWithdrawlHistoryAdapterViewHolder>{
    /**
     * The same list the caller passed in; addExtraData inserts into it directly.
     */
    List<ReferEarnWithdrawlModelDataHistory> referEarnWithdrawlModelDataHistories;
    Context context;
    public ReferEarningWithdrawlHistoryAdapter(Context context,List<ReferEarnWithdrawlModelDataHistory> referEarnWithdrawlModelDataHistories) {
        this.referEarnWithdrawlModelDataHistories = referEarnWithdrawlModelDataHistories;
        this.context = context;
    }

    @Override
    public ReferEarningWithdrawlHistoryAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refer_earn_withdraw_history_element, viewGroup, false);
        return new ReferEarningWithdrawlHistoryAdapter.ReferEarningWithdrawlHistoryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferEarningWithdrawlHistoryAdapterViewHolder referEarningWithdrawlHistoryAdapterViewHolder, int i) {
        // A true mode means Paytm: the phone number fills the destination line and the bank name
        // and IFSC block are hidden; false means a bank account, and the bank fields are shown and
        // filled.
        if (referEarnWithdrawlModelDataHistories.get(i).isMode()){
            referEarningWithdrawlHistoryAdapterViewHolder.acc_or_pay_mob.setText(referEarnWithdrawlModelDataHistories.get(i).getPaytm_phone_no());
            referEarningWithdrawlHistoryAdapterViewHolder.bank_name.setVisibility(View.GONE);
            referEarningWithdrawlHistoryAdapterViewHolder.method.setText("PAYTM");
            referEarningWithdrawlHistoryAdapterViewHolder.ifsc_lay.setVisibility(View.GONE);
        } else {
            referEarningWithdrawlHistoryAdapterViewHolder.acc_or_pay_mob.setText(referEarnWithdrawlModelDataHistories.get(i).getAccount_no());
            referEarningWithdrawlHistoryAdapterViewHolder.bank_name.setVisibility(View.VISIBLE);
            referEarningWithdrawlHistoryAdapterViewHolder.bank_name.setText(referEarnWithdrawlModelDataHistories.get(i).getBank_name());
            referEarningWithdrawlHistoryAdapterViewHolder.method.setText("Bank Account");
            referEarningWithdrawlHistoryAdapterViewHolder.ifsc_lay.setVisibility(View.VISIBLE);
            referEarningWithdrawlHistoryAdapterViewHolder.ifsc_code.setText(referEarnWithdrawlModelDataHistories.get(i).getIFSC());
            referEarningWithdrawlHistoryAdapterViewHolder.name.setText(referEarnWithdrawlModelDataHistories.get(i).getName_of_bank_user());
        }
        // Remark, amount and date are set for every row whichever payout method it uses; the
        // amount uses the same pattern, e.g. 150 shows as "₹ 150 /-".
        referEarningWithdrawlHistoryAdapterViewHolder.remark.setText(referEarnWithdrawlModelDataHistories.get(i).getRemark());
        referEarningWithdrawlHistoryAdapterViewHolder.amt.setText("₹ "+referEarnWithdrawlModelDataHistories.get(i).getWithdrawl_amount()+" /-");
        referEarningWithdrawlHistoryAdapterViewHolder.date.setText(referEarnWithdrawlModelDataHistories.get(i).getDate());
        // Status matching is exact and case-sensitive: "approved" is green, "pending" orange and
        // "rejected" red, each setting the wallet icon, the method label's text colour and border,
        // and the amount colour together; any other status sets none of them.
        if (referEarnWithdrawlModelDataHistories.get(i).getPayment_status().equals("approved")){
            referEarningWithdrawlHistoryAdapterViewHolder.img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wallet_green));
            referEarningWithdrawlHistoryAdapterViewHolder.method.setTextColor(ContextCompat.getColor(context,R.color.green_active));
            referEarningWithdrawlHistoryAdapterViewHolder.method.setBackground(ContextCompat.getDrawable(context,R.drawable.green_border));
            referEarningWithdrawlHistoryAdapterViewHolder.amt.setTextColor(ContextCompat.getColor(context,R.color.green_active));
        } else if (referEarnWithdrawlModelDataHistories.get(i).getPayment_status().equals("pending")){
            referEarningWithdrawlHistoryAdapterViewHolder.img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wallet_orange));
            referEarningWithdrawlHistoryAdapterViewHolder.method.setTextColor(ContextCompat.getColor(context,R.color.orange));
            referEarningWithdrawlHistoryAdapterViewHolder.method.setBackground(ContextCompat.getDrawable(context,R.drawable.orange_border));
            referEarningWithdrawlHistoryAdapterViewHolder.amt.setTextColor(ContextCompat.getColor(context,R.color.orange));
        } else if (referEarnWithdrawlModelDataHistories.get(i).getPayment_status().equals("rejected")){
            referEarningWithdrawlHistoryAdapterViewHolder.img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wallet_red));
            referEarningWithdrawlHistoryAdapterViewHolder.method.setTextColor(ContextCompat.getColor(context,R.color.red_active));
            referEarningWithdrawlHistoryAdapterViewHolder.method.setBackground(ContextCompat.getDrawable(context,R.drawable.red_border));
            referEarningWithdrawlHistoryAdapterViewHolder.amt.setTextColor(ContextCompat.getColor(context,R.color.red_active));
        }
        // Runs after the method branch so it overrides the text set there: a remark of exactly
        // "Approved for Course Purchase" relabels the row as a wallet deduction. If the remark is
        // null, equals throws and the empty catch skips this override, leaving the row as set
        // above.
        try {
            if (referEarnWithdrawlModelDataHistories.get(i).getRemark().equals("Approved for Course Purchase")) {
                referEarningWithdrawlHistoryAdapterViewHolder.acc_or_pay_mob.setText("Earnings Deduction");
                referEarningWithdrawlHistoryAdapterViewHolder.method.setText("WALLET");
            }
        }
        catch (Exception e){}
    }
    /**
     * Inserts at index 0 so the newest withdrawal appears first, then redraws the whole list; the
     * list given to the constructor must support add, or this call throws.
     */
    public void addExtraData(ReferEarnWithdrawlModelDataHistory referEarnWithdrawlModelDataHistory){
        referEarnWithdrawlModelDataHistories.add(0,referEarnWithdrawlModelDataHistory);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return referEarnWithdrawlModelDataHistories.size();
    }

    public class ReferEarningWithdrawlHistoryAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView acc_or_pay_mob,bank_name,method,amt,ifsc_code,name,remark,date;
        RelativeLayout ifsc_lay;
        /**
         * Caches every view the binder touches so binding does no lookups; ifsc_lay is only
         * toggled for visibility and never given text.
         */
        public ReferEarningWithdrawlHistoryAdapterViewHolder(View view) {
            super(view);

            img = view.findViewById(R.id.img);
            acc_or_pay_mob = view.findViewById(R.id.acc_or_pay_mob);
            bank_name = view.findViewById(R.id.bank_name);
            method = view.findViewById(R.id.method);
            amt = view.findViewById(R.id.amt);
            ifsc_code = view.findViewById(R.id.ifsc_code);
            name = view.findViewById(R.id.name);
            remark = view.findViewById(R.id.remark);
            ifsc_lay = view.findViewById(R.id.ifsc_lay);
            date = view.findViewById(R.id.date);


        }
    }
}
