/*
 * Lists the tests of a series with title, total marks, question count and duration. A row shows a
 * start control only when its item's attempt flag is true; otherwise a "no attempts" layout takes
 * its place. Tapping start opens TestInfo and passes the test's id, title, marks, duration,
 * description and question count as extras, so that screen gets them without another lookup. The
 * list is stored by reference.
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
import com.lorrator.iasmantra.TestSeries.TestInfo;
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesListDataModel;

import java.util.List;

public class TestSeriesListAdapter extends RecyclerView.Adapter<TestSeriesListAdapter.TestSeriesListAdapterViewHolder> {
    Context context;
    List<TestSeriesListDataModel> testSeriesListDataModel;

    public TestSeriesListAdapter(Context context, List<TestSeriesListDataModel> testSeriesListDataModel){
        this.context = context;
        this.testSeriesListDataModel = testSeriesListDataModel;
    }

    @NonNull
    @Override
    public TestSeriesListAdapter.TestSeriesListAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_test_series_element,parent,false);

        return new TestSeriesListAdapter.TestSeriesListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestSeriesListAdapter.TestSeriesListAdapterViewHolder holder, int position) {
        holder.test_title.setText(testSeriesListDataModel.get(position).getTitle());
        holder.total_marks.setText(testSeriesListDataModel.get(position).getMarks());
        // Count and unit are joined into one label: an item with 25 questions shows "25 Ques.".
        holder.noofquestions.setText(String.valueOf(testSeriesListDataModel.get(position).getNo_of_questions()) + " Ques.");
        // Likewise a duration of 60 shows "60 Minutes"; the unit is only added here, not stored in
        // the model.
        holder.duration.setText(String.valueOf(testSeriesListDataModel.get(position).getDuration()) + " Minutes");

        // Both branches set both layouts because rows are recycled; setting only one would leave a
        // reused row showing the previous item's state.
        if(testSeriesListDataModel.get(position).isAttempt() == false){
            holder.startLay.setVisibility(View.GONE);
            holder.noAttempts.setVisibility(View.VISIBLE);
        }else{
            holder.startLay.setVisibility(View.VISIBLE);
            holder.noAttempts.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return testSeriesListDataModel.size();
    }

    public class TestSeriesListAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView test_title;
        TextView total_marks;
        TextView noofquestions;
        TextView duration;
        LinearLayout startLay;
        LinearLayout noAttempts;

        public TestSeriesListAdapterViewHolder(@NonNull View view) {
            super(view);
            test_title = view.findViewById(R.id.test_title);
            total_marks = view.findViewById(R.id.total_marks);
            noofquestions = view.findViewById(R.id.noofquestions);
            duration = view.findViewById(R.id.duration);
            startLay = view.findViewById(R.id.startLay);
            noAttempts = view.findViewById(R.id.noAttempts);

            // Only startLay has a listener, and it is hidden when the attempt flag is false, so
            // tests with no attempts left cannot be opened from the list.
            startLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up at click time with getAdapterPosition(), since this
                    // listener is bound once per holder and outlives any one position.
                    Intent intent = new Intent(context, TestInfo.class);
                    intent.putExtra("tid",testSeriesListDataModel.get(getAdapterPosition()).getId());
                    intent.putExtra("title",testSeriesListDataModel.get(getAdapterPosition()).getTitle());
                    intent.putExtra("total_marks",testSeriesListDataModel.get(getAdapterPosition()).getMarks());
                    // Duration and question count are sent as Strings, not numbers, so TestInfo
                    // must read them with getStringExtra.
                    intent.putExtra("duration",String.valueOf(testSeriesListDataModel.get(getAdapterPosition()).getDuration()));
                    // The model's description is sent under the key "instructions".
                    intent.putExtra("instructions",testSeriesListDataModel.get(getAdapterPosition()).getDescription());
                    intent.putExtra("questions",String.valueOf(testSeriesListDataModel.get(getAdapterPosition()).getNo_of_questions()));
                    context.startActivity(intent);
                }
            });
        }
    }
}
