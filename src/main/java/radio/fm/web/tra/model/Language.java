package radio.fm.web.tra.model;

/**
 * One UI text in the four languages: value1 ar, value2 fr, value3 en, value4 es
 * (AppSpecificData.LANGUAGE 1..4). The key is the name of the Keys field it fills.
 */
public class Language {
    private String key;
    private String value1;
    private String value2;
    private String value3;
    private String value4;

    public Language() {
    }

    public Language(String key, String value1, String value2, String value3, String value4) {
        this.key = key;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }
}
