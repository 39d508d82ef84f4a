/*
 * Shows a chat for the selected radio inside a hover view: a sign-in panel until a Firebase user
 * exists, then a list of comments streamed from post-comments/<postkey>. init builds both panels
 * once. Each attach to the window re-reads shared SplashScreen state, sets isFromOnAttachWindow
 * and may rerun initChat; only when that flag is set does initChat subscribe this view as
 * ChildEventListener on the last CHAT_MAX_MESSAGE comments. Incoming comments pass through
 * onChildAdded and onChildChanged into sendMessage and removeMessage, which edit the list behind
 * ChatListAdapter. Sending reads the user's record, pushes a Comment and bumps the post's
 * commentCount in a transaction; disconnect drops the subscription and returns to the sign-in
 * panel.
 */
package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import io.mattcarroll.hover.Navigator;
import io.mattcarroll.hover.NavigatorContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import radio.fm.web.tra.chat.ChatListAdapter;
import radio.fm.web.tra.chat.Comment;
import radio.fm.web.tra.chat.Post;
import radio.fm.web.tra.chat.User;
import info.hoang8f.widget.FButton;
import radio.fm.web.tra.firebase.database.ChatMessage;
import radio.fm.web.tra.firebase.database.Status;
import radio.fm.web.tra.firebase.database.UserType;
import radio.fm.web.tra.hover.HoverTheme;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Serves both as the view the navigator shows (getView returns itself) and as the Firebase
 * listener for the current post's comments, so adding and removing that listener always uses this
 * same instance.
 */
public class ChatFragement extends FrameLayout implements NavigatorContent, ChildEventListener {

    private EditText mEmailField;
    private EditText mPasswordField;

    private LinearLayout layout_chat_condition;
    private LinearLayout layout_email;
    private TextView chat_condition_text;
    private TextView message;
    private FButton accept;
    private FButton mSignUpButton;

    /**
     * Key of the post whose comments are subscribed; initChat skips all work when the selected
     * post equals it, and null (at start or after disconnect) forces a reload.
     */
    public String lastSelectedkey = null;

    private DatabaseReference mPostReference;
    private DatabaseReference mCommentsReference;
    private RelativeLayout chat_layout;
    /**
     * Stays false during construction, so initChat then only wires the views; it is set true on
     * attach, which is when initChat subscribes to comments.
     */
    public boolean isFromOnAttachWindow = false;

    /**
     * Backing list for mListAdapter; replaced by a new empty list in each initChat that gets past
     * the same-post check, so a newly selected post starts from an empty chat.
     */
    private ArrayList<ChatMessage> mChatMessages;
    private ListView mChatListView;
    private ChatListAdapter mListAdapter;
    /**
     * Text of the message being sent, captured from the field before it is cleared, because
     * postComment reads it later inside an asynchronous callback.
     */
    String commentText = "";

    /**
     * Formatted dates that already have a separator shown; reset together with mChatMessages so
     * each reload marks the first message of each day again.
     */
    List<String> listMess = new ArrayList<String>();
    /**
     * Mirrors SplashScreen.isDisconnected after a sign-in or sign-up completes.
     */
    public static Boolean isDisconnected;
    /**
     * Bus this view registers on while attached; the registration is removed on detach.
     */
    private final EventBus mBus;

    public ChatFragement(Context context, final EventBus bus) {
        super(context);
        // Refreshes the shared language from preferences, keeping the current value as the default
        // when nothing is stored.
        AppSpecificData.LANGUAGE = SplashBaseActivity.pref.getInt("language", AppSpecificData.LANGUAGE);
        mBus = bus;
        init();
    }

    private ImageView mEnterChat;
    private EditText mChatEditText;
    private Drawable mIcone;
    private ProgressDialog mProgressDialog;
    RelativeLayout racine;
    /**
     * Post whose comments are shown: the default radio's post key, or AppSpecificData.DEFAULT_POST
     * when that radio or its key is missing.
     */
    String postkey;

    private void init() {
        // The layout is inflated into this FrameLayout, so every findViewById below searches its
        // children.
        inflate(getContext(), R.layout.chat_fragement, this);
        racine = findViewById(R.id.racine);
        isFromOnAttachWindow = false;

        // The database root and auth instance are shared statics; they are created here if the
        // splash screen has not set them yet.
        if(SplashScreen.mDatabase == null) {
            SplashScreen.mDatabase = FirebaseDatabase.getInstance().getReference();
        }
        if(SplashScreen.mAuth == null) {
            SplashScreen.mAuth = FirebaseAuth.getInstance();
        }

        // initSignin must run before the visibility switch below and before onAuthSuccess, since
        // it is what assigns layout_chat_condition and layout_email.
        initSignin();

        // Runs while isFromOnAttachWindow is false, so it builds the list and adapter but adds no
        // database listener yet.
        initChat();
        // An existing Firebase session skips the form and shows the chat; otherwise the terms and
        // login panels are shown.
        if (SplashScreen.mAuth.getCurrentUser() != null) {
            onAuthSuccess(SplashScreen.mAuth.getCurrentUser());
        }else{
            layout_chat_condition.setVisibility(View.VISIBLE);
            layout_email.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // getActivity returns null if no Activity is in the context chain, so this view must be
        // attached inside MainActivity for these calls to work.
        getActivity().hideBanner();
        super.onAttachedToWindow();
        // Set before initChat below so that call subscribes to the comments.
        isFromOnAttachWindow = true;
        getActivity().selectedFragment = "ChatFragement";

        if(SplashScreen.mDatabase == null) {
            SplashScreen.mDatabase = FirebaseDatabase.getInstance().getReference();
        }
        if(SplashScreen.mAuth == null) {
            SplashScreen.mAuth = FirebaseAuth.getInstance();
        }

        AppSpecificData.LANGUAGE = SplashBaseActivity.pref.getInt("language", AppSpecificData.LANGUAGE);
        // With greenrobot EventBus, registerSticky also delivers the last posted sticky event, and
        // registering the same subscriber twice throws, which is why onDetachedFromWindow
        // unregisters.
        mBus.registerSticky(this);

        initSigninColor();
        // && binds before ||: the chat is reinitialised when the terms panel exists and is hidden,
        // or when a sign-in succeeded earlier. If the post is unchanged since the last
        // subscription, initChat returns at once.
        if (layout_chat_condition != null && layout_chat_condition.getVisibility() != VISIBLE || SplashScreen.isAuthSuccess) {
            initChat();
            if (SplashScreen.mAuth.getCurrentUser() != null) {
                onAuthSuccess(SplashScreen.mAuth.getCurrentUser());
            } else {
                layout_chat_condition.setVisibility(View.VISIBLE);
                layout_email.setVisibility(VISIBLE);
            }
        }

        // Hides pending hints of the radios list and refreshes its dialog text while that dialog
        // is open.
        getActivity().radiosFragment.hideToastStationNondisponible();
        getActivity().radiosFragment.hideToastLongClick();
        if(getActivity().radiosFragment.dialog != null && getActivity().radiosFragment.dialog.isShowing()){
            getActivity().radiosFragment.dialog.changeTextInfo();
        }
        initThemeColor();
        // Labels are set again on every attach, after the theme background, so they pick up the
        // current Keys values.
        message.setText(Keys.CHAT_MESSAGE);
        mSignUpButton.setText(Keys.SE_CONNECTER);
        mEmailField.setHint(Keys.LOGIN);
        mPasswordField.setHint(Keys.MOT_DE_PASSE);
        accept.setText(Keys.CONDITION_ACCEPTER);
        chat_condition_text.setText(Keys.CHAT_CONDITION);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with registerSticky in onAttachedToWindow so that the next attach can register
        // again.
        mBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onShown(Navigator navigator) {

    }

    @Override
    public void onHidden() {

    }

    /**
     * Finds the sign-in views, sets their texts and colours, and keeps the login and password
     * fields hidden until the terms are accepted. These fields are only assigned here, so this
     * must run before initSigninColor or onAuthSuccess use them.
     */
    public void initSignin(){
        mEmailField = findViewById(R.id.field_email);
        mPasswordField = findViewById(R.id.field_password);
        mSignUpButton = findViewById(R.id.button_sign_up);
        message = findViewById(R.id.message);
        layout_chat_condition = findViewById(R.id.layout_chat_condition);
        layout_email = findViewById(R.id.layout_email);
        accept = findViewById(R.id.accept);
        chat_condition_text = findViewById(R.id.chat_condition_text);
        // The button first tries to create an account; signUp falls back to signing in.
        mSignUpButton.setOnClickListener(signinListener);
        message.setText(Keys.CHAT_MESSAGE);
        mSignUpButton.setText(Keys.SE_CONNECTER);
        mEmailField.setHint(Keys.LOGIN);
        mPasswordField.setHint(Keys.MOT_DE_PASSE);
        accept.setText(Keys.CONDITION_ACCEPTER);
        chat_condition_text.setText(Keys.CHAT_CONDITION);

        // Prefills the login with the part of the stored email before "@", which is the form in
        // which users type it.
        String savedEmail = SplashBaseActivity.pref.getString("email", "");
        if (savedEmail != null || !savedEmail.equals("")){
            mEmailField.setText(usernameFromEmail(savedEmail));
        }
        initSigninColor();
        // Keeps the keyboard closed when the panel appears instead of opening it for the first
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final LinearLayout layout_login_password = findViewById(R.id.layout_login_password);
        layout_login_password.setVisibility(GONE);
        // Accepting the conditions hides the button and the conditions text and reveals the login
        // and password fields; disconnect shows the button again.
        accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                accept.setVisibility(GONE);
                findViewById(R.id.condition).setVisibility(GONE);
                layout_login_password.setVisibility(VISIBLE);
            }
        });
    }

    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * When chat is switched off in AppBaseData the click only records that in preferences;
     * otherwise it starts signUp.
     */
    OnClickListener signinListener  = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppBaseData.IS_CHAT_ENABLED) {
                addChatListener();
            }else{
                signUp();
            }
        }
    };

    /**
     * Applies the current theme colours from MainActivity to the form and tints the disconnect
     * icon; called from initSignin and on each attach.
     */
    public void initSigninColor(){
        mSignUpButton.setButtonColor(MainActivity.SELECTED_THEME_BACKGROUND);
        mSignUpButton.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        mEmailField.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        mPasswordField.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        mPasswordField.setHintTextColor(MainActivity.SELECTED_THEME_COLOR3);
        mEmailField.setHintTextColor(MainActivity.SELECTED_THEME_COLOR3);
        accept.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        accept.setButtonColor(MainActivity.SELECTED_THEME_BACKGROUND);
        chat_condition_text.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        message.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        ImageView disconnect = findViewById(R.id.disconnect);
        mIcone = getContext().getResources().getDrawable(R.drawable.disconnect);
        mIcone.setColorFilter(MainActivity.PORTER_FORGROUND);
        disconnect.setImageDrawable(mIcone);
    }

    /**
     * Kept in fields so the completion callbacks can store the email that was actually sent.
     */
    String email;
    String password;

    /**
     * Validates the form, then signs in with the login plus the fixed domain. It does not show the
     * progress dialog itself; it hides the one signUp opened before falling back here.
     */
    private void signIn() {
        if (!validateForm()) {
            return;
        }

        email = mEmailField.getText().toString() + "@radio.com";
        password = mPasswordField.getText().toString();
        SplashScreen.mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("ChatFragement", "signIn:onComplete:" + task.isSuccessful());
                        // Dismissed on both outcomes, so a failed sign-in still frees the screen.
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            onAuthSuccess(task.getResult().getUser());
                            isDisconnected = false;
                            SplashBaseActivity.edit.putString("email", email);
                            // no password is kept (FirebaseAuth keeps the session): an earlier one goes
                            SplashBaseActivity.edit.remove("password");
                            SplashBaseActivity.edit.putBoolean("isDisconnected", false);
                            SplashBaseActivity.edit.commit();

                            // Shared flags let later attaches (see the condition in
                            // onAttachedToWindow) know that a session exists.
                            SplashScreen.isAuthSuccess = true;
                            SplashScreen.isDisconnected = isDisconnected;

                            // Subscribes to the current post's comments, provided the view has
                            // been attached.
                            initChat();
                        } else {
                            // Shown for any failed sign-in, including the case where account
                            // creation had already failed.
                            mEmailField.setError(Keys.LOGIN_OU_PASSE_INCORRECT);
                        }
                    }
                });
    }

    /**
     * Tries account creation first; the progress dialog it opens stays up through the signIn
     * fallback until that call completes.
     */
    private void signUp() {
        Log.d("ChatFragement", "signUp");
        if (!validateForm()) {
            return;
        }

        showProgressDialog();
        // Firebase email sign-in needs an email address, so the alphanumeric login gets a fixed
        // domain.
        email = mEmailField.getText().toString() + "@radio.com";
        password = mPasswordField.getText().toString();

        SplashScreen.mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("ChatFragement", "createUser:onComplete:" + task.isSuccessful());

                        if (task.isSuccessful()) {
                            hideProgressDialog();
                            // onAuthSuccess runs before the flags and initChat, so the chat panel
                            // is visible by the time comments start arriving.
                            onAuthSuccess(task.getResult().getUser());

                            SplashBaseActivity.edit.putString("email", email);
                            // no password is kept (FirebaseAuth keeps the session): an earlier one goes
                            SplashBaseActivity.edit.remove("password");
                            SplashBaseActivity.edit.putBoolean("isDisconnected", false);
                            SplashBaseActivity.edit.commit();

                            SplashScreen.isAuthSuccess = true;
                            SplashScreen.isDisconnected = false;

                            initChat();
                            isDisconnected = SplashScreen.isDisconnected;
                        } else {
                            // The account may already exist, so try to sign in with it
                            signIn();
                        }
                    }
                });
    }

    /**
     * Stores name and email under users/<uid> on every sign-in, replacing what was there, because
     * postComment later reads the author name from that record; then swaps the form for the chat.
     */
    private void onAuthSuccess(FirebaseUser user) {
        String username = usernameFromEmail(user.getEmail());
        // Write new user
        writeNewUser(user.getUid(), username, user.getEmail());
        // Show the chat
        chat_layout.setVisibility(VISIBLE);
        layout_chat_condition.setVisibility(GONE);
        layout_email.setVisibility(GONE);
    }

    /**
     * Checks in order: login present, login alphanumeric, password present, password at least 6
     * characters (the Firebase minimum). A login error returns at once; both password checks
     * always run, so an empty password ends with the length message, which replaces the required
     * one.
     */
    private boolean validateForm() {
        boolean result = true;
        if (TextUtils.isEmpty(mEmailField.getText().toString())) {
            mEmailField.setError(Keys.REQUIRED);
            mEmailField.requestFocusFromTouch();
            return false;
        } else {
            mEmailField.setError(null);
        }

        // Example: radio1 passes, while "radio 1" or radió fails, since only ASCII letters and
        // digits match.
        if (!isAlphaNumeric(mEmailField.getText().toString())) {
            mEmailField.setError(Keys.ALPHA_NUMERIC);
            mEmailField.requestFocusFromTouch();
            return false;
        } else {
            mEmailField.setError(null);
        }

        if (TextUtils.isEmpty(mPasswordField.getText().toString())) {
            mPasswordField.setError(Keys.REQUIRED);
            result = false;
        } else {
            mPasswordField.setError(null);
        }

        // Lengths 0 to 5 fail; a length of 6 passes.
        if (mPasswordField.getText().toString().length() < 6) {
            mPasswordField.setError(Keys.MOT_DE_PASSE_CARACTERE);
            result = false;
        } else {
            mPasswordField.setError(null);
        }

        return result;
    }

    private void writeNewUser(String userId, String name, String email) {
        User user = new User(name, email);

        SplashScreen.mDatabase.child("users").child(userId).setValue(user);
    }

    public boolean isAlphaNumeric(String s){
        // The * also matches an empty string, which validateForm has already rejected before
        // calling this.
        String pattern= "^[a-zA-Z0-9]*$" ;
        if(s.matches(pattern)){
            return true;
        }
        return false;
    }

    /**
     * Chooses the post to show. When it differs from lastSelectedkey, resets the message lists,
     * rebinds the list, input and send button, and (only after attach) moves the comment listener
     * to the new post. When the post is unchanged it returns without touching any view.
     */
    public void initChat() {

        if(RadiosFragment.defaultRadio != null) {
            // Clears the radio's new-comment marker because its comments are now on screen.
            RadiosFragment.defaultRadio.setNewComment(null);
        }

        if(RadiosFragment.defaultRadio != null && RadiosFragment.defaultRadio.getPostkey() != null){
            postkey = RadiosFragment.defaultRadio.getPostkey();
        }else {
            postkey = AppSpecificData.DEFAULT_POST;
        }
        // Re-entering with the same post keeps the existing list and listener instead of loading
        // the comments twice.
        if (lastSelectedkey != null && postkey.equals(lastSelectedkey)) {
            return;
        }

        mChatMessages = new ArrayList<>();
        listMess = new ArrayList<>();

        mChatListView = findViewById(R.id.chat_list_view);
        mChatEditText = findViewById(R.id.chat_edit_text1);
        mEnterChat = findViewById(R.id.enter_chat1);
        chat_layout = findViewById(R.id.chat_layout);
        mIcone = getContext().getResources().getDrawable(R.drawable.disconnect);
        if(MainActivity.selectedTheme == 4){
            mIcone.setColorFilter(MainActivity.PORTER_BACKGROUND);
        }else {
            mIcone.setColorFilter(MainActivity.PORTER_FORGROUND);
        }
        // The adapter holds the new list, so later adds and removes on mChatMessages only need
        // notifyDataSetChanged.
        mListAdapter = new ChatListAdapter(mChatMessages, getActivity());

        mChatListView.setAdapter(mListAdapter);
        mChatEditText.setOnKeyListener(keyListener);

        mEnterChat.setOnClickListener(clickListener);

        mChatEditText.addTextChangedListener(chatTextWatcher);
        getResources().getDrawable(R.drawable.ic_chat_send);

        getResources().getDrawable(R.drawable.ic_chat_send_active);

        // Before the first attach only the views are wired; lastSelectedkey stays unset so the
        // call from onAttachedToWindow subscribes.
        if(isFromOnAttachWindow) {
            // the previous post's messages stop coming
            if (mCommentsReference != null) mCommentsReference.limitToLast(AppBaseData.CHAT_MAX_MESSAGE).removeEventListener(this);
            lastSelectedkey = postkey;

            mPostReference = SplashScreen.mDatabase.child("posts").child(postkey);

            mCommentsReference = FirebaseDatabase.getInstance().getReference().child("post-comments").child(postkey);
            // Firebase first replays the last CHAT_MAX_MESSAGE stored comments through
            // onChildAdded, then reports new comments and changes as they happen.
            mCommentsReference.limitToLast(AppBaseData.CHAT_MAX_MESSAGE).addChildEventListener(this);
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageView disconnect = findViewById(R.id.disconnect);
        // The disconnect icon signs the user out and brings back the sign-in panels.
        disconnect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnect();
            }
        });
    }

    /**
     * Appends one comment to the displayed list; blank or whitespace-only text is ignored. Only
     * the local list changes here; the database write is done by postComment.
     */
    private void sendMessage(String message, UserType type, Date date, String author, String key) {
        if (message == null || message.trim().length() == 0) {
            return;
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageStatus(Status.SENT);
        chatMessage.setMessageText(message);
        chatMessage.setUserType(type);
        chatMessage.setMessageTime(date.getTime());
        chatMessage.setAuthor(author);
        chatMessage.setKey(key);
        chatMessage.setDate(date);
        mChatMessages.add(chatMessage);
        // Show a date separator on the first message of each day
        if(!listMess.contains(chatMessage.getFormatedDate())){
            listMess.add(chatMessage.getFormatedDate());
            chatMessage.setSeparateurVisible(true);
        }
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first listed message whose key equals the snapshot key; only the key is used for
     * matching. Nothing changes if no entry matches, such as a comment filtered out on arrival.
     */
    private void removeMessage(String message, UserType type, Date date, String author, String key) {
        if (message == null || message.trim().length() == 0) {
            return;
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageStatus(Status.SENT);
        chatMessage.setMessageText(message);
        chatMessage.setUserType(type);
        chatMessage.setMessageTime(date.getTime());
        chatMessage.setAuthor(author);
        chatMessage.setKey(key);
        chatMessage.setDate(date);

        ChatMessage selected = null;
        if(mChatMessages != null && mChatMessages.size() >0) {
            for (ChatMessage item : mChatMessages) {
                if (item.getKey() != null && item.getKey().equals(key)) {
                    selected = item;
                    break;
                }
            }
        }
        if(selected != null)
            mChatMessages.remove(selected);

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a comment unless it is marked deleted or has reached AppBaseData.COUNT_SIGNALER
     * reports; with a limit of 3, a comment with 3 entries in countSignaler is not shown. The uid
     * comparison only picks the UserType handed to the adapter: OTHER for this user's comments,
     * SELF for everyone else's.
     */
    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        Comment comment = dataSnapshot.getValue(Comment.class);
        if(comment != null && comment.uid != null) {
            if(comment.uid.equals(getUid())) { //Comment added by me
                if (comment.countSignaler == null || comment.countSignaler.size() < AppBaseData.COUNT_SIGNALER) {
                    if (comment.isDeleted == null || !comment.isDeleted) {
                        sendMessage(comment.text, UserType.OTHER, comment.date, comment.author, dataSnapshot.getKey());
                    }
                }
            }else {
                if (comment.countSignaler == null || comment.countSignaler.size() < AppBaseData.COUNT_SIGNALER) {
                    if (comment.isDeleted == null || !comment.isDeleted) {
                        sendMessage(comment.text, UserType.SELF, comment.date, comment.author, dataSnapshot.getKey());
                    }
                }
            }
            // Scrolls to the newest message after each arrival, also when the comment was not
            // shown.
            mChatListView.setSelection(mChatListView.getCount() - 1);
        }
    }

    /**
     * A comment that has reached the report limit or been marked deleted is taken out of the list;
     * other changes, such as edited text, leave the list as it is.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
        Comment comment = dataSnapshot.getValue(Comment.class);
        String commentKey = dataSnapshot.getKey();
        Comment newComment = dataSnapshot.getValue(Comment.class);

        if(newComment != null && newComment.uid != null) {
            if (newComment != null && newComment.uid.equals(getUid())) { //Comment updated by me
                if (newComment.countSignaler != null && newComment.countSignaler.size() >= AppBaseData.COUNT_SIGNALER) {
                    removeMessage(newComment.text, UserType.OTHER, newComment.date, newComment.author, dataSnapshot.getKey());
                } else if (newComment.isDeleted != null && newComment.isDeleted) {
                    removeMessage(newComment.text, UserType.OTHER, newComment.date, newComment.author, dataSnapshot.getKey());
                }
            }else {
                if (newComment.countSignaler != null && newComment.countSignaler.size() >= AppBaseData.COUNT_SIGNALER) {
                    removeMessage(newComment.text, UserType.SELF, newComment.date, newComment.author, dataSnapshot.getKey());
                } else if (newComment.isDeleted != null && newComment.isDeleted) {
                    removeMessage(newComment.text, UserType.SELF, newComment.date, newComment.author, dataSnapshot.getKey());
                }
            }
            mChatListView.setSelection(mChatListView.getCount() - 1);
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        String commentKey = dataSnapshot.getKey();
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
        Comment movedComment = dataSnapshot.getValue(Comment.class);
        String commentKey = dataSnapshot.getKey();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    /**
     * Reads users/<uid> once to get the author name, then pushes a new Comment with a generated
     * key under the current post; that write comes back through onChildAdded, which is how the
     * sender sees the message. Needs the user record written by onAuthSuccess and
     * mCommentsReference set by initChat.
     */
    private void postComment() {
        final String uid = getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Get user information
                        User user = dataSnapshot.getValue(User.class);
                        String authorName = usernameFromEmail(user.email);
                        // Create new comment object
                        Comment comment = new Comment(uid, authorName, commentText, new Date());
                        // Push the comment, it will appear in the list
                        mCommentsReference.push().setValue(comment);

                        // Counting starts once the push is queued; it does not wait for the write
                        // to finish.
                        onNewMessage();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Enter on key-down posts the field's text and returns true so no newline goes into the field;
     * key-up and other keys return false and are handled normally.
     */
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                EditText editText = (EditText) v;

                if(v == mChatEditText) {
                    if (!AppBaseData.IS_CHAT_ENABLED) {
                        addChatListener();
                    } else {
                        // The text is captured before the field is cleared, since postComment uses
                        // it asynchronously.
                        commentText = editText.getText().toString();
                        postComment();
                        mChatEditText.setText("");
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Same send path as Enter, triggered by the send icon.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == mEnterChat){
                if(!AppBaseData.IS_CHAT_ENABLED) {
                    addChatListener();
                }else{
                    commentText = mChatEditText.getText().toString();
                    postComment();
                    mChatEditText.setText("");
                }
            }
        }
    };

    /**
     * Increments the post's commentCount in a transaction; Firebase reruns doTransaction when the
     * stored value changed in the meantime, so concurrent senders each add one.
     */
    private void onNewMessage() {
        if(RadiosFragment.defaultRadio != null) {
            RadiosFragment.defaultRadio.setNewComment(null);
        }

        // Increment commentCount
        mPostReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Post p = mutableData.getValue(Post.class);
                // When no post is stored the data is returned unchanged, so no post is created
                // here.
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                // Example: a missing count becomes 0 and then 1; a count of 4 becomes 5.
                if (p.commentCount == null) {
                    p.commentCount = 0L;
                }
                p.commentCount = p.commentCount + 1;

                // Set value and report transaction success
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Switches the send icon between idle and active; afterTextChanged decides by the final
     * length, so typing "a" shows the active icon and deleting it restores the idle one.
     */
    private final TextWatcher chatTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!mChatEditText.getText().toString().equals(""))
                mEnterChat.setImageResource(R.drawable.ic_chat_send);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() == 0){
                mEnterChat.setImageResource(R.drawable.ic_chat_send);
            }else{
                mEnterChat.setImageResource(R.drawable.ic_chat_send_active);
            }
        }
    };

    /**
     * Signs out, stops the comment stream and clears lastSelectedkey so the next initChat
     * subscribes again, resets the shared flags and stored preferences, and shows the sign-in
     * panels.
     */
    public void disconnect() {
        FirebaseAuth.getInstance().signOut();
        // the next account reloads the messages: whose they are decides how they are drawn
        if (mCommentsReference != null) mCommentsReference.limitToLast(AppBaseData.CHAT_MAX_MESSAGE).removeEventListener(this);
        lastSelectedkey = null;
        SplashScreen.isAuthSuccess = false;
        SplashScreen.isDisconnected = true;
        accept.setVisibility(VISIBLE);

        SplashBaseActivity.edit.putBoolean("isDisconnected", true);
        SplashBaseActivity.edit.remove("password");
        SplashBaseActivity.edit.commit();

        chat_layout.setVisibility(GONE);
        layout_chat_condition.setVisibility(VISIBLE);
        layout_email.setVisibility(VISIBLE);
    }

    /**
     * Walks base contexts from the view's context to the first Activity and casts it to
     * MainActivity; returns null if the chain has no Activity. Callers in this class use the
     * result without a null check.
     */
    public MainActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (MainActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Only stores chatEnabled=false in preferences when chat is disabled in AppBaseData; the send
     * and sign-in paths call it instead of acting.
     */
    public void addChatListener(){
        if (!AppBaseData.IS_CHAT_ENABLED) {
            SplashBaseActivity.edit.putBoolean("chatEnabled", false);
            SplashBaseActivity.edit.commit();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created once and reused; it cannot be cancelled, so it stays up until hideProgressDialog
     * runs from a sign-in callback or a successful sign-up.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    public void onEventMainThread(final HoverTheme theme) {
    }

    /**
     * Returns the signed-in user's uid, or "NONE" when nobody is signed in; onChildAdded and
     * onChildChanged compare comment authors against it, so with no user no comment counts as this
     * user's.
     */
    public String getUid() {
        if(FirebaseAuth.getInstance() == null || FirebaseAuth.getInstance().getCurrentUser() == null
                || FirebaseAuth.getInstance().getCurrentUser().getUid() == null){
            return "NONE";
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Themes 1 to 3 use a background drawable and theme 4 a plain colour; any other value leaves
     * the current background in place.
     */
    public void initThemeColor() {
        switch (MainActivity.selectedTheme) {
            case 1:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme1_2));
                break;
            case 2:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme2_2));
                break;
            case 3:
                racine.setBackground(getResources().getDrawable(R.drawable.back_theme3_2));
                break;
            case 4:
                racine.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
                break;
        }
    }
}
