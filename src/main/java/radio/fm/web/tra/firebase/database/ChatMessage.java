/*
 * Holds one chat message as the list draws it: its text, author, key, time, status, which side it
 * belongs to and whether a day separator shows above it. Apart from getFormatedDate, the class has
 * only getters and setters. The date has no getter and is read back only as the day string that
 * getFormatedDate builds.
 */
package radio.fm.web.tra.firebase.database;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A chat message as the chat list shows it.
 */
public class ChatMessage {

    private String messageText;
    private UserType userType;
    private Status messageStatus;
    private long messageTime;
    private String author;
    private String key;
    private Date date;
    /**
     * Set from outside: nothing in this class derives it from date.
     */
    private boolean separateurVisible;

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    // The day only: the same text for every message of a day (the date separator)
    public String getFormatedDate() {
        // setDate must have run first, since the formatter needs a date. The pattern gives a
        // two-digit day and month and a four-digit year, joined by slashes. It uses the device's
        // default time zone, so two messages an hour apart can fall on different days. A new
        // formatter is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public boolean isSeparateurVisible() {
        return separateurVisible;
    }

    public void setSeparateurVisible(boolean separateurVisible) {
        this.separateurVisible = separateurVisible;
    }
}
