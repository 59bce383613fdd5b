/*
 * Who a support conversation belongs to, written once under Support/<key>/userDetails for the
 * support side to read: the user's name, email and phone.
 */
package com.lorrator.iasmantra.model.ChatSupportModel;

public class ChatUserDetailModel {
    private String name;
    private String email;
    private String phone;

    public ChatUserDetailModel() {
    }

    public ChatUserDetailModel(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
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
