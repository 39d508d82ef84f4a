package radio.fm.web.tra.firebase.database;

/**
 * State of a chat message: one tick when sent, two when delivered.
 */
public enum Status {
    SENT,
    DELIVERED
}
