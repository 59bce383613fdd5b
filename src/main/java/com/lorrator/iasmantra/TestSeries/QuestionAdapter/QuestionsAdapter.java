/*
 * Shows a test one question per page. Each page is bound to the question at its position and to
 * the response record at the same index in the activity's shared static list. Binding fills in the
 * question's HTML text, its counters and marks, a nested list of options, and the star that flags
 * the question. It also picks which of the back, next and submit buttons are visible. Button taps
 * don't change pages here; each one sends an integer code to the hosting activity through its
 * listener, and the star flips the shared flag first.
 */
package com.lorrator.iasmantra.TestSeries.QuestionAdapter;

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
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsDataModel;
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsResponseSendModel;
import com.lorrator.iasmantra.TestSeries.Questions.QuestionsActivity;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionsViewHolder> {
    Context context;
    OptionsAdapter optionsAdapter;
    List<QuestionsDataModel> questionsDataModels;
    QuestionSwitchListner questionSwitchListner;
    /**
     * This is the same list object as the activity's static field, so flag changes made here are
     * visible to the activity. It needs an entry for every question position, or binding and star
     * taps throw IndexOutOfBoundsException.
     */
    List<QuestionsResponseSendModel> questionsResponseSendModels;

    public QuestionsAdapter(Context context, List<QuestionsDataModel> questionsDataModels) {
        this.context = context;
        this.questionsDataModels = questionsDataModels;
        // The context must be a QuestionsActivity, because that activity receives every button
        // code; any other context makes this cast throw ClassCastException.
        questionSwitchListner = (QuestionsActivity) context;
        questionsResponseSendModels = QuestionsActivity.questionsResponseSendModels;
    }

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.questions,parent,false);
        return new QuestionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionsViewHolder holder, int position) {
        // A fresh options adapter, given the question position, is built on every bind so a
        // recycled page never shows the previous question's options. The field only ever holds the
        // most recently bound one.
        optionsAdapter = new OptionsAdapter(context, questionsDataModels.get(position).getOptionsModels(),position);
        holder.recycler.setAdapter(optionsAdapter);
        holder.recycler.setLayoutManager(new LinearLayoutManager(context));
        optionsAdapter.notifyDataSetChanged();

        // The question text is parsed as HTML, and any images in it are resolved from app
        // resources using the view's own context.
        holder.question_text.setText(HtmlFormatter.formatHtml(new HtmlFormatterBuilder()
                .setHtml(questionsDataModels.get(position).getQuestion_text())
                .setImageGetter(new HtmlResImageGetter(holder.question_text.getContext()))));
        // The total shows the list size, for example 10. The current number comes from the model's
        // question number rather than from position plus one.
        holder.total_question.setText(String.valueOf(questionsDataModels.size()));
        holder.current_question.setText(String.valueOf(questionsDataModels.get(position).getQuestion_no()));
        holder.postive.setText(questionsDataModels.get(position).getPostive_mark());
        holder.negative.setText(questionsDataModels.get(position).getNegative_mark());


        // The star is set from the shared flag on every bind so that a recycled view never keeps
        // another question's marked state.
        if(questionsResponseSendModels.get(position).isIs_marked()){
            holder.star.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_baseline_star_large));
        }else {
            holder.star.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_baseline_star_border_large));
        }

        // INVISIBLE rather than GONE keeps each button's space, so the layout doesn't shift
        // between pages. With five questions, position 0 hides back, positions 0 to 3 show next,
        // and position 4 hides next and shows submit. A one-question test hides both back and next
        // and shows only submit.
        if(position==0)
        {
            holder.prev_btn.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.prev_btn.setVisibility(View.VISIBLE);
        }
        if(position==questionsDataModels.size()-1)
        {
            holder.nextBtn.setVisibility(View.INVISIBLE);
            holder.submitBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.nextBtn.setVisibility(View.VISIBLE);
            holder.submitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return questionsDataModels.size();
    }

    public class QuestionsViewHolder extends RecyclerView.ViewHolder
    {
        TextView question_text,current_question,total_question,postive,negative;
        Button nextBtn,prev_btn,submitBtn;
        RecyclerView recycler;
        ImageView star;

        public QuestionsViewHolder(@NonNull View itemView) {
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
            submitBtn = itemView.findViewById(R.id.submitBtn);

            // Listeners are attached once per holder, not per bind. Next sends 0, back sends 1,
            // star sends 2 and submit sends 3.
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

            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because the holder may have been rebound to
                    // another question. The icon is changed directly without a rebind, and code 2
                    // is sent only after the flag has already been flipped.
                    if(!questionsResponseSendModels.get(getAdapterPosition()).isIs_marked()){
                        questionsResponseSendModels.get(getAdapterPosition()).setIs_marked(true);
                        star.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_baseline_star_large));
                    }else {
                        questionsResponseSendModels.get(getAdapterPosition()).setIs_marked(false);
                        star.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_baseline_star_border_large));
                    }
                    questionSwitchListner.switchElement(2);
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionSwitchListner.switchElement(3);
                }
            });
        }
    }
}
