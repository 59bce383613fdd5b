/*
 * Shows each question of a solved test as one full page. A page holds the HTML question text, a
 * nested list of its options from SolutionOptionsAdapter, a current and total counter, and the
 * positive and negative marks. It also shows a star for marked questions and a Correct, Wrong or
 * UnAttempted badge. The Previous and Next buttons do not scroll anything here; they report a
 * direction code to SolutionActivity through QuestionSwitchListner, so the context passed in must
 * be that activity.
 */
package com.lorrator.iasmantra.TestSeries.SolutionAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.Listners.QuestionSwitchListner;
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionQuestionsDataModel;
import com.lorrator.iasmantra.TestSeries.Solutions.SolutionActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class SolutionQuestionsAdapter extends RecyclerView.Adapter<SolutionQuestionsAdapter.SolutionQuestionsViewHolder> {

    Context context;
    List<SolutionQuestionsDataModel> solutionQuestionsDataModels;
    /**
     * Holds only the options adapter from the most recent bind, since onBindViewHolder replaces it
     * on each call.
     */
    SolutionOptionsAdapter solutionOptionsAdapter;
    QuestionSwitchListner questionSwitchListner;

    public SolutionQuestionsAdapter(Context context, List<SolutionQuestionsDataModel> solutionQuestionsDataModels) {
        this.context = context;
        this.solutionQuestionsDataModels = solutionQuestionsDataModels;
        // The context is cast to SolutionActivity, so constructing this adapter with any other
        // context throws ClassCastException.
        questionSwitchListner=(SolutionActivity)context;
    }

    @Override
    public SolutionQuestionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questions,parent,false);
        return new SolutionQuestionsAdapter.SolutionQuestionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull SolutionQuestionsViewHolder holder, int position) {
        // A fresh options adapter and layout manager are set on every bind, so a recycled page
        // shows the options of the question now at this position.
        solutionOptionsAdapter = new SolutionOptionsAdapter(context,solutionQuestionsDataModels.get(position).getSolutionOptionsModels());

        holder.recycler.setAdapter(solutionOptionsAdapter);
        holder.recycler.setLayoutManager(new LinearLayoutManager(context));
        solutionOptionsAdapter.notifyDataSetChanged();
        holder.question_text.setText(HtmlFormatter.formatHtml(new HtmlFormatterBuilder().setHtml(solutionQuestionsDataModels.get(position).getQuestion_text()).setImageGetter(new HtmlResImageGetter(holder.question_text.getContext()))));
        // The total is the list size and the current number comes from the model. For example,
        // with 20 questions, the page at position 4 whose question_no is 5 shows 5 and 20.
        holder.total_question.setText(String.valueOf(solutionQuestionsDataModels.size()));
        holder.current_question.setText(String.valueOf(solutionQuestionsDataModels.get(position).getQuestion_no()));


        // A mark is hidden when its text equals the string "null". The getter must not return a
        // null reference, or equals throws NullPointerException.
        if (solutionQuestionsDataModels.get(position).getPostive_mark().equals("null")){
            holder.postive.setVisibility(View.GONE);
            holder.comma.setVisibility(View.GONE);
        }else {
            holder.postive.setVisibility(View.VISIBLE);
            holder.comma.setVisibility(View.VISIBLE);
            holder.postive.setText(solutionQuestionsDataModels.get(position).getPostive_mark());
        }
        if (solutionQuestionsDataModels.get(position).getNegative_mark().equals("null")){
            holder.negative.setVisibility(View.GONE);
            // The positive branch shows the comma and this branch can hide it again, so the comma
            // is visible only when both marks are present. For example, positive "2" with negative
            // "null" ends with the comma hidden.
            holder.comma.setVisibility(View.GONE);
        }else {
            holder.negative.setVisibility(View.VISIBLE);
            holder.negative.setText(solutionQuestionsDataModels.get(position).getNegative_mark());
        }


        if (solutionQuestionsDataModels.get(position).isIs_marked()){
            holder.star.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_baseline_star_large));
        }else {
            holder.star.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_baseline_star_border_large));
        }

        // The first page hides Previous and the last page hides Next. With a single question both
        // are hidden, and INVISIBLE keeps their space in the layout.
        if (position == 0 ){
            holder.prev_btn.setVisibility(View.INVISIBLE);
        }else {
            holder.prev_btn.setVisibility(View.VISIBLE);
        }

        if (position == solutionQuestionsDataModels.size()-1){
            holder.nextBtn.setVisibility(View.INVISIBLE);
        }else {
            holder.nextBtn.setVisibility(View.VISIBLE);
        }


        // Status is made visible on every bind before its text and style are chosen.
        holder.status.setVisibility(View.VISIBLE);
        // Correct is checked first. Wrong needs the question to be selected, so an incorrect
        // question with nothing selected falls through to UnAttempted.
        if (solutionQuestionsDataModels.get(position).isIs_correct()){
            holder.status.setText("Correct");
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.green));
            holder.status.setBackground(ContextCompat.getDrawable(context,R.drawable.correctrectangle));
        }else if (!solutionQuestionsDataModels.get(position).isIs_correct() && solutionQuestionsDataModels.get(position).isIs_selected()){
            holder.status.setText("Wrong");
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.red));
            holder.status.setBackground(ContextCompat.getDrawable(context,R.drawable.wrongrectangle));
        }else {
            holder.status.setText("UnAttempted");
            holder.status.setTextColor(ContextCompat.getColor(context,R.color.transblacktest));
            holder.status.setBackground(ContextCompat.getDrawable(context,R.drawable.unattempedrectangle));

        }

    }

    @Override
    public int getItemCount() {
        return solutionQuestionsDataModels.size();
    }


    public class SolutionQuestionsViewHolder extends RecyclerView.ViewHolder {

        TextView question_text, current_question, total_question, postive, comma, negative,status;
        RecyclerView recycler;
        Button nextBtn, prev_btn;
        ImageView star;

        public SolutionQuestionsViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            question_text = itemView.findViewById(R.id.question_text);

            recycler = itemView.findViewById(R.id.recycler);

            current_question = itemView.findViewById(R.id.current_question);

            total_question = itemView.findViewById(R.id.total_question);

            postive = itemView.findViewById(R.id.postive);

            negative = itemView.findViewById(R.id.negative);

            nextBtn = itemView.findViewById(R.id.nextBtn);

            prev_btn = itemView.findViewById(R.id.prev_btn);

            star = itemView.findViewById(R.id.star);

            comma = itemView.findViewById(R.id.comma);

            status=itemView.findViewById(R.id.status);

            // Next sends 0 and Previous sends 1, and SolutionActivity interprets the code. The
            // listener is set once per holder, so it works for whichever question the holder
            // currently shows.
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionSwitchListner.switchElement(0);
                }
            });
            prev_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionSwitchListner.switchElement(1);
                }
            });


        }
    }
}
