/*
 * A contract for reporting a click on a course card, together with its image view.
 */
package com.lorrator.iasmantra.adapter;

import android.widget.ImageView;

import com.lorrator.iasmantra.model.CourseCard;

public interface CoursesItemClickListener {

    void onDashboardCourseClick(CourseCard card, ImageView imageView);

}
