/*
 * Shows a list of test series with title and price and, on a tap, opens TestOverview with the
 * tapped item's details. onBindViewHolder fills the two text views from the list at the given
 * position. The listener set in each holder's constructor re-reads the list at the holder's
 * adapter position when clicked and packs id, title, description, price and image as intent
 * extras. The list is held by reference, so getItemCount returns its size at each call.
 */
package com.lorrator.iasmantra.adapter.TestSeries;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.Activities.TestSeries.TestOverview;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesDataModel;

import java.util.List;

public class TestSeriesCatAdapter extends RecyclerView.Adapter<TestSeriesCatAdapter.TestSeriesCatAdapterViewHolder> {
    Context context;
    List<TestSeriesDataModel> testSeriesDataModel;
    /**
     * Scratch field overwritten on every bind, so it only holds the last bound item and does not
     * identify a clicked row.
     */
    TestSeriesDataModel testSeriesDataModelClass;

    public TestSeriesCatAdapter(Context context, List<TestSeriesDataModel> testSeriesDataModel){
        this.context = context;
        this.testSeriesDataModel = testSeriesDataModel;
    }

    @NonNull
    @Override
    public TestSeriesCatAdapter.TestSeriesCatAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testseries_sub_cat_element, parent, false);
        return new TestSeriesCatAdapter.TestSeriesCatAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestSeriesCatAdapter.TestSeriesCatAdapterViewHolder holder, int position) {
        testSeriesDataModelClass = testSeriesDataModel.get(position);
        holder.course_title.setText(testSeriesDataModelClass.getTitle());
        // The price is turned into text by string concatenation with " /-" appended; a price of
        // 499 shows as "499 /-".
        holder.course_price.setText(testSeriesDataModelClass.getTestSeriesPrice() + " /-");
    }

    @Override
    public int getItemCount() {
        return testSeriesDataModel.size();
    }

    public class TestSeriesCatAdapterViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout test_card_lay;
        LottieAnimationView animationView1;
        TextView course_title;
        TextView course_price;

        public TestSeriesCatAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            test_card_lay = itemView.findViewById(R.id.test_card_lay);
            animationView1 = itemView.findViewById(R.id.animation_view1);
            course_title = itemView.findViewById(R.id.course_title);
            course_price = itemView.findViewById(R.id.course_price);
            // Wired once per holder instead of in onBindViewHolder, so the row's data is found at
            // click time through getAdapterPosition().
            test_card_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TestOverview.class);
                    // getAdapterPosition() is called again for each extra, so all five values come
                    // from the same list entry only while the list does not change during the
                    // click.
                    intent.putExtra("id", testSeriesDataModel.get(getAdapterPosition()).getId());
                    intent.putExtra("title", testSeriesDataModel.get(getAdapterPosition()).getTitle());
                    intent.putExtra("desc", testSeriesDataModel.get(getAdapterPosition()).getDescription());
                    intent.putExtra("price", testSeriesDataModel.get(getAdapterPosition()).getTestSeriesPrice());
                    intent.putExtra("image", testSeriesDataModel.get(getAdapterPosition()).getTestSeriesImage());
                    context.startActivity(intent);
                }
            });
        }
    }
}
