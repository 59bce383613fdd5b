/*
 * Holds one banner entry. Gson fills image_res from the JSON key "Banner", so renaming the Java
 * field leaves parsing unchanged.
 */
package com.lorrator.iasmantra.model.BannersModel;

import com.google.gson.annotations.SerializedName;

public class BannersDataModel {
    @SerializedName("Banner")
    private String image_res;

    public BannersDataModel(String image_res) {
        this.image_res = image_res;
    }

    public String getImage_res() {
        return image_res;
    }

    public void setImage_res(String image_res) {
        this.image_res = image_res;
    }
}
