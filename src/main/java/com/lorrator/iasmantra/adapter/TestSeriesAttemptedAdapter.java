/*
 * Lists tests the user has already attempted, one row each with the test title, obtained marks and
 * date. The title and test id come from a nested model inside each attempted entry, while the
 * order id, marks and date come from the entry itself. Tapping a row's result area opens
 * ResultActivity with the order id and test id. The list is kept by reference, not copied.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.ResultActivity;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesAttemptedModel;

import java.util.List;

public class TestSeriesAttemptedAdapter extends RecyclerView.Adapter<TestSeriesAttemptedAdapter.TestSeriesAttemptedAdapterViewHolder> {
    Context context;
    List<TestSeriesAttemptedModel> testSeriesAttemptedModels;

    public TestSeriesAttemptedAdapter(Context context, List<TestSeriesAttemptedModel> testSeriesAttemptedModels){
        this.context = context;
        this.testSeriesAttemptedModels = testSeriesAttemptedModels;
    }

    @NonNull
    @Override
    public TestSeriesAttemptedAdapter.TestSeriesAttemptedAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // adds the row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_test_series_result_element, parent, false);

        return new TestSeriesAttemptedAdapter.TestSeriesAttemptedAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestSeriesAttemptedAdapter.TestSeriesAttemptedAdapterViewHolder holder, int position) {
        // Title is read through the nested attempted-data model, the same object whose id is sent
        // as "tid" on click.
        holder.test_title.setText(testSeriesAttemptedModels.get(position).getTestSeriesAttemptedDataModel().getTitle());
        holder.obtained_marks.setText(testSeriesAttemptedModels.get(position).getObtained_marks());
        // String.valueOf turns the date into text whatever type the getter returns.
        holder.date.setText(String.valueOf(testSeriesAttemptedModels.get(position).getDate()));
    }

    @Override
    public int getItemCount() {
        return testSeriesAttemptedModels.size();
    }

    public class TestSeriesAttemptedAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView test_title;
        TextView obtained_marks;
        TextView date;
        LinearLayout show_result_lay;

        public TestSeriesAttemptedAdapterViewHolder(@NonNull View view) {
            super(view);
            test_title = view.findViewById(R.id.test_title);
            obtained_marks = view.findViewById(R.id.obtained_marks);
            date = view.findViewById(R.id.date);

            show_result_lay = view.findViewById(R.id.show_result_lay);

            // Set once when the holder is made; the row is resolved with getAdapterPosition() at
            // click time because the holder is reused for other positions.
            show_result_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ResultActivity.class);
                    // ResultActivity receives two extras under the keys "orderId" and "tid"; those
                    // keys must match what that screen reads.
                    intent.putExtra("orderId",testSeriesAttemptedModels.get(getAdapterPosition()).getOrderId());
                    intent.putExtra("tid",testSeriesAttemptedModels.get(getAdapterPosition()).getTestSeriesAttemptedDataModel().getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
