/*
 * Draws one numbered circle per entry in QuestionsActivity's static answer list, so the grid
 * mirrors the answer state of every question. A circle is green with white text when its
 * selected_type is 1 and grey when it is 0, and it shows a star when the question is flagged. A
 * tap passes the row's position to the listener's onQuestionElementClick. The adapter changes no
 * state itself, so redrawing after an answer changes depends on the owner notifying it.
 */
package com.lorrator.iasmantra.TestSeries.QuestionAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.Listners.QuestionElementClickListner;
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsResponseSendModel;
import com.lorrator.iasmantra.TestSeries.Questions.QuestionsActivity;

import java.util.List;

public class OptionsRoundAdapter extends RecyclerView.Adapter<OptionsRoundAdapter.OptionsViewHolder> {

    Context context;
    List<QuestionsResponseSendModel> questionsResponseSendModels;
    QuestionElementClickListner questionElementClickListner;

    public OptionsRoundAdapter(Context context, QuestionElementClickListner questionElementClickListner) {
        this.context = context;
        // This keeps the list reference read at construction. Later changes to the list's items
        // show on the next bind, but assigning a new list to the static field does not reach this
        // adapter.
        this.questionsResponseSendModels = QuestionsActivity.questionsResponseSendModels;
        this.questionElementClickListner = questionElementClickListner;
    }

    @NonNull
    @Override
    public OptionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.questions_round, viewGroup, false);

        return new OptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionsViewHolder optionsViewHolder, int i) {

        optionsViewHolder.text.setText(String.valueOf(questionsResponseSendModels.get(i).getQuestion_no()));
        // Only the values 1 and 0 set a style, and the text shown is the question's number, not
        // its index in the list.
        if(questionsResponseSendModels.get(i).getSelected_type()==1){
            optionsViewHolder.options_lay.setBackground(ContextCompat.getDrawable(context,R.drawable.ovalgreenfill));
            optionsViewHolder.text.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        else if(questionsResponseSendModels.get(i).getSelected_type()==0){
            optionsViewHolder.options_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_test));
            optionsViewHolder.text.setTextColor(ContextCompat.getColor(context, R.color.contentTextColor));
        }
        if(questionsResponseSendModels.get(i).isIs_marked()==true){
            optionsViewHolder.star_lay.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE hides the star but, unlike GONE, still reserves its space in the layout.
            optionsViewHolder.star_lay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return questionsResponseSendModels.size();
    }

    public class OptionsViewHolder extends RecyclerView.ViewHolder{

        TextView text;
        RelativeLayout circle;
        RelativeLayout options_lay;
        ImageView star_lay;

        public OptionsViewHolder(@NonNull View itemView) {
            super(itemView);

            text=itemView.findViewById(R.id.text);
            options_lay=itemView.findViewById(R.id.options_lay);
            star_lay = itemView.findViewById(R.id.star_lay);
            options_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position equals the index into the shared answer list, because
                    // rows are bound in that list's order.
                    questionElementClickListner.onQuestionElementClick(getAdapterPosition());
                }
            });
        }
    }
}
