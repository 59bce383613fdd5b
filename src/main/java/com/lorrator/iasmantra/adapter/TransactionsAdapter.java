/*
 * Lists past purchases with the purchased item's name, a Success or Failed status badge and the
 * transaction date. The status flag picks the badge text, background drawable and text colour
 * together. Tapping a row opens TransactionSummary with the name, amount, status text, transaction
 * id, date and the amount actually paid. The list is stored by reference, so changes need the
 * adapter's notify calls.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.Transaction.TransactionSummary;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.TransactionModel.TransactionDataModel;

import java.util.List;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionsAdapterViewHolder> {
    Context context;
    List<TransactionDataModel> transactionDataModels;

    public TransactionsAdapter(Context context, List<TransactionDataModel> transactionDataModels){
        this.context = context;
        this.transactionDataModels = transactionDataModels;
    }

    @NonNull
    @Override
    public TransactionsAdapter.TransactionsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Row is inflated against the parent for layout params but not attached, since
        // RecyclerView does that.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transactions,parent,false);

        return new TransactionsAdapter.TransactionsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionsAdapter.TransactionsAdapterViewHolder holder, int position) {
        holder.course_title.setText(transactionDataModels.get(position).getPurchase_name());
        // Each branch sets text, background and colour together; a recycled row that moved from a
        // failed to a successful item would otherwise keep part of the old styling.
        if(transactionDataModels.get(position).isTransaction_status() == false){
            holder.status.setText("Failed");
            holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.views_back));
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.red_active));
        }else{
            holder.status.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.video_views_background));
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.green_active));
            holder.status.setText("Success");
        }
        // Date is shown as the model returns it, without reformatting here.
        holder.date.setText(transactionDataModels.get(position).getTransaction_date());
    }

    @Override
    public int getItemCount() {
        return transactionDataModels.size();
    }

    public class TransactionsAdapterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout course_transaction_card;
        TextView course_title;
        TextView status;
        TextView date;

        public TransactionsAdapterViewHolder(@NonNull View view) {
            super(view);

            course_transaction_card = view.findViewById(R.id.course_transaction_card);
            course_title = view.findViewById(R.id.course_title);
            status = view.findViewById(R.id.status);
            date = view.findViewById(R.id.date);

            // Attached once per holder, so the clicked item is found with getAdapterPosition()
            // when the tap happens.
            course_transaction_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context,TransactionSummary.class);
                    intent.putExtra("course_name",transactionDataModels.get(getAdapterPosition()).getPurchase_name());
                    intent.putExtra("course_price",transactionDataModels.get(getAdapterPosition()).getAmount());
                    // Status goes to the summary as the same text the badge shows, not as the
                    // boolean.
                    intent.putExtra("course_status",transactionDataModels.get(getAdapterPosition()).isTransaction_status() ? "Success" : "Failed");
                    intent.putExtra("trans_id",transactionDataModels.get(getAdapterPosition()).getTransaction_id());
                    intent.putExtra("date",transactionDataModels.get(getAdapterPosition()).getTransaction_date());
                    // A failed transaction reports "0" as paid while course_price still carries
                    // the full amount; for example a failed 499 purchase sends price 499 and paid
                    // "0".
                    intent.putExtra("course_paid_price",transactionDataModels.get(getAdapterPosition()).isTransaction_status() ? transactionDataModels.get(getAdapterPosition()).getAmount() : "0");
                    context.startActivity(intent);
                }
            });
        }
    }
}
