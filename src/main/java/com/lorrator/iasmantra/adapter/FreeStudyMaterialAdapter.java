/*
 * Lists study-material items by title and gives each row three tap targets. The card and a second
 * animation view both open the in-app WebView screen with the item's full URL. The download
 * animation passes the full URL and the title to the PDFItemClickListner supplied by the caller.
 * Every full URL is built the same way: the item's relative URL is prefixed with the media base
 * from a Constants instance created once in the constructor. Binding sets only the title, and
 * every click looks up the item at the holder's current adapter position.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.Activities.PdfWebView.WebView;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.PDFItemClickListner;
import com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial.StudyMaterialDataModel;
import com.lorrator.iasmantra.utils.Constants;

import java.util.List;

public class FreeStudyMaterialAdapter extends RecyclerView.Adapter<FreeStudyMaterialAdapter.StudyMaterialAdpterViewHolder> {
    Context context;
    List<StudyMaterialDataModel> studyMaterialDataModels;
    /**
     * Callback held from the caller. It receives the download tap, so this adapter starts no
     * download itself.
     */
    PDFItemClickListner pdfItemClickListner;
    Constants constants;

    public FreeStudyMaterialAdapter(Context context, List<StudyMaterialDataModel> studyMaterialDataModels, PDFItemClickListner pdfItemClickListner) {
        this.context = context;
        this.studyMaterialDataModels = studyMaterialDataModels;
        this.pdfItemClickListner = pdfItemClickListner;
        constants = new Constants();
    }

    @NonNull
    @Override
    public FreeStudyMaterialAdapter.StudyMaterialAdpterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.free_studymaterial_rec_element, parent, false);
        return new StudyMaterialAdpterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeStudyMaterialAdapter.StudyMaterialAdpterViewHolder holder, int position) {
        // Only the title is bound here. The URL is resolved inside the click handlers when a tap
        // happens.
        holder.study_material_name.setText(studyMaterialDataModels.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return studyMaterialDataModels.size();
    }

    public class StudyMaterialAdpterViewHolder extends RecyclerView.ViewHolder {
        TextView study_material_name;
        CardView cardView;
        LottieAnimationView lottieAnimationView, animation_view1;

        public StudyMaterialAdpterViewHolder(@NonNull View itemView) {
            super(itemView);

            study_material_name = itemView.findViewById(R.id.study_material_name);
            cardView = itemView.findViewById(R.id.assignment_click);
            lottieAnimationView = itemView.findViewById(R.id.downloadbtn);
            animation_view1 = itemView.findViewById(R.id.animation_view1);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebView.class);
                    // Example: a media base "B/" and an item URL "x.pdf" give the extra
                    // "assignment_url" the value "B/x.pdf". Plain concatenation adds no separator,
                    // so one of the two parts has to carry the slash.
                    intent.putExtra("assignment_url", constants.getMEDIA_BASE() + studyMaterialDataModels.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                }
            });

            // Same action as the card tap, so both views lead to the same WebView screen with the
            // same URL.
            animation_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebView.class);
                    intent.putExtra("assignment_url", constants.getMEDIA_BASE() + studyMaterialDataModels.get(getAdapterPosition()).getUrl());
                    context.startActivity(intent);
                }
            });

            lottieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read twice, but both reads happen within one click, so the
                    // URL and the title come from the same item.
                    pdfItemClickListner.onPdfClick(constants.getMEDIA_BASE() + studyMaterialDataModels.get(getAdapterPosition()).getUrl(), studyMaterialDataModels.get(getAdapterPosition()).getTitle());
                }
            });
        }
    }
}
