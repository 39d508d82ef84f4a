/*
 * Callbacks that HomeWatcher fires for a short and a long home-key press.
 */
package radio.fm.web.tra.business.web;

public interface OnHomePressedListener {

    void onHomePressed();

    void onHomeLongPressed();
}
