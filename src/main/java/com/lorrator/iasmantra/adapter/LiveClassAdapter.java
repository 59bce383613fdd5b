/*
 * Lists live classes by name, and a tap opens LiveClassOverview with that class's details. The
 * player URL, license URL and category id come from the constructor and are the same for every
 * row. Per-row data comes from the model at the holder's current adapter position: description,
 * title, class URL, image, status and time. Each tap first calls Utilities.captureActivity with
 * the category id and then starts the overview screen.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.MyCourse.LiveClass.LiveClassOverview;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.MyCourseModel.LiveClass.LiveClassDataModel;
import com.lorrator.iasmantra.utils.Utilities;

import java.util.List;

public class LiveClassAdapter extends RecyclerView.Adapter<LiveClassAdapter.LiveClassAdapterAdpterViewHolder> {
    Context context;
    /**
     * Shared by all rows and forwarded unchanged in the intent on every click.
     */
    String playerUrl, license_url;
    List<LiveClassDataModel> liveClassDataModels;
    /**
     * Category id passed to Utilities.captureActivity on each tap. It is never shown in the row.
     */
    int cat_id;

    public LiveClassAdapter(Context context, List<LiveClassDataModel> liveClassDataModels, String playerUrl, int cat_id, String license_url) {
        this.context = context;
        this.liveClassDataModels = liveClassDataModels;
        this.playerUrl = playerUrl;
        this.cat_id = cat_id;
        this.license_url = license_url;
    }

    @NonNull
    @Override
    public LiveClassAdapter.LiveClassAdapterAdpterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.course_live_rec_element, parent, false);
        return new LiveClassAdapterAdpterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveClassAdapter.LiveClassAdapterAdpterViewHolder holder, int position) {
        // Only the class name is bound. The other fields are read when the row is clicked.
        holder.live_title.setText(liveClassDataModels.get(position).getClassName());
    }

    @Override
    public int getItemCount() {
        return liveClassDataModels.size();
    }

    public class LiveClassAdapterAdpterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout live_class_lay;
        TextView live_title;

        public LiveClassAdapterAdpterViewHolder(@NonNull View itemView) {
            super(itemView);
            live_class_lay = itemView.findViewById(R.id.live_class_lay);
            live_title = itemView.findViewById(R.id.live_title);
            live_class_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the intent is built, so it happens on every tap, ahead of
                    // starting the activity.
                    Utilities.captureActivity(context, cat_id);
                    Intent intent = new Intent(context, LiveClassOverview.class);
                    intent.putExtra("class_desc", liveClassDataModels.get(getAdapterPosition()).getClassDescription());
                    intent.putExtra("class_title", liveClassDataModels.get(getAdapterPosition()).getClassName());
                    intent.putExtra("class_url", liveClassDataModels.get(getAdapterPosition()).getClassUrl());
                    intent.putExtra("image_url", liveClassDataModels.get(getAdapterPosition()).getImage());
                    intent.putExtra("class_status", liveClassDataModels.get(getAdapterPosition()).getClassStatus());
                    intent.putExtra("class_time", liveClassDataModels.get(getAdapterPosition()).getClassTime());
                    // The two adapter-wide values go under "playerUrl" and "license_url", next to
                    // the six per-class extras above.
                    intent.putExtra("playerUrl", playerUrl);
                    intent.putExtra("license_url", license_url);
                    context.startActivity(intent);

                }
            });
        }
    }
}
