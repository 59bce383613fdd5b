/*
 * The login reply: success code and message, the raw session token (UserPrefManager.setAuthToken
 * adds the "Token " prefix) and the account's name, email and phone.
 */
package com.lorrator.iasmantra.model.AuthModel;

public class LoginModel {
    private String success;
    private String message;
    private String token;
    private String name;
    private String email;
    private String phone;

    public LoginModel(String success, String message, String token, String name, String email, String phone) {
        this.success = success;
        this.message = message;
        this.token = token;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
