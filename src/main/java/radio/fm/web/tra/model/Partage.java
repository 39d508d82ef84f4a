/*
 * Holds one record made of strings, a Date, three Boolean flags and a map of String to Boolean, in
 * the shape the Firebase Realtime Database maps to and from objects. The empty constructor and the
 * public fields and accessors let the database client build and read instances.
 * @IgnoreExtraProperties lets stored data carry keys this class lacks. toMap builds a plain
 * key-to-value map for writing, without iconBitMap. The color getters fall back to fixed values
 * when nothing is stored.
 */
package radio.fm.web.tra.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys in stored data with no matching field are ignored on read instead of producing warnings.
 */
@IgnoreExtraProperties
public class Partage {

    private String uid;
    private String reference;
    private String author;
    private String name;
    private String url;
    private String backgroundColor;
    private String foreground;
    private String iconBitMap;
    /**
     * These fields are public and also have accessors, so the database mapper can see them both
     * ways.
     */
    public Date date;
    /**
     * The flags default to false when the empty constructor is used; the full constructor can
     * replace them with null.
     */
    public Boolean isDeleted = false;
    public Boolean isDeletedBySignal = false;
    public Boolean isApprouved = false;
    /**
     * Starts empty; the full constructor and the setter store the given map itself, not a copy.
     */
    public Map<String, Boolean> countSignaler = new HashMap<>();

    /**
     * The Firebase mapper needs a no-argument constructor to create instances while reading.
     */
    public Partage() {

    }

    public Partage(String uid, String reference, String author, String name, String url, String backgroundColor, String foreground, Date date, Boolean isDeleted, Boolean isDeletedBySignal, Boolean isApprouved, Map<String, Boolean> countSignaler, String iconBitMap) {
        this.uid = uid;
        this.reference = reference;
        this.author = author;
        this.name = name;
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.foreground = foreground;
        this.date = date;
        this.isDeleted = isDeleted;
        this.isDeletedBySignal = isDeletedBySignal;
        this.isApprouved = isApprouved;
        this.countSignaler = countSignaler;
        this.iconBitMap = iconBitMap;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // The keys match the field names, so data written from this map reads back into the same
        // fields. The Date is put in as an object.
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("reference", reference);
        result.put("author", author);
        result.put("name", name);
        result.put("url", url);
        result.put("backgroundColor", backgroundColor);
        result.put("foreground", foreground);
        result.put("date", date);
        result.put("isDeleted", isDeleted);
        result.put("isDeletedBySignal", isDeletedBySignal);
        result.put("isApprouved", isApprouved);
        result.put("countSignaler", countSignaler);
        return result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackgroundColor() {
        // A null background falls back to "#ffffff" and a null foreground to "#000000", so callers
        // always get a color string.
        if(backgroundColor==null){
            return "#ffffff";
        }
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getForeground() {
        if(foreground==null){
            return "#000000";
        }
        return foreground;

    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The getter and setter names drop the "is" prefix of the field they use.
     */
    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        this.isDeleted = deleted;
    }

    public Map<String, Boolean> getCountSignaler() {
        return countSignaler;
    }

    public void setCountSignaler(Map<String, Boolean> countSignaler) {
        this.countSignaler = countSignaler;
    }

    public String getIconBitMap() {
        return iconBitMap;
    }

    public void setIconBitMap(String iconBitMap) {
        this.iconBitMap = iconBitMap;
    }

    public Boolean getDeletedBySignal() {
        return isDeletedBySignal;
    }

    public void setDeletedBySignal(Boolean deletedBySignal) {
        this.isDeletedBySignal = deletedBySignal;
    }

    public Boolean getApprouved() {
        return isApprouved;
    }

    public void setApprouved(Boolean approuved) {
        this.isApprouved = approuved;
    }
}
