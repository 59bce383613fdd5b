/*
 * Binds a list of referral earning history entries to rows, each showing the date, the amount
 * earned, the email the earning came through, and the wallet balance before and after it.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.ReferEarn.ReferEarnHistoryDataModel;

import java.util.List;

public class ReferEarningHistoryAdapter extends RecyclerView.Adapter<ReferEarningHistoryAdapter.ReferEarningHistoryAdapterViewHolder>{
    Context context;
    List<ReferEarnHistoryDataModel> referEarnHistoryDataModels;

    public ReferEarningHistoryAdapter(Context context, List<ReferEarnHistoryDataModel> referEarnHistoryDataModels) {
        this.context = context;
        this.referEarnHistoryDataModels = referEarnHistoryDataModels;
    }

    @Override
    public ReferEarningHistoryAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row uses refer_earning_history_element and is attached by the RecyclerView, not by
        // the inflater.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refer_earning_history_element, viewGroup, false);
        return new ReferEarningHistoryAdapter.ReferEarningHistoryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferEarningHistoryAdapterViewHolder referEarningHistoryAdapterViewHolder, int i) {
        referEarningHistoryAdapterViewHolder.date.setText(referEarnHistoryDataModels.get(i).getDate());
        // Amounts are wrapped as rupee text, e.g. an amount of 150 shows as "₹ 150 /-"; the two
        // balance lines below use the same pattern.
        referEarningHistoryAdapterViewHolder.amt.setText("₹ "+referEarnHistoryDataModels.get(i).getAmount()+" /-");
        referEarningHistoryAdapterViewHolder.email.setText(referEarnHistoryDataModels.get(i).getThrough_email());
        referEarningHistoryAdapterViewHolder.old_balance.setText("₹ "+referEarnHistoryDataModels.get(i).getPrevious_balance()+" /-");
        referEarningHistoryAdapterViewHolder.new_balance.setText("₹ "+referEarnHistoryDataModels.get(i).getNew_balance()+" /-");
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list given to the constructor; this adapter never adds to
        // or removes from it.
        return referEarnHistoryDataModels.size();
    }

    public class ReferEarningHistoryAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView date,amt,email,old_balance,new_balance;
        /**
         * Looks up the five text views once per inflated row so binding only has to set their
         * text.
         */
        public ReferEarningHistoryAdapterViewHolder(View view) {
            super(view);
            email = view.findViewById(R.id.email);
            amt = view.findViewById(R.id.amt);
            date = view.findViewById(R.id.date);
            old_balance = view.findViewById(R.id.old_balance);
            new_balance = view.findViewById(R.id.new_balance);
        }
    }
}
