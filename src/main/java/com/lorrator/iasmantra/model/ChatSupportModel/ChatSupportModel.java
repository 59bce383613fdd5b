/*
 * One support chat message as kept in the Realtime Database under Support/<key>/userChats: its
 * text, the sender's display name, the sent time in epoch milliseconds (set when the message is
 * made) and the name of its picture under SupportImg ("" when it has none). Firebase reads it
 * through the no-argument constructor and the getters and setters.
 */
package com.lorrator.iasmantra.model.ChatSupportModel;

import java.util.Date;

public class ChatSupportModel {
    private String messageText;
    private String messageUserName;
    private long messageTime;
    private String messageImage;

    public ChatSupportModel() {
    }

    public ChatSupportModel(String messageText, String messageUserName, String messageImage) {
        this.messageText = messageText;
        this.messageUserName = messageUserName;
        this.messageImage = messageImage;
        messageTime = new Date().getTime();
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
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

    public String getMessageImage() {
        return messageImage;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }
}
