/*
 * One contact entry: two phone numbers (digits with country code, as WhatsApp's URL wants them),
 * an email address and a postal address.
 */
package com.lorrator.iasmantra.model.ContactUsModel;

public class ContactUsDataModel {
    private String phone;
    private String phone1;
    private String email;
    private String address;

    public ContactUsDataModel(String phone, String phone1, String email, String address) {
        this.phone = phone;
        this.phone1 = phone1;
        this.email = email;
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
