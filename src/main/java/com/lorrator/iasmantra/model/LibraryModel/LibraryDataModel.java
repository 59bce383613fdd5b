/*
 * Holds one library item: an id, a title, a description, a file reference, a date and a download
 * flag.
 */
package com.lorrator.iasmantra.model.LibraryModel;

public class LibraryDataModel {

    private int id;
    private String Title;
    private String Description;
    /**
     * File is a String holding whatever the server sends; it is not a java.io.File. The same goes
     * for Date, which is never parsed into a date type here.
     */
    private String File;
    private String Date;
    /**
     * Gson fills this from a JSON boolean. Its getter is isDwn_access, following the bean naming
     * rule for booleans.
     */
    private boolean dwn_access;


    public LibraryDataModel(int id, String title, String description, String file, String date, boolean dwn_access) {
        this.id = id;
        Title = title;
        Description = description;
        File = file;
        Date = date;
        this.dwn_access = dwn_access;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFile() {
        return File;
    }

    public void setFile(String file) {
        File = file;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public boolean isDwn_access() {
        return dwn_access;
    }

    public void setDwn_access(boolean dwn_access) {
        this.dwn_access = dwn_access;
    }
}
