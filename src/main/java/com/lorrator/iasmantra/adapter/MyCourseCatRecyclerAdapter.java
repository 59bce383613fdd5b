/*
 * Shows the user's course categories as image cards and opens a category's course list when a card
 * is tapped. The constructor loads one entry animation and creates one Constants object, and every
 * bind reuses both. Each bind gets a card image URL by joining the base string from Constants with
 * the category's image path, and Glide loads it. The view holder adds the click listener once,
 * when the holder is created. That listener reads the row from mData at click time, so it always
 * uses the list as it is when the tap happens.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.MyCourse.MyCourseSubActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.CourseModel.OurCourseCardDataModel;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyCourseCatRecyclerAdapter extends RecyclerView.Adapter<MyCourseCatRecyclerAdapter.CourseCatViewHolder> {


    /**
     * The Context inflates layouts, drives Glide, reads resources and starts the next activity, so
     * it must be able to start activities.
     */
    Context mContext;
    /**
     * The caller's list is kept as is. Binding, counting and item ids all read it directly, so
     * later changes show only once the adapter is told about them.
     */
    private List<OurCourseCardDataModel> mData;
    Animation animation;
    Constants constants;

    public MyCourseCatRecyclerAdapter(Context mContext,List<OurCourseCardDataModel> mData) {
        this.mContext = mContext;
        this.mData=mData;
        // One Animation instance is loaded here and handed to every card at bind time, so all
        // cards share the same animation object.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.frombottomtop);
        constants=new Constants();

    }

    @NonNull
    @Override
    public CourseCatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.home_item_card,viewGroup,false);
        return new MyCourseCatRecyclerAdapter.CourseCatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseCatViewHolder courseViewHolder, int position) {
        // Keeps the bound model on the holder. The click listener does not use it; it reads mData
        // at the adapter position instead.
        courseViewHolder.mItem = mData.get(position);
        int adapterPosition = courseViewHolder.getAdapterPosition();
        // The tag holds the position the holder had at bind time. It is not updated if rows move
        // later without being bound again.
        courseViewHolder.itemView.setTag(adapterPosition);

        // The URL is plain concatenation: base string followed by the category image path, with no
        // separator added here.
        Glide.with(mContext)
                .load(constants.getMEDIA_BASE()+mData.get(position).getCourseCategoryImage())
                .into(courseViewHolder.imageView);

        courseViewHolder.course.setText(mData.get(position).getCourseCategoryName());

        // Sets the shared animation on the card each time it is bound, including when a recycled
        // card is bound again.
        courseViewHolder.card_item.setAnimation(animation);
    }




    /**
     * Converts a dimension resource to pixels and casts to int, which drops the fraction: 27.5
     * becomes 27.
     */
    public int getDimensionValuePixels(int dimenResId) {
        return (int) mContext.getResources().getDimension(dimenResId);
    }

    /**
     * Adds 0.5 before the cast, which rounds to the nearest pixel for positive input. For example,
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public long getItemId(int position) { return mData.get(position).getId(); }

    /**
     * Delegates to the default, so every row uses the one home_item_card layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }




    public class CourseCatViewHolder extends RecyclerView.ViewHolder {

        public OurCourseCardDataModel mItem;

        CardView card_item;
        ImageView imageView;
        TextView course;

        public CourseCatViewHolder(@NonNull View itemView) {
            super(itemView);

            card_item = itemView.findViewById(R.id.card_item);
            imageView = itemView.findViewById(R.id.card_view_image);
            course = itemView.findViewById(R.id.stag_item_course);

            card_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category id and name go to MyCourseSubActivity under the keys "id" and
                    // "cat_name". They are looked up at the holder's current adapter position when
                    // the tap happens.
                    Intent intent = new Intent(mContext, MyCourseSubActivity.class);
                    intent.putExtra("id", mData.get(getAdapterPosition()).getId());
                    intent.putExtra("cat_name",mData.get(getAdapterPosition()).getCourseCategoryName());
                    mContext.startActivity(intent);

                }
            });

        }


    }

}
