/*
 * Shows the options of one question as a single-choice list and writes the choice into
 * QuestionsActivity's static answer list at the question index passed in. Tapping an unselected
 * option clears the others, selects it, stores its label with type 1 and calls the activity's
 * refresh. Tapping the selected option clears it and stores type 0. After either branch
 * notifyDataSetChanged rebinds every row, and onBindViewHolder styles each row from its
 * is_selected flag. The hosting context must be a QuestionsActivity, since it also serves as the
 * click listener.
 */
package com.lorrator.iasmantra.TestSeries.QuestionAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.Listners.QuestionElementClickListner;
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.OptionsModel;
import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsResponseSendModel;
import com.lorrator.iasmantra.TestSeries.Questions.QuestionsActivity;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionsViewHolder> {

    List<OptionsModel> optionsModels;
    Context context;
    QuestionElementClickListner questionElementClickListner;
    List<QuestionsResponseSendModel> questionsResponseSendModels;
    /**
     * This is the index of the question in QuestionsActivity.questionsResponseSendModels, fixed at
     * construction; the click handler reads this field, not the tapped row's position.
     */
    int position;

public class OptionsViewHolder extends RecyclerView.ViewHolder{

    TextView label,text,answer_text;
    RelativeLayout circle;
    RelativeLayout options_lay;

        public OptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            label=itemView.findViewById(R.id.label);
            text=itemView.findViewById(R.id.text);
            answer_text=itemView.findViewById(R.id.answer_text);
            circle=itemView.findViewById(R.id.circle);
            options_lay=itemView.findViewById(R.id.options_lay);
            options_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!optionsModels.get(getAdapterPosition()).isIs_selected()){
                        // Clearing every option before selecting keeps at most one selected. For
                        // example, with the second option selected, tapping the third clears the
                        // second, selects the third and records the third's label.
                        for (int i=0;i<optionsModels.size();i++){
                            if(optionsModels.get(i).isIs_selected()){
                                optionsModels.get(i).setIs_selected(false);
                            }
                        }
                        optionsModels.get(getAdapterPosition()).setIs_selected(true);
                        QuestionsActivity.questionsResponseSendModels.get(position).setSelected_option_label(optionsModels.get(getAdapterPosition()).getLabel());
                        QuestionsActivity.questionsResponseSendModels.get(position).setSelected_type(1);
                        questionElementClickListner.refresh(getAdapterPosition());
                    }
                    else {
                        // The tapped option was already selected, so this branch acts as a
                        // deselect, and clearing every flag leaves the question with no choice.
                        for (int i=0;i<optionsModels.size();i++){
                            if(optionsModels.get(i).isIs_selected()){
                                optionsModels.get(i).setIs_selected(false);
                            }
                        }

                        // The string "null" is stored, not a null reference, together with type 0,
                        // which the question palette draws as unanswered.
                        QuestionsActivity.questionsResponseSendModels.get(position).setSelected_option_label("null");
                        QuestionsActivity.questionsResponseSendModels.get(position).setSelected_type(0);
                        questionElementClickListner.refresh(getAdapterPosition());
                    }
                    // Every row is rebound because up to two rows change style: the old choice and
                    // the new one.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public OptionsAdapter(Context context, List<OptionsModel> optionsModels,int position) {
        this.context = context;
        this.optionsModels = optionsModels;
        // This throws ClassCastException unless the context is a QuestionsActivity, which must
        // implement QuestionElementClickListner.
        questionElementClickListner=(QuestionsActivity) context;
        this.position=position;
        questionsResponseSendModels=QuestionsActivity.questionsResponseSendModels;
    }

    @NonNull
    @Override
    public OptionsAdapter.OptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.options,parent,false);
        return new OptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionsAdapter.OptionsViewHolder holder, int position) {
        holder.text.setText(optionsModels.get(position).getLabel());
        // The option body is HTML rendered through HtmlFormatter, with embedded images looked up
        // by HtmlResImageGetter, while the label shows as plain text.
        holder.answer_text.setText(HtmlFormatter.formatHtml(new HtmlFormatterBuilder().setHtml(optionsModels.get(position).getText()).setImageGetter(new HtmlResImageGetter(holder.answer_text.getContext()))));
        // Both branches set the background, the circle and the text colour, so a recycled row
        // never keeps the previous row's selected styling.
        if(!optionsModels.get(position).isIs_selected()) {
            holder.options_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.greyrectangle));
            holder.circle.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_test));
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.contentTextColor));
        }
        else {
            holder.options_lay.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_test));
            holder.circle.setBackground(ContextCompat.getDrawable(context, R.drawable.ovalgreenfill));
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }


    @Override
    public int getItemCount() {
        return optionsModels.size();
    }

}
