/*
 * Fills notification rows from a list of models: title and date as plain text, and the description
 * parsed as HTML. The parsing call depends on the platform version. Links in the description are
 * made tappable. Nothing is cached, so every bind reads its model fresh from the list.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.NotificationModel.NotificationDataModel;

import java.util.List;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.NotificationRecyclerAdapterViewHolder> {

    Context context;
    /**
     * The caller's list is read directly on each bind and count, so changes need an adapter
     * notification to show.
     */
    List<NotificationDataModel> notificationDataModels;

    public NotificationRecyclerAdapter(Context context,List<NotificationDataModel> notificationDataModels) {

        this.context=context;
        this.notificationDataModels=notificationDataModels;

    }

    @NonNull
    @Override
    public NotificationRecyclerAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_element,parent,false);
        return new NotificationRecyclerAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationRecyclerAdapterViewHolder holder, int position) {

        holder.title.setText(notificationDataModels.get(position).getTitle());
        holder.date.setText(notificationDataModels.get(position).getDate());

        // From API 24 the two-argument fromHtml with FROM_HTML_MODE_COMPACT is used. Older devices
        // only have the one-argument form, which uses legacy spacing between blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.desc.setText(Html.fromHtml((notificationDataModels.get(position).getDescription()), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.desc.setText(Html.fromHtml((notificationDataModels.get(position).getDescription())));
        }



        // Without LinkMovementMethod, link spans from the HTML render but do not respond to taps.
        // It is set on every bind, including recycled rows.
        holder.desc.setMovementMethod(LinkMovementMethod.getInstance());

    }



    @Override
    public int getItemCount() {
        return notificationDataModels.size();
    }

    public class NotificationRecyclerAdapterViewHolder extends RecyclerView.ViewHolder{

        /**
         * The three views are found once per holder and reused for every bind of that holder.
         */
        TextView title,desc,date;

        public NotificationRecyclerAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            title=itemView.findViewById(R.id.title);
            desc=itemView.findViewById(R.id.desc);
            date=itemView.findViewById(R.id.date);

        }
    }

}
