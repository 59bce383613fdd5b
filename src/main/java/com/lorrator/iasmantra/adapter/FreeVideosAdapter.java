/*
 * Shows free videos as cards with a thumbnail and a title, and starts YoutubePlayerActivity for
 * the tapped one. Thumbnails load with Glide from the media base plus each item's thumbnail path.
 * Binding fills only the image and the title. A tap reads the item at the holder's current adapter
 * position and passes its url field as the "video_id" extra.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.FreeVideos.YoutubePlayerActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.FreeVideosModel.FreeVideosDataModel;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.List;

public class FreeVideosAdapter extends RecyclerView.Adapter<FreeVideosAdapter.FreeVideosAdapterViewHolder> {
    Context context;

    List<FreeVideosDataModel> freeVideosDataModels;
    /**
     * Holds only the most recently bound item and is overwritten on every bind. The click handler
     * reads from the list, not from this field.
     */
    FreeVideosDataModel freeVideosDataModelClass;
    Constants constants;

    public FreeVideosAdapter(Context context, List<FreeVideosDataModel> freeVideosDataModels) {
        this.context = context;
        this.freeVideosDataModels = freeVideosDataModels;
        constants = new Constants();
    }

    @NonNull
    @Override
    public FreeVideosAdapter.FreeVideosAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.youtube_card_element, parent, false);
        return new FreeVideosAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeVideosAdapter.FreeVideosAdapterViewHolder holder, int position) {
        freeVideosDataModelClass = freeVideosDataModels.get(position);
        // Example: a media base "B/" and a thumbnail "t.jpg" make Glide load "B/t.jpg" into the
        // row's image view.
        Glide.with(context).load(constants.getMEDIA_BASE() + freeVideosDataModelClass.getThumbnail()).into(holder.img);
        holder.title.setText(freeVideosDataModelClass.getTitle());
    }

    @Override
    public int getItemCount() {
        return freeVideosDataModels.size();
    }

    public class FreeVideosAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;
        RelativeLayout you_card_lay;

        public FreeVideosAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            you_card_lay = itemView.findViewById(R.id.you_card_lay);
            title = itemView.findViewById(R.id.title);
            img = itemView.findViewById(R.id.img);

            you_card_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, YoutubePlayerActivity.class);
                    // The model's url value is sent under the key "video_id", so the player screen
                    // receives it by that name.
                    intent.putExtra("video_id", freeVideosDataModels.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }
}
