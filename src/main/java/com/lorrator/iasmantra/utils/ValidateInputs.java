/*
 * Checks of form input made before a request is sent.
 */
package com.lorrator.iasmantra.utils;

import android.util.Patterns;

public class ValidateInputs {

    public static boolean isValidInput(String input) {
        return input != null && !input.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return isValidInput(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // A mobile number: ten digits.
    public static boolean isValidPhoneNo(String phone) {
        return phone != null && phone.matches("[0-9]{10}");
    }
}
