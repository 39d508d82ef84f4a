package radio.fm.web.tra.firebase.database;

/**
 * Which chat item draws a message; its ordinal is the adapter's view type.
 */
public enum UserType {
    SELF,
    OTHER
}
