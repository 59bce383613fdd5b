/*
 * The profile ("details") reply: success code and message, and the user's name, email, phone,
 * address, id, picture (a path relative to the media host) and optional subject (null while the
 * user has not chosen one).
 */
package com.lorrator.iasmantra.model.ProfileModel;

public class ProfileModel {
    private String success;
    private String message;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String uid;
    private String profile;
    private String optionalSubject;

    public ProfileModel(String success, String message, String name, String email, String phone, String address, String uid, String profile, String optionalSubject) {
        this.success = success;
        this.message = message;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.uid = uid;
        this.profile = profile;
        this.optionalSubject = optionalSubject;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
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

    public String getAddress() {
        return address;
    }

    public String getUid() {
        return uid;
    }

    public String getProfile() {
        return profile;
    }

    public String getOptionalSubject() {
        return optionalSubject;
    }
}
