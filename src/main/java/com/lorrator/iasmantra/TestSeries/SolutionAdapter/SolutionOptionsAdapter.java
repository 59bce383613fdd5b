/*
 * Renders the answer options of one question on the solution screen as a vertical list. Each row
 * shows the option label and its HTML text. The correct option is styled green with a "Correct
 * Answer" tag. An option the user picked that is wrong is styled red with a "Your Answer" tag.
 * SolutionQuestionsAdapter creates one instance per bound question and hands it that question's
 * option list.
 */
package com.lorrator.iasmantra.TestSeries.SolutionAdapter;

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
import com.lorrator.iasmantra.TestSeries.Model.SolutionModel.SolutionOptionsModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.sufficientlysecure.htmltextview.HtmlFormatter;
import org.sufficientlysecure.htmltextview.HtmlFormatterBuilder;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;

public class SolutionOptionsAdapter extends RecyclerView.Adapter<SolutionOptionsAdapter.OptionsViewHolder> {

    Context context;
    /**
     * Stored by reference, so getItemCount and onBindViewHolder read whatever the list holds at
     * the moment they run.
     */
    List<SolutionOptionsModel> solutionOptionsModels;

    public SolutionOptionsAdapter(Context context, List<SolutionOptionsModel> solutionOptionsModels) {
        this.context = context;
        this.solutionOptionsModels = solutionOptionsModels;
    }


    @Override
    public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.options,parent,false);
        return new SolutionOptionsAdapter.OptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull OptionsViewHolder holder, int position) {
        holder.text.setText(solutionOptionsModels.get(position).getLabel());
        // The option text is parsed as HTML, and any image tags are resolved through
        // HtmlResImageGetter against the row's own context.
        holder.answer_text.setText(HtmlFormatter.formatHtml(new HtmlFormatterBuilder().setHtml(solutionOptionsModels.get(position).getText()).setImageGetter(new HtmlResImageGetter(holder.answer_text.getContext()))));


        // The correct check runs first, so an option that is both correct and selected is shown
        // only as "Correct Answer", never as "Your Answer".
        if (solutionOptionsModels.get(position).isIs_correct()){
            holder.options_lay.setBackground(ContextCompat.getDrawable(context,R.drawable.rectangle_test));
            holder.circle.setBackground(ContextCompat.getDrawable(context,R.drawable.ovalgreenfill));
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.label.setText("Correct Answer");
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.green));
        }else if (solutionOptionsModels.get(position).isIs_selected() && !solutionOptionsModels.get(position).isIs_correct()){
            holder.options_lay.setBackground(ContextCompat.getDrawable(context,R.drawable.redrectangle));
            holder.circle.setBackground(ContextCompat.getDrawable(context,R.drawable.ovalredfill));
            holder.label.setTextColor(ContextCompat.getColor(context,R.color.red));
            holder.text.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.label.setText("Your Answer");
            holder.label.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return solutionOptionsModels.size();
    }


    /**
     * Looks up the row's views once so that binding only sets their content.
     */
    public class OptionsViewHolder extends RecyclerView.ViewHolder {

        TextView label,text,answer_text;
        RelativeLayout circle,options_lay;

        public OptionsViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.label);

            text = itemView.findViewById(R.id.text);

            answer_text = itemView.findViewById(R.id.answer_text);

            circle = itemView.findViewById(R.id.circle);

            options_lay = itemView.findViewById(R.id.options_lay);

        }
    }
}
