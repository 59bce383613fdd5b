/*
 * Shows library items as a scrollable list: each row shows the item's title and, only when the
 * item allows download, a download animation. Two views in each row open the file in the in-app
 * WebView screen, and the download animation hands the same file URL and its title to the
 * PDFItemClickListner passed in by the caller. Each file URL is the media base from Constants
 * followed by the item's file path. The list passed in is kept by reference, so the caller must
 * call the adapter's notify methods after changing it.
 */
package com.lorrator.iasmantra.adapter.Library;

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
import com.lorrator.iasmantra.model.LibraryModel.LibraryDataModel;
import com.lorrator.iasmantra.utils.Constants;

import java.util.List;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ResourcesAdapterViewHolder> {
    Context context;
    List<LibraryDataModel> libraryDataModels;
    /**
     * Scratch field overwritten on every bind, so it holds only the last row bound; the click
     * handlers read from the list instead.
     */
    LibraryDataModel libraryDataModelClass;
    Constants constants;
    PDFItemClickListner pdfItemClickListner;

    public LibraryAdapter(Context context, List<LibraryDataModel> libraryDataModels,PDFItemClickListner pdfItemClickListner) {
        this.context = context;
        this.libraryDataModels = libraryDataModels;
        // A single Constants instance supplies the media base for every URL this adapter builds.
        this.constants = new Constants();
        this.pdfItemClickListner = pdfItemClickListner;
    }

    @NonNull
    @Override
    public LibraryAdapter.ResourcesAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_rec_element,parent,false);

        return new LibraryAdapter.ResourcesAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LibraryAdapter.ResourcesAdapterViewHolder holder, int position) {
        libraryDataModelClass = libraryDataModels.get(position);
        holder.quiz_name.setText(libraryDataModelClass.getTitle());

        // Rows are recycled, so both branches set the visibility; otherwise a row reused from a
        // downloadable item would keep showing the button.
        if(libraryDataModelClass.isDwn_access()){
            holder.lottieAnimationView.setVisibility(View.VISIBLE);
        }else {
            holder.lottieAnimationView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return libraryDataModels.size();
    }

    public class ResourcesAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView quiz_name;
        CardView daily_quiz_click;
        LottieAnimationView lottieAnimationView;
        LottieAnimationView animation_view1;

        public ResourcesAdapterViewHolder(@NonNull View view) {
            super(view);
            quiz_name = view.findViewById(R.id.quiz_name);
            daily_quiz_click = view.findViewById(R.id.daily_quiz_click);
            lottieAnimationView = view.findViewById(R.id.downloadbtn);
            animation_view1 = view.findViewById(R.id.animation_view1);

            // Listeners are attached once per holder, not per bind, so each handler looks up its
            // item by getAdapterPosition() at click time rather than using a position captured
            // earlier.
            daily_quiz_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebView.class);
                    // Plain string concatenation with no separator added, so the slash between
                    // base and path must come from one of the two values.
                    intent.putExtra("assignment_url", constants.getMEDIA_BASE() + libraryDataModels.get(getAdapterPosition()).getFile());
                    context.startActivity(intent);
                }
            });

            animation_view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebView.class);
                    intent.putExtra("assignment_url", constants.getMEDIA_BASE() + libraryDataModels.get(getAdapterPosition()).getFile());
                    context.startActivity(intent);
                }
            });

            lottieAnimationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the two view clicks, this one starts no activity itself; the listener
                    // gets both the full URL and the title to act on.
                    pdfItemClickListner.onPdfClick(constants.getMEDIA_BASE() + libraryDataModels.get(getAdapterPosition()).getFile(),libraryDataModels.get(getAdapterPosition()).getTitle());
                }
            });
        }
    }
}
