/*
 * Plain data holder for one radio entry: two labels, a URL, colors, position numbers, image
 * strings and several flags kept as strings. The short constructor sets a subset of fields and
 * puts a default post key in place of a null one. The long constructor copies every field exactly
 * as given. getLibelle chooses a label from the global AppSpecificData.LANGUAGE value. The
 * boolean-style accessors turn the string flags into Booleans.
 */
package radio.fm.web.tra.model;

import radio.fm.web.model.AppSpecificData;

public class Radio {
    private Long idBase;
    private String reference;
    private String libelle1;
    private String libelle2;
    private String url;
    private String favoriteName;
    private Boolean isAlreadyShownInFavoriteList = false;
    /**
     * Starts at -1 and stays there unless a constructor or setter changes it.
     */
    private Long position = -1L;
    /**
     * These defaults are black background and white text. They hold only for the empty and short
     * constructors; the long constructor overwrites them even with null.
     */
    private String backgroundColor = "#000000";
    private String foreground = "#ffffff";
    /**
     * Flags such as recordAllowed, visible, defaultRadio and showLogo are strings; the is* methods
     * below count only the exact text "true" as true.
     */
    private String recordAllowed;
    private String visible;
    private String defaultRadio;
    private String app;
    private Long posRad;
    private String postkey;
    private Long newComment;
    private String showLogo;
    private String typeStream;
    private String typeRadio;
    private String iconBitMap;
    private String internalImage;
    private String externalImage;

    public Radio() {

    }

    /**
     * Fields that take no argument here keep their initializers: isAlreadyShownInFavoriteList
     * stays false, position -1, and idBase, app, newComment, typeStream, internalImage and
     * externalImage stay null.
     */
    public Radio(int id, String reference, String libelle1, String libelle2, String url, String favoriteName,
                 String backgroundColor,  String foreground, String recordAllowed, String visible, String defaultRadio,
                 Long posRad, String postkey, String showLogo, String typeRadio, String iconBitMap) {

        this.reference = reference;
        this.libelle1 = libelle1;
        this.libelle2 = libelle2;
        this.url = url;
        this.favoriteName = favoriteName;
        this.backgroundColor = backgroundColor;
        this.foreground= foreground;
        this.recordAllowed = recordAllowed;
        this.visible = visible;
        this.defaultRadio = defaultRadio;
        this.posRad = posRad;
        // Only this constructor replaces a null postkey with AppSpecificData.DEFAULT_POST; the
        // long constructor and setPostkey store null as given.
        this.postkey = (postkey != null) ? postkey : AppSpecificData.DEFAULT_POST;
        this.showLogo = showLogo;
        this.typeRadio = typeRadio;
        this.iconBitMap = iconBitMap;
    }

    /**
     * Copies every argument unchanged with no fallback, so a null argument replaces a field
     * default. For example, backgroundColor null replaces "#000000".
     */
    public Radio(Long idBase, String reference, String libelle1, String libelle2, String url, String favoriteName,
                 Boolean isAlreadyShownInFavoriteList, Long position, String backgroundColor, String foreground,
                 String recordAllowed, String visible, String defaultRadio, String app, Long posRad,
                 String postkey, Long newComment, String showLogo, String typeStream, String typeRadio,
                 String iconBitMap, String internalImage, String externalImage) {

        this.idBase = idBase;
        this.reference = reference;
        this.libelle1 = libelle1;
        this.libelle2 = libelle2;
        this.url = url;
        this.favoriteName = favoriteName;
        this.isAlreadyShownInFavoriteList = isAlreadyShownInFavoriteList;
        this.position = position;
        this.backgroundColor = backgroundColor;
        this.foreground= foreground;
        this.recordAllowed = recordAllowed;
        this.visible = visible;
        this.defaultRadio = defaultRadio;
        this.app = app;
        this.posRad = posRad;
        this.postkey = postkey;
        this.newComment = newComment;
        this.showLogo = showLogo;
        this.typeStream = typeStream;
        this.typeRadio = typeRadio;
        this.iconBitMap = iconBitMap;
        this.internalImage = internalImage;
        this.externalImage = externalImage;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getLibelle1() {
        return libelle1;
    }

    public void setLibelle1(String libelle1) {
        this.libelle1 = libelle1;
    }

    public String getLibelle2() {
        return libelle2;
    }

    public void setLibelle2(String libelle2) {
        this.libelle2 = libelle2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    /**
     * This getter and isAlreadyShownInFavoriteList() read the same field.
     * setIsAlreadyShownInFavoriteList and setAsShownInFavoriteList write it.
     */
    public Boolean getIsAlreadyShownInFavoriteList() {
        return isAlreadyShownInFavoriteList;
    }

    public void setIsAlreadyShownInFavoriteList(Boolean isAlreadyShownInFavoriteList) {
        this.isAlreadyShownInFavoriteList = isAlreadyShownInFavoriteList;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public String getRecordAllowed() {
        return recordAllowed;
    }

    public void setRecordAllowed(String recordAllowed) {
        this.recordAllowed = recordAllowed;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getDefaultRadio() {
        return defaultRadio;
    }

    public void setDefaultRadio(String defaultRadio) {
        this.defaultRadio = defaultRadio;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Long getPosRad() {
        return posRad;
    }

    public void setPosRad(Long posRad) {
        this.posRad = posRad;
    }

    public String getPostkey() {
        return postkey;
    }

    public void setPostkey(String postkey) {
        this.postkey = postkey;
    }

    public Long getNewComment() {
        return newComment;
    }

    public void setNewComment(Long newComment) {
        this.newComment = newComment;
    }

    public String getShowLogo() {
        return showLogo;
    }

    public void setShowLogo(String showLogo) {
        this.showLogo = showLogo;
    }

    /**
     * LANGUAGE values 2, 3 and 4 return libelle2, value 1 returns libelle1, and any other value
     * returns an empty string. For example, LANGUAGE 3 gives libelle2 and 0 gives "". LANGUAGE is
     * unboxed here, so it must be non-null.
     */
    public String getLibelle(){
        if(AppSpecificData.LANGUAGE.intValue() == 2 || AppSpecificData.LANGUAGE.intValue() == 3 ||
                AppSpecificData.LANGUAGE.intValue() == 4){
            return libelle2;
        }
        else if(AppSpecificData.LANGUAGE.intValue() == 1) {
            return libelle1;
        }
        return "";
    }

    public Boolean isDefault() {
        // The constant is compared first, so a null flag gives false instead of throwing. The
        // match is case-sensitive, so "True" is false.
        return "true".equals(defaultRadio);
    }

    public Boolean isVisible() {
        return "true".equals(visible);
    }

    public Boolean isAlreadyShownInFavoriteList() {
        // Returns the boxed field directly, so it can be null after the long constructor or the
        // setter received null.
        return isAlreadyShownInFavoriteList;
    }

    public void setAsShownInFavoriteList(Boolean shownInFavoriteList) {
        this.isAlreadyShownInFavoriteList = shownInFavoriteList;
    }

    public Boolean isRecordAllowed() {
        // Gives false for null or any text other than exactly "true".
        return "true".equals(recordAllowed);
    }

    public Boolean isLogoVisible() {
        // Same rule as the other flags: only the exact text "true" makes the logo visible.
        return "true".equals(showLogo);
    }

    public String getTypeStream() {
        return typeStream;
    }

    public void setTypeStream(String typeStream) {
        this.typeStream = typeStream;
    }

    public String getTypeRadio() {
        return typeRadio;
    }

    public void setTypeRadio(String typeRadio) {
        this.typeRadio = typeRadio;
    }

    public String getIconBitMap() {
        return iconBitMap;
    }

    public void setIconBitMap(String iconBitMap) {
        this.iconBitMap = iconBitMap;
    }

    public String getInternalImage() {
        return internalImage;
    }

    public void setInternalImage(String internalImage) {
        this.internalImage = internalImage;
    }

    public String getExternalImage() {
        return externalImage;
    }

    public void setExternalImage(String externalImage) {
        this.externalImage = externalImage;
    }

    public Long getIdBase() {
        // Only the long constructor and setIdBase give this a value; otherwise it is null.
        return idBase;
    }

    public void setIdBase(Long idBase) {
        this.idBase = idBase;
    }
}
