/*
 * Lists free study-material categories and, on tap, opens either that category's material screen
 * or the login screen. Each row reuses the course-card layout and shows a fixed "Free Study
 * Material" label above the category name. The click handler checks login state through a
 * MyAppPrefsManager built from the adapter's context. When the user is logged in, the category's
 * id and name go to FreeStudyMaterialActivity under the keys "id" and "catName".
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.Auth.LoginActivity;
import com.lorrator.iasmantra.Activities.FreeVideos.FreeStudyMaterialActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.FreeStudyMaterialModel.FreeStudyMaterialCategoryDataModel;
import com.lorrator.iasmantra.prefmgr.MyAppPrefsManager;

import java.util.List;

public class FreeStudyMaterialCategoryAdapter extends RecyclerView.Adapter<FreeStudyMaterialCategoryAdapter.MyCourseAdpterAdpterViewHolder> {
    Context context;
    List<FreeStudyMaterialCategoryDataModel> freeStudyMaterialCategoryDataModelList;
    /**
     * Created once per adapter. Login state is checked at each click, so a login made after the
     * list appeared takes effect on the next tap without rebinding.
     */
    MyAppPrefsManager myAppPrefsManager;

    public FreeStudyMaterialCategoryAdapter(Context context, List<FreeStudyMaterialCategoryDataModel> freeStudyMaterialCategoryDataModelList) {
        this.context = context;
        this.freeStudyMaterialCategoryDataModelList = freeStudyMaterialCategoryDataModelList;
        myAppPrefsManager = new MyAppPrefsManager(context);
    }

    @NonNull
    @Override
    public FreeStudyMaterialCategoryAdapter.MyCourseAdpterAdpterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.mycourses_rec_element, parent, false);
        return new MyCourseAdpterAdpterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeStudyMaterialCategoryAdapter.MyCourseAdpterAdpterViewHolder holder, int position) {
        // The header text is the same constant for every row. Only mycourse_name changes with the
        // data.
        holder.cat_name.setText("Free Study Material");
        holder.mycourse_name.setText(freeStudyMaterialCategoryDataModelList.get(position).getFreeStudyMaterial());
    }

    @Override
    public int getItemCount() {
        return freeStudyMaterialCategoryDataModelList.size();
    }

    public class MyCourseAdpterAdpterViewHolder extends RecyclerView.ViewHolder {
        TextView cat_name, mycourse_name;
        LinearLayout my_course_lay_card;

        public MyCourseAdpterAdpterViewHolder(@NonNull View itemView) {
            super(itemView);

            cat_name = itemView.findViewById(R.id.cat_name);
            mycourse_name = itemView.findViewById(R.id.mycourse_name);

            my_course_lay_card = itemView.findViewById(R.id.my_course_lay_card);

            my_course_lay_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out tap opens LoginActivity with no extras, so the chosen category
                    // is not carried along.
                    if (myAppPrefsManager.isUserLoggedIn()) {
                        Intent intent = new Intent(context, FreeStudyMaterialActivity.class);
                        intent.putExtra("id", freeStudyMaterialCategoryDataModelList.get(getAdapterPosition()).getId());
                        // catName carries the same text that the row shows in mycourse_name.
                        intent.putExtra("catName", freeStudyMaterialCategoryDataModelList.get(getAdapterPosition()).getFreeStudyMaterial());
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
        }
    }
}
