package radio.fm.web.tra._formvalidation;

/**
 * Form validator settings. The fragments check their ValidationHolders themselves and show the
 * errors through a ValidationCallback, so no field is registered here.
 */
public class AwesomeValidation {

    private static boolean sAutoFocusOnFirstFailure = true;

    private ValidationStyle mStyle;
    private int mErrorTextAppearance;

    public AwesomeValidation(ValidationStyle style) {
        mStyle = style;
    }

    /** Clears the errors this validator set: none, since no field is registered on it. */
    public void clear() {
    }

    public void setTextInputLayoutErrorTextAppearance(int styleRes) {
        mErrorTextAppearance = styleRes;
    }

    /** The first failing field takes the focus. */
    public static boolean isAutoFocusOnFirstFailureEnabled() {
        return sAutoFocusOnFirstFailure;
    }
}
