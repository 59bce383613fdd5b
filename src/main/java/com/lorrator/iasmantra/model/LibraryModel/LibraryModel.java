/*
 * The library reply: a text success code and message, and the library entries from "data", null if
 * that key is missing.
 */
package com.lorrator.iasmantra.model.LibraryModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LibraryModel {
    String success,message;
    @SerializedName("data")
    List<LibraryDataModel> libraryDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<LibraryDataModel> getLibraryDataModels() {
        return libraryDataModels;
    }
}
