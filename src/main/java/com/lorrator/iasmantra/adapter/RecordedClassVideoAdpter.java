/*
 * Lists the recorded videos of one course, one row per model, showing each video's title, its view
 * count against the course's view count, and either a progress bar or a time-left label depending
 * on the video type. The adapter holds course-wide values (course id, view count, playback and
 * license URLs, and an index) that are the same for every row. Tapping a row bundles those shared
 * values with that row's video fields into an Intent and opens CourseVideoOverviewActivity.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrator.iasmantra.Activities.MyCourse.RecordedClass.CourseVideoOverviewActivity;
import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.MyCourseModel.RecordedClass.RecordedClassDataModel;
import com.lorrator.iasmantra.utils.Utilities;

import java.util.List;

public class RecordedClassVideoAdpter extends RecyclerView.Adapter<RecordedClassVideoAdpter.RecordedClassVideoAdpterViewHolder>{
    Context context;
    List<RecordedClassDataModel> recordedClassDataModels;
    /**
     * Course-wide view count shown as the denominator on every row and passed on to the overview
     * screen; the other shared fields below are likewise forwarded unchanged to that screen.
     */
    int course_views;
    int cat_id;
    String playbackUrl;
    String license_url;
    int index;
    public RecordedClassVideoAdpter(Context context, List<RecordedClassDataModel> recordedClassDataModels, int course_views, int cat_id, String playbackUrl, String license_url, int index) {
        this.context = context;
        this.recordedClassDataModels = recordedClassDataModels;
        this.course_views = course_views;
        this.cat_id = cat_id;
        this.playbackUrl = playbackUrl;
        this.license_url = license_url;
        this.index = index;
    }

    @Override
    public RecordedClassVideoAdpterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false so the RecyclerView itself attaches the row later.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_videos_rec_element, viewGroup, false);
        return new RecordedClassVideoAdpter.RecordedClassVideoAdpterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordedClassVideoAdpterViewHolder recordedClassVideoAdpterViewHolder, int i) {
        recordedClassVideoAdpterViewHolder.video_title.setText(recordedClassDataModels.get(i).getTitle());
        // Formats as video views over course views, e.g. 3 and 10 give "3/10 Views".
        recordedClassVideoAdpterViewHolder.views_tv.setText(recordedClassDataModels.get(i).getVideo_views()+"/"+course_views+" Views");
       // Only the exact type string "vb" gets the progress bar; every other type gets the
       // time-left label, and each branch hides the other layout so a reused row shows just one of
       // them.
       if (recordedClassDataModels.get(i).getVideoType().equals("vb")){
           recordedClassVideoAdpterViewHolder.progress_course_views.setVisibility(View.VISIBLE);
           recordedClassVideoAdpterViewHolder.remainingTvLay.setVisibility(View.GONE);
           recordedClassVideoAdpterViewHolder.progressBar.setProgress(recordedClassDataModels.get(i).getProgress());
       } else {
           recordedClassVideoAdpterViewHolder.remainingTvLay.setVisibility(View.VISIBLE);
           recordedClassVideoAdpterViewHolder.progress_course_views.setVisibility(View.GONE);
           // Time left is total duration minus consumed duration, e.g. 600 and 150 pass 450 to
           // Utilities.formatTime, which builds the displayed text.
           recordedClassVideoAdpterViewHolder.remainingTv.setText("Time Left : "+ Utilities.formatTime(recordedClassDataModels.get(i).getDuration()-recordedClassDataModels.get(i).getDurationConsumed()));
       }
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the list reference given to the constructor, so changes the
        // caller makes to that list show up here once the adapter is notified.
        return recordedClassDataModels.size();
    }

    public class RecordedClassVideoAdpterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView views_tv,video_title,remainingTv;
        RelativeLayout course_vid_lay;
        LinearLayout progress_course_views,remainingTvLay;
        public RecordedClassVideoAdpterViewHolder(View view) {
            super(view);
            course_vid_lay = view.findViewById(R.id.course_vid_lay);
            progressBar = view.findViewById(R.id.progressBar);
            views_tv = view.findViewById(R.id.views_tv);
            video_title = view.findViewById(R.id.video_title);
            remainingTv = view.findViewById(R.id.remainingTv);
            remainingTvLay = view.findViewById(R.id.remainingTvLay);
            progress_course_views = view.findViewById(R.id.progress_course_views);

            // The listener is set once per holder, not per bind, so it reads the row through
            // getAdapterPosition at tap time to pick the model this holder currently shows.
            course_vid_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called before the screen is opened, with the same course id that is sent as
                    // the "id" extra.
                    Utilities.captureActivity(context,cat_id);
                    Intent intent = new Intent(context, CourseVideoOverviewActivity.class);
                    intent.putExtra("id",cat_id);
                    intent.putExtra("course_views",course_views);
                    intent.putExtra("video_views",recordedClassDataModels.get(getAdapterPosition()).getVideo_views());
                    intent.putExtra("video_id",recordedClassDataModels.get(getAdapterPosition()).getId());
                    intent.putExtra("video_title",recordedClassDataModels.get(getAdapterPosition()).getTitle());
                    intent.putExtra("video_desc",recordedClassDataModels.get(getAdapterPosition()).getDescription());
                    intent.putExtra("video_url",recordedClassDataModels.get(getAdapterPosition()).getUrl());
                    intent.putExtra("playbackUrl",playbackUrl);
                    intent.putExtra("license_url",license_url);
                    intent.putExtra("index",index);
                    // A backup URL that is null or the literal string "None" is sent as an empty
                    // string, so the receiver always gets a non-null value.
                    intent.putExtra("backup_url",recordedClassDataModels.get(getAdapterPosition()).getBackupUrl() != null && !recordedClassDataModels.get(getAdapterPosition()).getBackupUrl().equals("None")? recordedClassDataModels.get(getAdapterPosition()).getBackupUrl() : "");
                    intent.putExtra("totalTime",recordedClassDataModels.get(getAdapterPosition()).getDuration());
                    intent.putExtra("consumedTime",recordedClassDataModels.get(getAdapterPosition()).getDurationConsumed());
                    intent.putExtra("currentTime",recordedClassDataModels.get(getAdapterPosition()).getPlayBackTime());
                    intent.putExtra("type",recordedClassDataModels.get(getAdapterPosition()).getVideoType());
                    context.startActivity(intent);
                }
            });
        }
    }
}
