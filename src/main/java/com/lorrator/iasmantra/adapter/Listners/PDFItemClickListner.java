package com.lorrator.iasmantra.adapter.Listners;

public interface PDFItemClickListner {
    void onDashboardCourseClick(String pdf_url,String titlefile);
}
