/*
 * A course card as handed to CoursesItemClickListener.onDashboardCourseClick. Nothing builds or
 * reads one, so it carries no members.
 */
package com.lorrator.iasmantra.model;

public class CourseCard {
}
