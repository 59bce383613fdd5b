/*
 * Lists quality or speed options with a label each and a check mark on the selected one. The
 * adapter only displays the selection and reports taps. The listener gets the tapped position and
 * has to change the models' selected flags and notify the adapter before the check mark moves. It
 * needs no Context; it inflates from the parent view.
 */
package com.lorrator.iasmantra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.adapter.Listners.QualitySpeedSelectInterface;
import com.lorrator.iasmantra.model.QualitySpeedSelectorModel.QualitySelectorModel;

import java.util.List;

public class QualitySpeedSelectorRecycler extends RecyclerView.Adapter<QualitySpeedSelectorRecycler.QualitySpeedSelectorRecyclerViewHolder> {

    /**
     * Each model's selected flag decides whether its row shows the check mark. The adapter never
     * writes to these flags.
     */
    List<QualitySelectorModel> qualitySelectorModelList;
    /**
     * Receives the tapped position. Any change in selection is up to this listener.
     */
    QualitySpeedSelectInterface qualitySpeedSelectInterface;

    public QualitySpeedSelectorRecycler(List<QualitySelectorModel> qualitySelectorModelList,QualitySpeedSelectInterface qualitySpeedSelectInterface) {
        this.qualitySelectorModelList = qualitySelectorModelList;
        this.qualitySpeedSelectInterface=qualitySpeedSelectInterface;
    }

    @NonNull
    @Override
    public QualitySpeedSelectorRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_speed_element,parent,false);
        return new QualitySpeedSelectorRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QualitySpeedSelectorRecyclerViewHolder holder, int position) {

        holder.label.setText(qualitySelectorModelList.get(position).getLabel());
        // INVISIBLE rather than GONE, so unselected rows keep the icon's space and labels stay
        // lined up.
        holder.checkImg.setVisibility(qualitySelectorModelList.get(position).getIsSelected() ? View.VISIBLE : View.INVISIBLE);

    }


    @Override
    public int getItemCount() {
        return qualitySelectorModelList.size();
    }

    public class QualitySpeedSelectorRecyclerViewHolder extends RecyclerView.ViewHolder{

        ImageView checkImg;
        TextView label;

        public QualitySpeedSelectorRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            checkImg=itemView.findViewById(R.id.checkImg);
            label=itemView.findViewById(R.id.label);

            // Set once per holder. Each tap reports the holder's position at that moment rather
            // than a stored index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAbsoluteAdapterPosition gives the position in the RecyclerView's whole
                    // adapter, which matches this list's index when the adapter is used alone.
                    qualitySpeedSelectInterface.onQualitySpeedClick(getAbsoluteAdapterPosition());
                }
            });

        }
    }

}
