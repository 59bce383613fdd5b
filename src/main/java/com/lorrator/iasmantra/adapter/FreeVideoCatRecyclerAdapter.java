/*
 * Shows free video course categories as image cards, and a tap opens that category's video list.
 * Each card loads its image with Glide from the media base plus the category's image path and
 * shows the category name. Every card is given one entrance animation, loaded once in the
 * constructor. A tap passes the category id and name to FreeVideosActivity under the keys "id" and
 * "cat_name".
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.FreeVideos.FreeVideosActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.FreeCourseModel.FreeCourseCategoryDataModel;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.List;

public class FreeVideoCatRecyclerAdapter extends RecyclerView.Adapter<FreeVideoCatRecyclerAdapter._ViewHolder> {

    private List<FreeCourseCategoryDataModel> mData;
    Context mContext;
    /**
     * Loaded once and set on every bound card, not reloaded for each row.
     */
    Animation animation;
    Constants constants;

    public FreeVideoCatRecyclerAdapter(Context context, List<FreeCourseCategoryDataModel> mData) {
        this.mContext = context;
        this.mData = mData;
        animation = AnimationUtils.loadAnimation(mContext, R.anim.frombottomtop);
        constants = new Constants();
    }

    @Override
    public _ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.free_video_item_card, parent, false);
        return new _ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(_ViewHolder holder, int position) {
        // mItem keeps the bound model on the holder and is replaced at each bind. The click
        // handler reads from the list instead.
        holder.mItem = mData.get(position);
        // The tag stores the holder's adapter position as seen at bind time, for any code that
        // reads it back from the view.
        holder.itemView.setTag(holder.getAdapterPosition());
        Glide.with(mContext)
                .load(constants.getMEDIA_BASE() + mData.get(position).getCourseImage())
                .into(holder.imageView);
        holder.course.setText(mData.get(position).getCourseCategory());
        holder.card_item.setAnimation(animation);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the model's id. RecyclerView uses them as stable ids only if
        // setHasStableIds(true) is called on this adapter.
        return mData.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // This only delegates to the base class, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class _ViewHolder extends RecyclerView.ViewHolder {
        CardView card_item;
        ImageView imageView;
        TextView course;
        public FreeCourseCategoryDataModel mItem;

        public _ViewHolder(View itemView) {
            super(itemView);
            card_item = itemView.findViewById(R.id.card_item);
            imageView = itemView.findViewById(R.id.card_view_image);
            course = itemView.findViewById(R.id.stag_item_course);

            card_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FreeVideosActivity.class);
                    // The id and name are looked up in the list at click time, by the holder's
                    // current position.
                    intent.putExtra("id", mData.get(getAdapterPosition()).getId());
                    intent.putExtra("cat_name", mData.get(getAdapterPosition()).getCourseCategory());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
