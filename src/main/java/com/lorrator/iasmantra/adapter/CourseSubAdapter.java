/*
 * Binds a list of sub-course cards, each showing a name, duration, price and extra price text. It
 * opens CourseOverviewActivity when either the card or its button is tapped. Both taps build the
 * same intent: the chosen course's id, name, description, prices and image, plus the category
 * price, category name and id fixed at construction. The row's position is resolved at tap time
 * through getAdapterPosition, so the extras always come from the row's current list entry.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.Course.CourseOverviewActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.CourseModel.SubCourseModel.SubCourseCardDataModal;

import java.util.List;

public class CourseSubAdapter extends RecyclerView.Adapter<CourseSubAdapter.CourseSubAdapterViewHolder> {
    Context context;
    List<SubCourseCardDataModal> subCourseCardDataModals;
    int id;
    /**
     * Stored once and passed unchanged, together with cat_name and id, into every intent this
     * adapter starts.
     */
    String cat_Price;
    String cat_name;
    public CourseSubAdapter(Context context,List<SubCourseCardDataModal> subCourseCardDataModals,String cat_Price,String cat_name,int id){
        this.context=context;
        this.subCourseCardDataModals=subCourseCardDataModals;
        this.cat_Price=cat_Price;
        this.cat_name=cat_name;
        this.id=id;
    }



    @NonNull
    @Override
    public CourseSubAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.course_sub_cat_element,parent,false);
        return new CourseSubAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseSubAdapterViewHolder holder, int position) {
        holder.textView3.setText(subCourseCardDataModals.get(position).getCourseName());
        holder.course_duration.setText(subCourseCardDataModals.get(position).getCourseDuration());
        // The price text is shown with " /-" appended. The raw price, without the suffix, is what
        // goes into the intent.
        holder.course_price.setText(subCourseCardDataModals.get(position).getCoursePrice()+" /-");
        holder.course_price_extra.setText(subCourseCardDataModals.get(position).getCoursePriceExtra());

    }

    @Override
    public int getItemCount() {
        return subCourseCardDataModals.size();
    }

    public class CourseSubAdapterViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout course_card_lay;
        TextView textView3;
        TextView course_duration;
        TextView course_price;
        TextView course_price_extra;
        Button button;

        public CourseSubAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            course_card_lay=itemView.findViewById(R.id.course_card_lay);
            textView3=itemView.findViewById(R.id.textView3);
            course_duration=itemView.findViewById(R.id.course_duration);
            course_price=itemView.findViewById(R.id.course_price);
            course_price_extra=itemView.findViewById(R.id.course_price_extra);

            // Tapping the card and tapping the button lead to the same destination with identical
            // extras, so a change to one listener has to be made in the other as well.
            course_card_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, CourseOverviewActivity.class);
                    // The position is read when the tap happens, not when the row is bound, so
                    // recycled view holders send the data of the course they currently show.
                    intent.putExtra("course_id",subCourseCardDataModals.get(getAdapterPosition()).getId());
                    intent.putExtra("course_title",subCourseCardDataModals.get(getAdapterPosition()).getCourseName());
                    intent.putExtra("course_desc",subCourseCardDataModals.get(getAdapterPosition()).getCourseDescription());
                    intent.putExtra("course_price",subCourseCardDataModals.get(getAdapterPosition()).getCoursePrice());
                    intent.putExtra("course_price_extra",subCourseCardDataModals.get(getAdapterPosition()).getCoursePriceExtra());
                    intent.putExtra("course_img",subCourseCardDataModals.get(getAdapterPosition()).getCourseImage());
                    intent.putExtra("cat_Price",cat_Price);
                    intent.putExtra("cat_name",cat_name);
                    intent.putExtra("id",id);
                    context.startActivity(intent);
                }
            });

            button=itemView.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, CourseOverviewActivity.class);
                    intent.putExtra("course_id",subCourseCardDataModals.get(getAdapterPosition()).getId());
                    intent.putExtra("course_title",subCourseCardDataModals.get(getAdapterPosition()).getCourseName());
                    intent.putExtra("course_desc",subCourseCardDataModals.get(getAdapterPosition()).getCourseDescription());
                    intent.putExtra("course_price",subCourseCardDataModals.get(getAdapterPosition()).getCoursePrice());
                    intent.putExtra("course_price_extra",subCourseCardDataModals.get(getAdapterPosition()).getCoursePriceExtra());
                    intent.putExtra("course_img",subCourseCardDataModals.get(getAdapterPosition()).getCourseImage());
                    intent.putExtra("cat_Price",cat_Price);
                    intent.putExtra("cat_name",cat_name);
                    intent.putExtra("id",id);
                    context.startActivity(intent);
                }
            });
        }
    }
}
