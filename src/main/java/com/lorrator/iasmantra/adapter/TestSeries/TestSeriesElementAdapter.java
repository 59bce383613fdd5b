/*
 * Lists test series items by title and gives each row three click targets. The card and a second
 * animation view both open the WebView activity with the item's PDF URL. The download animation
 * instead hands the same URL and the item's title to the PDFItemClickListner supplied by the
 * caller. Each URL is built by prefixing constants.getMEDIA_BASE() to the item's getPdf() path.
 * Binding also sets the download animation's visibility from getT().
 */
package com.lorrator.iasmantra.adapter.TestSeries;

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
import com.lorrator.iasmantra.model.TestSeriesModel.TestSeriesElementDataModel;
import com.lorrator.iasmantra.utils.Constants;

import java.util.List;

public class TestSeriesElementAdapter extends RecyclerView.Adapter<TestSeriesElementAdapter.TestSeriesElementAdapterViewHolder> {


    Context context;

    List<TestSeriesElementDataModel> testSeriesElementDataModel;

    Constants constants;
    PDFItemClickListner pdfItemClickListner;

    public TestSeriesElementAdapter(Context context, List<TestSeriesElementDataModel> testSeriesElementDataModel, PDFItemClickListner pdfItemClickListner){
        this.context = context;
        this.testSeriesElementDataModel = testSeriesElementDataModel;
        // A Constants instance is created per adapter and is used here only to read the media base
        // prefix for PDF URLs.
        constants = new Constants();
        this.pdfItemClickListner = pdfItemClickListner;
    }

    @Override
    public TestSeriesElementAdapter.TestSeriesElementAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testseries_rec_element, parent, false);
        return new TestSeriesElementAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestSeriesElementAdapter.TestSeriesElementAdapterViewHolder holder, int position) {
       holder.assignment_name.setText(testSeriesElementDataModel.get(position).getTitle());
        // A getT() of 1 shows the download animation, and any other value hides it with GONE so it
        // takes no layout space. Both branches are needed because holders are recycled and would
        // otherwise keep the visibility left by an earlier row.
        if(testSeriesElementDataModel.get(position).getT()==1){
            holder.lottieAnimationView.setVisibility(View.VISIBLE);
        }
        else{
            holder.lottieAnimationView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return testSeriesElementDataModel.size();
    }

    public class TestSeriesElementAdapterViewHolder extends RecyclerView.ViewHolder {
       TextView assignment_name;
       CardView cardView;
       LottieAnimationView lottieAnimationView;
       LottieAnimationView animation_view1;

        public TestSeriesElementAdapterViewHolder(View itemView) {
            super(itemView);
            assignment_name = itemView.findViewById(R.id.assignment_name);
            cardView = itemView.findViewById(R.id.assignment_click);
            lottieAnimationView = itemView.findViewById(R.id.downloadbtn);
            animation_view1 = itemView.findViewById(R.id.animation_view1);
            // The card and animation_view1 listeners do the same thing: they start WebView with
            // "assignment_url" set to the media base plus the item's PDF path. The two strings are
            // joined as they are, with no separator added.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebView.class);
                    intent.putExtra("assignment_url", constants.getMEDIA_BASE() + testSeriesElementDataModel.get(getAdapterPosition()).getPdf());
                    context.startActivity(intent);
                }
            });
            animation_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebView.class);
                    intent.putExtra("assignment_url", constants.getMEDIA_BASE() + testSeriesElementDataModel.get(getAdapterPosition()).getPdf());
                    context.startActivity(intent);
                }
            });
            // This target starts no activity itself and delegates to the caller's listener
            // instead. When getT() is not 1 the view is GONE and so receives no clicks.
            lottieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // The URL passed here is built exactly as in the WebView listeners, and the
                     // title is taken from the same position.
                     pdfItemClickListner.onPdfClick(constants.getMEDIA_BASE() + testSeriesElementDataModel.get(getAdapterPosition()).getPdf(),testSeriesElementDataModel.get(getAdapterPosition()).getTitle());

                }
            });
        }
    }
}
