/*
 * The plain reply of the API calls that return no data: a text success code ("1" ok, "4" session
 * over, anything else an error) and the server's message.
 */
package com.lorrator.iasmantra.model.CommonModel;

public class CommonResponseModel {
    private String success;
    private String message;

    public CommonResponseModel(String success, String message) {
        this.success = success;
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
