/*
 * One notification: title, description (HTML) and date text.
 */
package com.lorrator.iasmantra.model.NotificationModel;

/**
 * No setters, so an entry never changes after it is built or parsed.
 */
public class NotificationDataModel {
    private String title;
    private String description;
    private String date;

    /**
     * Used for entries built in code; Gson bypasses it and sets the three fields directly.
     */
    public NotificationDataModel(String title, String description, String date) {
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
