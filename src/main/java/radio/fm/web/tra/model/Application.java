package radio.fm.web.tra.model;

/**
 * One setting (key/value) of the app, as the server sends it and as table APPLICATION stores it.
 * The first entry of the data version table holds the version in value.
 */
public class Application {
    private String key;
    private String value;

    public Application() {
    }

    public Application(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
