/*
 * Builds the grid of numbered question circles on the solution screen. Each circle shows the
 * question number, is filled according to the question's selected_type code and shows a star when
 * the question is marked. A tap passes the circle's adapter position to the
 * QuestionElementClickListner given at construction, which decides what to do with it. The data is
 * the static question list held by SolutionActivity.
 */
package com.lorrator.iasmantra.TestSeries.SolutionAdapter;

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
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionQuestionsResponseSendModel;
import com.lorrator.iasmantra.TestSeries.Solutions.SolutionActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SolutionOptionsRoundAdapter extends RecyclerView.Adapter<SolutionOptionsRoundAdapter.SolutionOptionsViewHolder> {

    Context context;
    List<SolutionQuestionsResponseSendModel> solutionQuestionsResponseSendModels;
    QuestionElementClickListner questionElementClickListner;

    public SolutionOptionsRoundAdapter(Context context, QuestionElementClickListner questionElementClickListner) {
        this.context = context;
        // Copies the reference held in the static field at construction time. Later changes inside
        // that list are seen, but a new list assigned to the static field afterwards is not.
        this.solutionQuestionsResponseSendModels = SolutionActivity.solutionQuestionsResponseSendModels;
        this.questionElementClickListner = questionElementClickListner;

    }

    @NotNull
    @Override
    public SolutionOptionsRoundAdapter.SolutionOptionsViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_round,parent,false);
        return new SolutionOptionsRoundAdapter.SolutionOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull SolutionOptionsRoundAdapter.SolutionOptionsViewHolder holder, int position) {
        // Shows the model's question number rather than position + 1, so the label follows the
        // data even if the list is not numbered from one.
        holder.text.setText(String.valueOf(solutionQuestionsResponseSendModels.get(position).getQuestion_no()));

        // Code 1 gives a green fill, 0 a plain oval and 2 a red fill, each with a matching text
        // colour. Any other value leaves the circle's background and text colour unchanged.
        if (solutionQuestionsResponseSendModels.get(position).getSelected_type() == 1){
            holder.options_lay.setBackground(ContextCompat.getDrawable(context,R.drawable.ovalgreenfill));
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else if (solutionQuestionsResponseSendModels.get(position).getSelected_type() == 0){
            holder.options_lay.setBackground(ContextCompat.getDrawable(context,R.drawable.oval_test));
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.contentTextColor));
        }else if (solutionQuestionsResponseSendModels.get(position).getSelected_type() == 2){
            holder.options_lay.setBackground(ContextCompat.getDrawable(context,R.drawable.ovalredfill));
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.white));

        }

        if (solutionQuestionsResponseSendModels.get(position).isIs_marked()){
            holder.star_lay.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the star's space in the layout whether or not it is
            // shown.
            holder.star_lay.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return solutionQuestionsResponseSendModels.size();
    }


    public class SolutionOptionsViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        RelativeLayout circle, options_lay;
        ImageView star_lay;

        public SolutionOptionsViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);

            options_lay = itemView.findViewById(R.id.options_lay);

            star_lay = itemView.findViewById(R.id.star_lay);

            // Registered once per holder. getAdapterPosition is read at click time, so a recycled
            // holder reports the item it currently shows, or NO_POSITION (-1) while its position
            // is not known.
            options_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionElementClickListner.onQuestionElementClick(getAdapterPosition());
                }
            });

        }
    }
}
