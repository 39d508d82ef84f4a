/*
 * Wraps an AlertDialog whose login and password fields are passed in, labels those fields and
 * hooks the positive button to connect. connect validates both fields, then tries a FirebaseAuth
 * sign-in with login + "@radio.com" and, if that fails, account creation. Either success goes to
 * onAuthSuccess, which stores the account in the prefs, sets SplashScreen's flags and dismisses
 * the dialog. getButton returns the buttons only after create() has built them, so the constructor
 * calls it before touching them.
 */
package radio.fm.web.tra.business.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.utils.Keys;

/**
 * Sign-in dialog for the chat and the shared radios: signs in with login + "@radio.com", or signs
 * up when no such account exists, like the chat page does. Once connected it is not offered again.
 */
public class _DialogConnectToChat {

    private final AlertDialog mDialog;
    private final TextInputLayout mLoginLayout;
    private final TextInputLayout mPasswordLayout;
    private final TextInputEditText mLogin;
    private final TextInputEditText mPassword;

    public _DialogConnectToChat(Context context, AlertDialog dialog, TextInputLayout loginLayout, TextInputLayout passwordLayout,
                                TextInputEditText login, TextInputEditText password) {
        mDialog = dialog;
        mLoginLayout = loginLayout;
        mPasswordLayout = passwordLayout;
        mLogin = login;
        mPassword = password;
        mLoginLayout.setHint(Keys.LOGIN);
        mPasswordLayout.setHint(Keys.MOT_DE_PASSE);
        // Builds the buttons now; the positive one no longer closes the dialog by itself.
        mDialog.create();
        // Setting the button's own click listener replaces its default handling, so the dialog
        // stays open when validation or sign-in fails.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> connect());
    }

    public void customButtonPositive(int color, int size) {
        customButton(mDialog.getButton(DialogInterface.BUTTON_POSITIVE), color, size);
    }

    public void customButtonNegative(int color, int size) {
        customButton(mDialog.getButton(DialogInterface.BUTTON_NEGATIVE), color, size);
    }

    private static void customButton(Button button, int color, int size) {
        button.setTextColor(color);
        button.setTextSize(size);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mDialog.setOnShowListener(listener);
    }

    public Window getWindow() {
        return mDialog.getWindow();
    }

    public void show() {
        mDialog.show();
    }

    private boolean validateForm() {
        String login = mLogin.getText().toString();
        String password = mPassword.getText().toString();
        // The login must be non-empty and contain only ASCII letters and digits: "" gets REQUIRED
        // and "user_1" gets ALPHA_NUMERIC.
        String loginError = TextUtils.isEmpty(login) ? Keys.REQUIRED : !login.matches("^[a-zA-Z0-9]*$") ? Keys.ALPHA_NUMERIC : null;
        // The password needs at least 6 characters: "abc12" (5 characters) gets
        // MOT_DE_PASSE_CARACTERE.
        String passwordError = TextUtils.isEmpty(password) ? Keys.REQUIRED : password.length() < 6 ? Keys.MOT_DE_PASSE_CARACTERE : null;
        // A null error clears any message left from an earlier try.
        mLoginLayout.setError(loginError);
        mPasswordLayout.setError(passwordError);
        return loginError == null && passwordError == null;
    }

    private void connect() {
        if (!validateForm())
            return;
        final String email = mLogin.getText().toString() + "@radio.com";
        final String password = mPassword.getText().toString();
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                onAuthSuccess(email);
            } else {
                // No such account (or a wrong password): try to create it
                auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(task2 -> {
                    // If both attempts fail, the dialog stays open with LOGIN_OU_PASSE_INCORRECT
                    // under the login field.
                    if (task2.isSuccessful())
                        onAuthSuccess(email);
                    else
                        mLoginLayout.setError(Keys.LOGIN_OU_PASSE_INCORRECT);
                });
            }
        });
    }

    private void onAuthSuccess(String email) {
        SplashBaseActivity.edit.putString("email", email);
        SplashBaseActivity.edit.putBoolean("isDisconnected", false);
        SplashBaseActivity.edit.putBoolean("isConnectDialogueAlreadyValidated", true);
        // commit saves the email and flags at once; the static SplashScreen flags below mirror
        // them for the running app.
        SplashBaseActivity.edit.commit();
        SplashScreen.isAuthSuccess = true;
        SplashScreen.isDisconnected = false;
        mDialog.dismiss();
    }
}
