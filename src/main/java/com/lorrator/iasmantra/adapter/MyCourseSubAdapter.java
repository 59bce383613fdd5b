/*
 * Lists the courses in one category and checks with the server before opening a course. Every row
 * shows the same category name from the constructor next to its own course name. A tap shows a
 * progress loader and captures the row's course. It then sends an asynchronous access check with
 * the course id and the stored auth token. Only a successful response whose success field equals
 * "1" opens a bottom sheet with four tiles: recorded classes, live classes, study material and
 * test series. Any other result shows a red Snackbar instead.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.MyCourse.LiveClass.LiveClassActivity;
import com.lorrator.iasmantra.Activities.MyCourse.RecordedClass.RecordedClassActivity;
import com.lorrator.iasmantra.Activities.MyCourse.StudyMaterial.StudyMaterialActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.TestSeries.TestSeriesActivity;
import com.lorrator.iasmantra.custom.DialogLoader;
import com.lorrator.iasmantra.dialogsheet.DialogSheet;
import com.lorrator.iasmantra.model.CommonModel.CommonResponseModel;
import com.lorrator.iasmantra.model.MyCourseModel.MySubCourseCardDataModal;
import com.lorrator.iasmantra.network.APIClient;
import com.lorrator.iasmantra.prefmgr.UserPrefManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCourseSubAdapter extends RecyclerView.Adapter<MyCourseSubAdapter.MyCourseAdpterAdpterViewHolder> {

    Context context;
    List<MySubCourseCardDataModal> mySubCourseCardDataModals;
    /**
     * One category label, set once, shown on every row.
     */
    String cat_name;
    /**
     * Supplies the auth token sent with each access check.
     */
    UserPrefManager userPrefManager;
    DialogLoader dialogLoader;

    public MyCourseSubAdapter(Context context, List<MySubCourseCardDataModal> mySubCourseCardDataModals,String cat_name) {
        this.context = context;
        this.mySubCourseCardDataModals = mySubCourseCardDataModals;
        this.cat_name=cat_name;
        userPrefManager=new UserPrefManager(context);
        // A single loader is shared by all rows. Each tap shows it, and each callback hides it
        // first thing.
        dialogLoader=new DialogLoader(context, "rippleprogress.json");

    }

    @NonNull
    @Override
    public MyCourseAdpterAdpterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view1= LayoutInflater.from(parent.getContext()).inflate(R.layout.mycourses_rec_element,parent,false);
        return new MyCourseAdpterAdpterViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCourseAdpterAdpterViewHolder holder, int position) {

        // Every row gets the same category text. Only the course name comes from the row's model.
        holder.cat_name.setText(cat_name);
        holder.mycourse_name.setText(mySubCourseCardDataModals.get(position).getCourseName());

    }

    @Override
    public int getItemCount() {
        return mySubCourseCardDataModals.size();
    }


    public class MyCourseAdpterAdpterViewHolder extends RecyclerView.ViewHolder {

        /**
         * course_title belongs to the overview sheet, not the row. It is reassigned each time a
         * sheet is built.
         */
        TextView cat_name,mycourse_name,course_title;
        /**
         * Apart from my_course_lay_card, these fields point to tiles in the most recently built
         * overview sheet, not to views in the row.
         */
        LinearLayout card_view_test,cardView1,cardView,cardView2,my_course_lay_card;

        public MyCourseAdpterAdpterViewHolder(@NonNull View itemView) {
            super(itemView);

            cat_name=itemView.findViewById(R.id.cat_name);
            mycourse_name=itemView.findViewById(R.id.mycourse_name);


            my_course_lay_card=itemView.findViewById(R.id.my_course_lay_card);

            my_course_lay_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The loader goes up before the request is sent. Every callback path below
                    // hides it again.
                    dialogLoader.showProgressDialog();
                    // The row's course, taken now: the position may change while the check is pending
                    final MySubCourseCardDataModal course = mySubCourseCardDataModals.get(getAdapterPosition());

                    // Server check of course access before showing the course overview sheet
                    APIClient.getInstance().checkCA(course.getId(),userPrefManager.getAuthToken())
                            .enqueue(new Callback<CommonResponseModel>() {
                                // Retrofit on Android runs this callback on the main thread, so
                                // the views and dialogs below can be touched directly.
                                @Override
                                public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                                    // Hidden before any branch, so the loader goes away whether
                                    // the sheet, the server message or the retry message follows.
                                    dialogLoader.hideProgressDialog();
                                    // An HTTP error status skips the body check and falls through
                                    // to the generic retry Snackbar.
                                    if(response.isSuccessful()){

                                        // Success is compared as the string "1". Any other value,
                                        // such as "0", goes to the branch that shows the server's
                                        // message.
                                        if(response.body().getSuccess().equals("1")){


                                            // A fresh sheet is built on every successful check, so
                                            // the tiles are wired again each time.
                                            DialogSheet dialogSheet = new DialogSheet(context).setColoredNavigationBar(true);
                                            dialogSheet.setView(R.layout.mycourse_overview);
                                            // Views are looked up in the sheet's inflated layout
                                            // after setView, not in the row, so setView has to
                                            // come first.
                                            View viewtest = dialogSheet.getInflatedView();
                                            course_title=viewtest.findViewById(R.id.my_course_title);
                                            // The title and every tile below use the course
                                            // captured at tap time, not a position read later.
                                            course_title.setText(course.getCourseName());
                                            cardView=viewtest.findViewById(R.id.course_vids);
                                            cardView1=viewtest.findViewById(R.id.course_live);
                                            cardView2=viewtest.findViewById(R.id.card_view2);
                                            card_view_test =viewtest.findViewById(R.id.card_view_test);

                                            // Recorded classes get the course id plus a view count
                                            // under "course_views".
                                            cardView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent=new Intent(context, RecordedClassActivity.class);
                                                    intent.putExtra("id",course.getId());
                                                    // getCourseViews is parsed with Integer.valueOf, so
                                                    // it must be a decimal integer string; otherwise the
                                                    // tap throws NumberFormatException.
                                                    intent.putExtra("course_views",Integer.valueOf(course.getCourseViews()));
                                                    context.startActivity(intent);

                                                }
                                            });

                                            // Live classes get only the course id under "id".
                                            cardView1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent=new Intent(context, LiveClassActivity.class);
                                                    intent.putExtra("id",course.getId());
                                                    context.startActivity(intent);

                                                }
                                            });

                                            // Study material gets only the course id under "id".
                                            cardView2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent=new Intent(context, StudyMaterialActivity.class);
                                                    intent.putExtra("id",course.getId());
                                                    context.startActivity(intent);


                                                }
                                            });

                                            // The test series gets only the course id under "id".
                                            card_view_test.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent=new Intent(context, TestSeriesActivity.class);
                                                    intent.putExtra("id",course.getId());
                                                    context.startActivity(intent);

                                                }
                                            });


                                            // The sheet is shown only after all four tile
                                            // listeners are set, so every tile works from the
                                            // first tap.
                                            dialogSheet.show();



                                        }
                                        else{

                                            // A refused check shows the message text from the
                                            // response body. The Snackbar is anchored on the row's
                                            // category TextView.
                                            Snackbar snackbar =Snackbar.make(cat_name,response.body().getMessage(),Snackbar.LENGTH_LONG);
                                            // A red tint marks the refused or failed check. The
                                            // same colour is used on every error path.
                                            snackbar.setBackgroundTint(ContextCompat.getColor(context,R.color.red_active));
                                            snackbar.show();

                                        }



                                    } else {

                                        // A non-2xx response gets a fixed retry message because no
                                        // parsed body is read on this path.
                                        Snackbar snackbar =Snackbar.make(cat_name,"Please Try Again",Snackbar.LENGTH_LONG);
                                        snackbar.setBackgroundTint(ContextCompat.getColor(context,R.color.red_active));
                                        snackbar.show();

                                    }



                                }

                                // Network or conversion failures end here. No retry is made; the
                                // user has to tap again.
                                @Override
                                public void onFailure(Call<CommonResponseModel> call, Throwable t) {

                                    // Hiding the loader here too means it never stays on screen
                                    // after a failed request.
                                    dialogLoader.hideProgressDialog();

                                    // Shows the same retry Snackbar as the HTTP-error path.
                                    Snackbar snackbar =Snackbar.make(cat_name,"Please Try Again",Snackbar.LENGTH_LONG);
                                    snackbar.setBackgroundTint(ContextCompat.getColor(context,R.color.red_active));
                                    snackbar.show();


                                }
                            });

                }
            });



        }

    }




}
