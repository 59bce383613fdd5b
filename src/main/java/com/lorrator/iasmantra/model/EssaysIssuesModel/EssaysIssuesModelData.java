/*
 * One essay or issue entry, its four text fields read from JSON keys spelled exactly Date, Title,
 * Desc and Image.
 */
package com.lorrator.iasmantra.model.EssaysIssuesModel;

public class EssaysIssuesModelData {
    String Date,Title,Desc,Image;

    public String getDate() {
        return Date;
    }

    public String getTitle() {
        return Title;
    }

    public String getDesc() {
        return Desc;
    }

    public String getImage() {
        return Image;
    }
}
