package radio.fm.web.tra.chat;

/**
 * A chat user, stored under users/{uid}.
 */
public class User {

    public String name;
    public String email;

    // Needed to read a User back from the database
    public User() {
    }

    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
