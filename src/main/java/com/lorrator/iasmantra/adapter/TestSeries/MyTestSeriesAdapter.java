/*
 * Binds a list of purchased test series to RecyclerView rows, showing each title and opening
 * TestSeriesElementActivity for the tapped row. The adapter keeps the caller's list by reference,
 * so item count and contents are read from it directly. Each view holder's click listener reads
 * that same list at the holder's current adapter position and forwards the item's getT() value as
 * the "id" extra.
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
import com.lorrator.iasmantra.Activities.TestSeries.MyTestSeries.TestSeriesElementActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesPurchasedDataModel;

import java.util.List;

public class MyTestSeriesAdapter extends RecyclerView.Adapter<MyTestSeriesAdapter.MyTestSeriesAdapterViewHolder> {
    Context context;
    List<TestSeriesPurchasedDataModel> testSeriesPurchasedDataModels;
    /**
     * Scratch field reassigned on every bind, so it holds the most recently bound item, not the
     * clicked one.
     */
    TestSeriesPurchasedDataModel testSeriesPurchasedDataModelClass;

    public MyTestSeriesAdapter(Context context, List<TestSeriesPurchasedDataModel> testSeriesPurchasedDataModels){
        this.context = context;
        this.testSeriesPurchasedDataModels = testSeriesPurchasedDataModels;
    }

    @NonNull
    @Override
    public MyTestSeriesAdapter.MyTestSeriesAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_testseries_element, parent, false);
        return new MyTestSeriesAdapter.MyTestSeriesAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTestSeriesAdapter.MyTestSeriesAdapterViewHolder holder, int position) {
        // Only the title is bound here because the click target is wired once in the holder
        // constructor, not on every bind.
        testSeriesPurchasedDataModelClass = testSeriesPurchasedDataModels.get(position);
        holder.course_title.setText(testSeriesPurchasedDataModelClass.getTestSeriesTitle());
    }

    @Override
    public int getItemCount() {
        return testSeriesPurchasedDataModels.size();
    }

    public class MyTestSeriesAdapterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout test_card_lay;
        LottieAnimationView animationView1;
        TextView course_title;

        public MyTestSeriesAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            test_card_lay = itemView.findViewById(R.id.test_card_lay);
            animationView1 = itemView.findViewById(R.id.animation_view1);
            course_title = itemView.findViewById(R.id.course_title);
            // The listener is attached once per holder and looks up the item at click time via
            // getAdapterPosition(), so a recycled holder opens the row it currently shows.
            test_card_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TestSeriesElementActivity.class);
                    // The extra key is "id" but its value is the item's getT(), not a getter named
                    // for an id.
                    intent.putExtra("id", testSeriesPurchasedDataModels.get(getAdapterPosition()).getT());
                    context.startActivity(intent);
                }
            });
        }
    }
}
