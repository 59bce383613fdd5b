/*
 * Gson target for the essays and issues reply: a text success code and message, plus the entries
 * from "data", which stay null if that key is missing.
 */
package com.lorrator.iasmantra.model.EssaysIssuesModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EssaysIssuesModel {
    String success,message;
    @SerializedName("data")
    List<EssaysIssuesModelData> essaysIssuesModelData;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<EssaysIssuesModelData> getEssaysIssuesModelData() {
        return essaysIssuesModelData;
    }
}
