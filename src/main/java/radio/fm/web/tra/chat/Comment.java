package radio.fm.web.tra.chat;

import java.util.Date;
import java.util.Map;

/**
 * A chat message, stored under post-comments/{postkey}/{key}.
 */
public class Comment {

    public String uid;
    public String author;
    public String text;
    public Date date;
    public Boolean isDeleted;
    // uid of each user who reported the message
    public Map<String, Boolean> countSignaler;

    // Needed to read a Comment back from the database
    public Comment() {
    }

    public Comment(String uid, String author, String text, Date date) {
        this.uid = uid;
        this.author = author;
        this.text = text;
        this.date = date;
    }
}
