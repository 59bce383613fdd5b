/*
 * Lists a course's study materials by title and lets the user open each one. Tapping the card or
 * the second animation view opens the in-app WebView activity with the material's full URL, while
 * tapping the download animation hands that URL and the title to the PDFItemClickListner supplied
 * by the caller. Each of the three taps first calls Utilities.captureActivity with the course id
 * held by the adapter.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.Activities.PdfWebView.WebView;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.PDFItemClickListner;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialDataModel;
import com.lorrator.iasmantra.utils.Constants;
import com.lorrator.iasmantra.utils.Utilities;

import java.util.List;

public class StudyMaterialAdapter extends RecyclerView.Adapter<StudyMaterialAdapter.StudyMaterialAdpterViewHolder>{
    Context context;
    List<StudyMaterialDataModel> studyMaterialDataModels;
    /**
     * Receives download taps; the adapter only forwards the full URL and title and does nothing
     * else with the file.
     */
    PDFItemClickListner pdfItemClickListner;
    Constants constants;
    int cat_id;
    public StudyMaterialAdapter(Context context, List<StudyMaterialDataModel> studyMaterialDataModels, PDFItemClickListner pdfItemClickListner, int cat_id) {
        this.context = context;
        this.studyMaterialDataModels = studyMaterialDataModels;
        this.pdfItemClickListner = pdfItemClickListner;
        // Supplies the media base URL that is prefixed to every material's relative URL before it
        // is opened or passed on.
        constants = new Constants();
        this.cat_id = cat_id;
    }

    @Override
    public StudyMaterialAdpterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_studymaterial_rec_element, viewGroup, false);
        return new StudyMaterialAdapter.StudyMaterialAdpterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudyMaterialAdpterViewHolder studyMaterialAdpterViewHolder, int i) {
        studyMaterialAdpterViewHolder.study_material_name.setText(studyMaterialDataModels.get(i).getTitle());
        // The download animation is shown only when the material's status flag is true and hidden
        // otherwise, so a reused row does not keep the previous material's state.
        if (studyMaterialDataModels.get(i).isStatus()){
            studyMaterialAdpterViewHolder.lottieAnimationView.setVisibility(View.VISIBLE);
        } else {
            studyMaterialAdpterViewHolder.lottieAnimationView.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return studyMaterialDataModels.size();
    }

    public class StudyMaterialAdpterViewHolder extends RecyclerView.ViewHolder {
        TextView study_material_name;
        CardView cardView;
        LottieAnimationView lottieAnimationView,animation_view1;
        public StudyMaterialAdpterViewHolder(View view) {
            super(view);
            study_material_name = view.findViewById(R.id.study_material_name);
            cardView = view.findViewById(R.id.assignment_click);
            lottieAnimationView = view.findViewById(R.id.downloadbtn);
            animation_view1 = view.findViewById(R.id.animation_view1);
            // Listeners are set once per holder and read the row with getAdapterPosition at tap
            // time, so they act on whatever material the holder shows now.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.captureActivity(context,cat_id);
                    Intent intent = new Intent(context, WebView.class);
                    // The media base and the material's URL are joined by plain concatenation,
                    // with no separator added between them.
                    intent.putExtra("assignment_url",constants.getMEDIA_BASE()+studyMaterialDataModels.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                }
            });
            // Does the same as the card tap, so both views open the material in the WebView.
            animation_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.captureActivity(context,cat_id);
                    Intent intent = new Intent(context, WebView.class);
                    intent.putExtra("assignment_url",constants.getMEDIA_BASE()+studyMaterialDataModels.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                }
            });
            lottieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.captureActivity(context,cat_id);
                    pdfItemClickListner.onPdfClick(constants.getMEDIA_BASE()+studyMaterialDataModels.get(getAdapterPosition()).getUrl(),studyMaterialDataModels.get(getAdapterPosition()).getTitle());
                }
            });
        }
    }
}
