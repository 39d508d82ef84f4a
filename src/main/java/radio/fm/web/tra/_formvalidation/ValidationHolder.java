package radio.fm.web.tra._formvalidation;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

/** A field (TextInputLayout and its EditText), the pattern it must match and its error message. */
public class ValidationHolder {

    private TextInputLayout mTextInputLayout;
    private Pattern mPattern;
    private String mErrMsg;

    public ValidationHolder(TextInputLayout textInputLayout, Pattern pattern, String errMsg) {
        mTextInputLayout = textInputLayout;
        mPattern = pattern;
        mErrMsg = errMsg;
    }

    /** Holder for an error found by hand (no pattern). */
    public ValidationHolder(TextInputLayout textInputLayout, String errMsg) {
        this(textInputLayout, null, errMsg);
    }

    public TextInputLayout getTextInputLayout() {
        return mTextInputLayout;
    }

    public EditText getEditText() {
        return mTextInputLayout.getEditText();
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public Pattern getPattern() {
        return mPattern;
    }

    public String getText() {
        return getEditText().getText().toString();
    }
}
