/*
 * A live class chat message: its text, two sender strings and a send time in epoch milliseconds.
 * It can be built complete in one call, or built empty and then filled through the setters.
 */
package com.lorrator.iasmantra.model.MyCourseModel.LiveClass;

import java.util.Date;

public class LiveChatMessage {
    private String messageText;
    private String messageUser;
    private String messageUserName;
    private long messageTime;

    public LiveChatMessage(String messageText, String messageUser, String messageUserName) {
        this.messageText = messageText;
        this.messageUser = messageUser;
        this.messageUserName = messageUserName;
        // The time comes from the device clock at the moment the object is made, not from the
        // caller.
        messageTime = new Date().getTime();
    }

    /**
     * Lets a mapper create the object first and set each field afterwards.
     */
    public LiveChatMessage() {
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }

    public void setMessageUser(String messageUser) {
        this.messageUser = messageUser;
    }

    public String getMessageUserName() {
        return messageUserName;
    }

    public void setMessageUserName(String messageUserName) {
        this.messageUserName = messageUserName;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }
}
