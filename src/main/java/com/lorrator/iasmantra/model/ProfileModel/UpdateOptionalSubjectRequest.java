/*
 * Holds one subject string, fixed at construction, with no getter or setter.
 */
package com.lorrator.iasmantra.model.ProfileModel;

public class UpdateOptionalSubjectRequest {
    String subject;

    public UpdateOptionalSubjectRequest(String subject) {
        this.subject = subject;
    }
}
