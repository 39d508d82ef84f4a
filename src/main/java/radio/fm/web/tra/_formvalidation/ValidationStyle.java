package radio.fm.web.tra._formvalidation;

/** How errors are shown: on the TextInputLayout of the field. */
public enum ValidationStyle {
    TEXT_INPUT_LAYOUT
}
