/*
 * Shows essay and issue entries as cards with a date, a title and an HTML-rendered description,
 * and opens a detail screen when a card is tapped. The adapter keeps the caller's context and
 * list. onCreateViewHolder inflates one card per row, and onBindViewHolder fills its three text
 * views from the entry at that position. The holder's click listener reads the entry at the
 * holder's current adapter position and passes its date, title, description and image to
 * EssaysIssuesOverviewActivity as intent extras. The list is read in place, so after the caller
 * changes it, RecyclerView needs a notify call before the rows match.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.EssaysIssues.EssaysIssuesOverviewActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.EssaysIssuesModel.EssaysIssuesModelData;

import java.util.List;

public class EssaysIssuesAdapter extends RecyclerView.Adapter<EssaysIssuesAdapter.CurrentAffairsAdapterViewHolder> {

    Context context;
    List<EssaysIssuesModelData> essaysIssuesModelData;

    public EssaysIssuesAdapter(Context context, List<EssaysIssuesModelData> essaysIssuesModelData) {
        this.context = context;
        this.essaysIssuesModelData = essaysIssuesModelData;
    }

    @NonNull
    @Override
    public CurrentAffairsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.essays_issues_rec_element, parent, false);
        return new CurrentAffairsAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrentAffairsAdapterViewHolder holder, int position) {
        // The row reads from the shared list by position, so position has to fall between 0 and
        // size minus one, as reported by getItemCount.
        holder.date.setText(essaysIssuesModelData.get(position).getDate());
        holder.title.setText(essaysIssuesModelData.get(position).getTitle());

        // FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices use the one-argument
        // fromHtml overload, which is deprecated on newer versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.desc.setText(Html.fromHtml(essaysIssuesModelData.get(position).getDesc(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.desc.setText(Html.fromHtml(essaysIssuesModelData.get(position).getDesc()));
        }
    }

    @Override
    public int getItemCount() {
        return essaysIssuesModelData.size();
    }

    public class CurrentAffairsAdapterViewHolder extends RecyclerView.ViewHolder {
        CardView card_current_affairs_id;
        TextView date, title, desc;

        public CurrentAffairsAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            card_current_affairs_id = itemView.findViewById(R.id.card_essays_issues_id);

            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);

            card_current_affairs_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EssaysIssuesOverviewActivity.class);
                    // The position is read when the card is clicked rather than captured at bind
                    // time, so a recycled holder opens the entry it shows now. The keys "date",
                    // "title", "desc" and "img" must match what the receiving activity reads.
                    intent.putExtra("date", essaysIssuesModelData.get(getAdapterPosition()).getDate());
                    intent.putExtra("title", essaysIssuesModelData.get(getAdapterPosition()).getTitle());
                    intent.putExtra("desc", essaysIssuesModelData.get(getAdapterPosition()).getDesc());
                    intent.putExtra("img", essaysIssuesModelData.get(getAdapterPosition()).getImage());
                    context.startActivity(intent);
                }
            });
        }
    }
}
