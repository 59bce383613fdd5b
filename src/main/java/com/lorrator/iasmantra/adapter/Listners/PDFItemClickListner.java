/*
 * Callback interface receiving a clicked PDF's URL and its title.
 */
package com.lorrator.iasmantra.adapter.Listners;

public interface PDFItemClickListner {
    void onPdfClick(String pdf_url,String titlefile);
}
