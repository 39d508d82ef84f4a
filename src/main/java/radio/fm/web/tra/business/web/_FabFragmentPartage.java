/*
 * A bottom-sheet form for submitting a radio stream: the user enters a name and URL, picks
 * background and foreground colours and an optional image, then confirms. The validate button
 * checks both fields against patterns, then opens the URL in a muted static ExoPlayer while a
 * one-second Timer polls a flag that the nested listener sets when playback reaches the ready
 * state. On success the submission is written to two Firebase references, which must be injected
 * through the setters first, and a local Radio is created if the checkbox is ticked. Static views
 * and the static draft newRadio let the static colour and image callbacks update the form once
 * setupDialog has mapped it.
 */
package radio.fm.web.tra.business.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra._fabbuttom.FabulousFragment;
import radio.fm.web.tra._fabbuttom.FilterView;
import radio.fm.web.tra._formvalidation.AwesomeValidation;
import radio.fm.web.tra._formvalidation.ValidationCallback;
import radio.fm.web.tra._formvalidation.ValidationHolder;
import radio.fm.web.tra._formvalidation.ValidationStyle;
import radio.fm.web.tra._progressbar.AdCircleProgress;
import radio.fm.web.tra._settings4._ListItemView;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Partage;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Registered as a listener on the checking player in initializePlayer; the stream verdict itself
 * comes from the nested DebugTextViewHelper.
 */
public class _FabFragmentPartage extends FabulousFragment implements Player.EventListener {
    public static _FabFragmentPartage newInstance() {
        return new _FabFragmentPartage();
    }
    /**
     * Draft radio shared by every instance and by the static callbacks; colours and icon collect
     * here until createLocalRadio copies the form into it and replaces it with a fresh Radio.
     */
    public static Radio newRadio = new Radio();
    View contentView;
    private RelativeLayout contentLayout;
    private LinearLayout btnsLayout;
    static TextView textImageRadioColor;

    private ScrollView mScrollView;
    private View mViewContainerTextInputLayout;
    ImageButton btnCancel;
    ImageButton btnValidate;
    private LinearLayout mViewSuccess;
    private LinearLayout partageAddRadioLayout;
    private AwesomeValidation mAwesomeValidation;
    // edit text
    TextInputLayout radioNameInputLayout;
    TextInputLayout radioUrlInputLayout;
    TextInputEditText radioNameEditText;
    TextInputEditText radioUrlEditText;
    CheckBox checkPartage;
    TextView checkPartageText;
    FilterView formView;
    View separator;
    AdCircleProgress pgbProgress;
    /**
     * Set by requestFocus once the first failing field takes focus, and reset on each validate
     * click.
     */
    private boolean mHasFailed = false;
    /** Polls the stream check once a second. */
    private Timer timer;
    /**
     * Written by DebugTextViewHelper on each playback state change and read by each timer tick;
     * STATE_READY is the one state that sets it true.
     */
    private Boolean isStreamValide=false;
    /**
     * Percent shown on pgbProgress; reset to 0 per click and raised by 10 per tick, so a stream
     * that never gets ready is abandoned on the tick that sees 110, about 11 seconds after the
     * click.
     */
    int progress=0;
    /**
     * Holds the warning dialog shown by showWarningSneaker, so that a new warning can dismiss the
     * old one.
     */
    SweetAlertDialog alertDialog;

    /**
     * Parent for submission records; it must be set through setmPartageReference before a check
     * can succeed, since shareRadio calls push on it.
     */
    private DatabaseReference mPartageReference;
    /**
     * Parent for icon records, which are keyed by the same push key as the submission.
     */
    private DatabaseReference mPartageIconReference;

    /**
     * Uses the same numbers as the Player state constants: 1 idle, 2 buffering, 3 ready, 4 ended,
     * and -1 for anything else.
     */
    private int playerState;
    private DataSource.Factory dataSourceFactory;
    /**
     * Static, so one checking player exists across instances; releasePlayer nulls it, which lets
     * the next check build a new player for the new URL.
     */
    public static SimpleExoPlayer player;
    private DebugTextViewHelper debugViewHelper;
    Uri contentUri;
    ValidationHolder validationHolderName = null;
    ValidationHolder validationHolderUrl = null;
    private int resumeWindow;

    private long resumePosition;
    /**
     * Text style applied to each error shown through mValidationCallback.
     */
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * These views are static and assigned in initMapping, so the static callIconColor and
     * callIconImage can reach the form that is currently set up.
     */
    static _ListItemView radioBackgroundColor;
    static _ListItemView radioForgroundColor;
    static ImageView radioImage;
    static ImageView radioImageColor;
    static RelativeLayout iconLayout;
    static TextView uploadImageText;
    static ImageView deleteImage;
    static ImageView uploadImage;

    /**
     * Shows a holder's message as its layout's error; enabling the error first matters because the
     * validate click and the text watchers disable it.
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        @Override
        public void execute(ValidationHolder validationHolder) {
                TextInputLayout til = validationHolder.getTextInputLayout();
                til.setErrorTextAppearance(mErrorTextAppearance);
                // Make sure Error is enabled (in case we previously disabled it)
                til.setErrorEnabled(true);
                til.setError(validationHolder.getErrMsg());
        }
    };
    /**
     * Thirteen pale colours; getColor picks one at random for the draft background.
     */
    public String mBackgroundColors[] =
            {
                    "#c9e24d",
                    "#74bbe4",
                    "#f40d42",
                    "#d4e0ce",
                    "#C79F4B",
                    "#B78178",
                    "#6B979C",
                    "#999087",
                    "#DCDCDC",
                    "#C0AC42",
                    "#FF8830",
                    "#FCDE8E",
                    "#FFEDD0"
            };
    /**
     * Thirteen dark colours for the draft foreground, drawn independently of the background, so
     * any pairing can occur.
     */
    public String mForgroundColors[] =
            {
                    "#18450b",
                    "#004c8c",
                    "#3b0002",
                    "#004058",
                    "#663E10",
                    "#52251C",
                    "#2F574D",
                    "#2F332E",
                    "#080004",
                    "#2B2E2A",
                    "#132959",
                    "#5C110F",
                    "#641A02"
            };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        contentView = View.inflate(getContext(), R.layout._fab_edit_filter_sample_view, null);
        initMapping(contentView);
        initFab(contentView);
        super.setupDialog(dialog, style);
        mViewContainerTextInputLayout.setVisibility(View.VISIBLE);
        // On the first call mAwesomeValidation is still null, so this does nothing and
        // initValidation then creates it.
        clearValidation();
        initValidation();
        radioNameInputLayout.setHint(Keys.RADIO_NAME);
        radioUrlInputLayout.setHint(Keys.RADIO_URL);
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));
        initColor();

        setValidationButtons(contentView);

        // Dialog ids 3 and 4 come back through callIconColor, where 3 means background and any
        // other id means foreground.
        radioBackgroundColor.setOnClickListener(v -> {
            showColorPicker(3);
        });
        radioForgroundColor.setOnClickListener(v -> {
            showColorPicker(4);
        });
        addUploadImageListener();
        addUploadTextListener();
        addDeleteImageListener();
        addRadioNameTextChangeListener();
        addRadioUrlTextChangeListener();

        partageAddRadioLayout.setVisibility(View.VISIBLE);
        changeTextLanguageAndOrientation(contentView);
    }
    /**
     * Shows a preset-only picker with an alpha slider against the hosting activity; the id tags
     * which swatch the chosen colour belongs to.
     */
    private void showColorPicker(int id) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setDialogType(ColorPickerDialog.TYPE_PRESETS);
        builder.setDialogId(id);
        builder.setAllowCustom(false);
        builder.setShowAlphaSlider(true);
        builder.show(getActivity());
    }
    /**
     * Binds every view and resets the draft: the logo is hidden through showLogo "false" and the
     * local-copy checkbox is ticked by default.
     */
    public void initMapping(View view) {
        contentLayout = view.findViewById(R.id.rl_content);
        btnsLayout = view.findViewById(R.id.btns_layout);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnValidate = view.findViewById(R.id.btn_validate);
        mViewSuccess = view.findViewById(R.id.container_success);
        mScrollView = view.findViewById(R.id.scroll_view);
        mViewContainerTextInputLayout = view.findViewById(R.id.container_text_input_layout);
        radioNameInputLayout = view.findViewById(R.id.input_layout_radio_name);
        radioUrlInputLayout = view.findViewById(R.id.input_layout_radio_url);
        radioNameEditText = view.findViewById(R.id.input_edit_text_radio_name);
        radioUrlEditText = view.findViewById(R.id.input_edit_text_radio_url);
        checkPartage=view.findViewById(R.id.check_add_partage) ;
        checkPartageText=view.findViewById(R.id.text_check_add_partage) ;
        formView = view.findViewById(R.id.form_view);
        separator = view.findViewById(R.id.separator);
        pgbProgress = view.findViewById(R.id.pgb_progress);
        partageAddRadioLayout = view.findViewById(R.id.partage_add_radio);
        radioBackgroundColor = view.findViewById(R.id.radio_background_color);
        radioForgroundColor = view.findViewById(R.id.radio_forground_color);
        uploadImage = view.findViewById(R.id.upload_image);
        radioImage = view.findViewById(R.id.image_radio);
        radioImageColor = view.findViewById(R.id.image_radio_color);
        uploadImageText = view.findViewById(R.id.upload_image_text);
        deleteImage = view.findViewById(R.id.delete_image);
        textImageRadioColor = view.findViewById(R.id.text_image_radio_color);
        iconLayout = view.findViewById(R.id.icon_layout);
        radioBackgroundColor.setTitle(Keys.RADIO_BACKGROUND_COLOR_LBL);
        radioForgroundColor.setTitle(Keys.RADIO_FORGROUND_COLOR_LBL);
        newRadio.setShowLogo("false");
        checkPartageText.setText(Keys.ADD_RADIO_QUESTION );
        checkPartage.setChecked(true);
    }

    /**
     * The animated view is contentLayout, so initMapping must run first or a null view is passed.
     */
    public void initFab(View contentView) {
        // modify animation duration.
        setAnimationDuration(600);
        // modify peek height.
        setPeekHeight(AppBaseData.FAB_OPENED_HEIGHT);
        // set main content.
        setViewMain(contentLayout);
        this.setMainContentView(contentView);
    }
    /**
     * Paints the form in the selected theme colours and draws the preview oval: its fill is the
     * draft background, while its 3-pixel stroke and the preview name text use the draft
     * foreground.
     */
    public void initColor() {
        formView.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        setInputLayoutColor(radioNameInputLayout, radioNameEditText);
        setInputLayoutColor(radioUrlInputLayout, radioUrlEditText);
        checkPartageText.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
        btnsLayout.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        btnCancel.setColorFilter(MainActivity.PORTER_BACKGROUND);
        btnValidate.setColorFilter(MainActivity.PORTER_BACKGROUND);
        separator.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);
        pgbProgress.setFinishedStrokeColor(MainActivity.SELECTED_THEME_BACKGROUND);
        pgbProgress.setInnerBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);
        pgbProgress.setUnfinishedStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        pgbProgress.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        radioBackgroundColor.setTitleColor(MainActivity.SELECTED_THEME_COLOR3);
        radioForgroundColor.setTitleColor(MainActivity.SELECTED_THEME_COLOR3);
        radioBackgroundColor.setMenuActionColor(Color.parseColor(newRadio.getBackgroundColor()));
        radioForgroundColor.setMenuActionColor(Color.parseColor(newRadio.getForeground()));
        uploadImageText.setText(Keys.UPLOAD_IMAGE_TEXT);
        uploadImageText.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
        uploadImage.getBackground().setColorFilter(MainActivity.PORTER_COLOR3);
        deleteImage.getBackground().setColorFilter(MainActivity.PORTER_COLOR3);
        // Clearing the image and then the drawable leaves the oval background as the only visible
        // layer.
        radioImageColor.setImageResource(0);
        radioImageColor.setImageDrawable(null);
        radioImageColor.setBackground(getContext().getResources().getDrawable(R.drawable.tumblr_menu_oval));
        ((GradientDrawable)radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
        ((GradientDrawable)radioImageColor.getBackground()).setStroke(3, radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setVisibility(View.VISIBLE);
        textImageRadioColor.setTypeface(null, Typeface.BOLD);
        textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setText(Keys.RADIO_NAME);
        changeEditTextLineColor();
    }
    /**
     * Applies theme colour 3 to hint, box stroke and text; it is used at setup and after each edit
     * to undo setErrorColor.
     */
    public void setInputLayoutColor(TextInputLayout textInputLayout, EditText editText) {

        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_COLOR3));
        textInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_COLOR3);
        editText.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
        editText.setHintTextColor(MainActivity.SELECTED_THEME_COLOR3);
        try {
            // the default stroke colour has no public setter
            Field defaultStrokeColorField = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            defaultStrokeColorField.setAccessible(true);
            defaultStrokeColorField.set(textInputLayout, MainActivity.SELECTED_THEME_COLOR3);
        } catch (Exception e) {
            // A missing field only prints a trace; the colours already set through the public
            // setters remain.
            e.printStackTrace();


        }

    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void changeEditTextLineColor(){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CompoundButtonCompat.setButtonTintList(checkPartage,ColorStateList.valueOf( MainActivity.SELECTED_THEME_FORGROUND));
        }else{
            checkPartage.setButtonTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }
        radioNameEditText.
                setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        radioUrlEditText.
                setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        checkPartage.
                setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
    }

    private void clearValidation(){
        if(mAwesomeValidation!=null){
            mAwesomeValidation.clear();
            mViewSuccess.setVisibility(View.GONE);
        }
    }
    /**
     * Creates the validator in TEXT_INPUT_LAYOUT style with the error text style; the validate
     * click clears it before each attempt.
     */
    private void initValidation(){
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        mAwesomeValidation.setTextInputLayoutErrorTextAppearance(R.style.TextInputLayoutErrorStyle);

    }
    /**
     * Validate runs in two stages, the pattern checks and then a timed playback check; cancel
     * closes the sheet without saving.
     */
    private void setValidationButtons(View v) {
        // launch validation !
        btnValidate.setOnClickListener(view -> {
            mAwesomeValidation.clear();
            mAwesomeValidation.clear();
            // Reset so that the first failing field of this attempt takes focus.
            mHasFailed = false;
            radioUrlInputLayout.setError(null);
            radioUrlInputLayout.setErrorEnabled(false);
            radioNameInputLayout.setError(null);
            radioNameInputLayout.setErrorEnabled(false);

            // isValid stays true only when both fields match their patterns. Both checks always
            // run, so both fields can show an error at once.
            boolean isValid = true;
            progress=0;
            // Name rule: letters, digits, hyphen, underscore and whitespace only, at least one
            // character; for example "Radio FM-1" passes while "Radio!" and an empty field fail.
            validationHolderName= new ValidationHolder(radioNameInputLayout, Pattern.compile("^[a-zA-Z0-9-_\\s]+$") ,Keys.RADIO_NAME_OBLIGATOIRE);
            // The whole URL must match Patterns.WEB_URL; a failure shows the syntax error message.
            validationHolderUrl= new ValidationHolder(radioUrlInputLayout, Patterns.WEB_URL ,Keys.RADIO_URL_INVALIDE_SYNTAX);
                if (!isDataValid(validationHolderName)) {
                    isValid = false;
                    mValidationCallback.execute(validationHolderName);
                    requestFocus(validationHolderName);
                    setErrorColor(radioNameInputLayout);
            }
            if (!isDataValid(validationHolderUrl)) {
                isValid = false;
                mValidationCallback.execute(validationHolderUrl);
                requestFocus(validationHolderUrl);
                setErrorColor(radioUrlInputLayout);
            }
            // With any failure the playback check never starts.
            if(!isValid) {
                return;
            }
            btnValidate.setVisibility(View.GONE);
            pgbProgress.setVisibility(View.VISIBLE);
            // The holder is swapped for one with a separate message, which the timer shows if the
            // stream never gets ready.
            validationHolderUrl= new ValidationHolder(radioUrlInputLayout, Patterns.WEB_URL ,Keys.RADIO_URL_INVALIDE);
            initializePlayer(validationHolderUrl);
            // poll every second until the stream is ready or the progress runs out
            timer = new Timer();
            // First run is immediate, then every 1000 ms; each tick hops to the UI thread because
            // it changes views.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            btnValidate.setVisibility(View.GONE);
                            pgbProgress.setVisibility(View.VISIBLE);
                            // Trace: ticks show 0, 10, up to 100 and leave progress at 110; the
                            // twelfth tick, about 11 s in, enters here unless the flag turned true
                            // earlier.
                            if(progress > 100 || isStreamValide) {
                                progress=100;
                                btnValidate.setVisibility(View.VISIBLE);
                                pgbProgress.setVisibility(View.GONE);
                                // Cancelling and releasing first stops further ticks and player
                                // events from changing the result being reported.
                                timer.cancel();
                                releasePlayer();
                                if(!isStreamValide){
                                    // Both errors are cleared so that only the URL shows the
                                    // timeout message.
                                    radioUrlInputLayout.setError(null);
                                    radioUrlInputLayout.setErrorEnabled(false);
                                    radioNameInputLayout.setError(null);
                                    radioNameInputLayout.setErrorEnabled(false);
                                    mValidationCallback.execute(validationHolderUrl);
                                    requestFocus(validationHolderUrl);
                                    setErrorColor(radioUrlInputLayout);
                                    mViewSuccess.setVisibility(View.GONE);
                                }else{
                                    // Success: the success panel is shown, the record is saved and
                                    // the sheet closes.
                                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                    mViewSuccess.setVisibility(View.VISIBLE);
                                    shareRadio();
                                    closeFilter("closed");
                                }

                            }
                            // Runs on every tick, including the final one, so the bar ends at 100.
                            pgbProgress.setAdProgress(progress);
                            progress+=10;


                        }
                    });
                }
            }, 0, 1000);
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success panel is hidden before closing so that it is not left visible.
                mViewSuccess.setVisibility(View.GONE);
                closeFilter("closed");
            }
        });
    }

    /**
     * Recolours an invalid field with the theme foreground, including the private default stroke;
     * the text watchers reset it to colour 3 on the next edit.
     */
    public void setErrorColor(TextInputLayout textInputLayoutError) {
        textInputLayoutError.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textInputLayoutError.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textInputLayoutError.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        try {
            Field defaultStrokeColorField = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            defaultStrokeColorField.setAccessible(true);
            defaultStrokeColorField.set(textInputLayoutError, MainActivity.SELECTED_THEME_FORGROUND);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }
    // private methods
    private void requestFocus(ValidationHolder data) {
        // Focus moves only to the first failing field of each attempt. Once mHasFailed is true,
        // later failures set their error without taking focus.
        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {
            EditText editText = data.getEditText();
            editText.requestFocus();
            // The cursor is placed after the existing text.
            editText.setSelection(editText.getText().length());
            mHasFailed = true;
        }
    }

    /**
     * Walks the ContextWrapper chain to the first Activity and casts it, so a host of another
     * Activity type throws ClassCastException; returns null if the chain holds no Activity.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
    /**
     * Builds a data source whose user agent is based on "aa", creates the muted player only when
     * none exists, and prepares it for the URL.
     */
    private void initializePlayer(ValidationHolder urlHolder) {
        dataSourceFactory =  new DefaultDataSourceFactory(getRadioFragmentActivity(),
                Util.getUserAgent(getRadioFragmentActivity(), "aa"));

        if (player == null) {
            // muted player, only used to check that the stream can be played
            player = ExoPlayerFactory.newSimpleInstance(getRadioFragmentActivity());
            player.setVolume(0f);

            player.addListener(this);
            // The URL is parsed only when a new player is made; since each check ends in
            // releasePlayer, every check reaches here with the current text.
            contentUri = Uri.parse(urlHolder.getText());
            player.setPlayWhenReady(true);
            // The helper registers itself as a second listener and starts recording readiness;
            // with playWhenReady set, the player heads for STATE_READY as soon as data loads.
            debugViewHelper = new DebugTextViewHelper(player);
            debugViewHelper.start();
        }
        // One-element array, so mediaSources[0] is the source for contentUri.
        Uri[] uris = new Uri[]{contentUri};
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = buildMediaSource(uris[i]);
        }
        MediaSource mediaSource = mediaSources[0];
        // resumeWindow starts at 0, which differs from C.INDEX_UNSET (-1), so the player seeks to
        // window 0 at resumePosition and prepare keeps that position instead of resetting it.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }

        player.prepare(mediaSource, !haveResumePosition, false);
    }
    /**
     * Util.inferContentType reads the path extension: a path ending in .mpd gives DASH, .m3u8
     * gives HLS, .ism gives Smooth Streaming, and anything else, such as a plain stream path,
     * gives the progressive source.
     */
    private MediaSource buildMediaSource(Uri uri) {

        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    // The stream check stops with the sheet: no tick runs without an activity, and the player goes.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) timer.cancel();
        releasePlayer();
    }

    /**
     * The null check makes a second call harmless, as both the final tick and onDestroyView may
     * call it.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = error.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
            }
        }
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections) {


    }


    /**
     * matches() needs the whole text to fit the pattern, not just a substring.
     */
    private boolean isDataValid(ValidationHolder data) {
        Matcher matcher = data.getPattern().matcher(data.getText());
        if (!(matcher.matches())) {
            return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1234 leads straight back to the gallery picker.
        if(requestCode==1234) {
            selectGallery();
        }
    }
    /**
     * Listener that turns each playback state change into playerState and isStreamValide on the
     * enclosing fragment; it writes to no view.
     */
    public final class DebugTextViewHelper implements Runnable, Player.EventListener {

        private final SimpleExoPlayer player;

        private boolean started;

        public DebugTextViewHelper(SimpleExoPlayer player) {
            this.player = player;
        }

        /**
         * Guarded by started, so a second call adds no duplicate listener; the first updateAndPost
         * records the state current at start.
         */
        public void start() {
            if (started) {
                return;
            }
            started = true;
            player.addListener(this);
            updateAndPost();
        }

        // Player.EventListener implementation.

        @Override
        public void onTracksChanged(
                TrackGroupArray ignored, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAndPost();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Do nothing.
        }

        // Runnable implementation.

        @Override
        public void run() {
            updateAndPost();
        }

        // Private methods.

        private void updateAndPost() {
            getPlayerStateString();
        }

        // also records whether the stream is ready to play
        private String getPlayerStateString() {
            String text = "playWhenReady:" + player.getPlayWhenReady() + " playbackState:";
            // STATE_READY sets the flag true; buffering, idle and ended set it false, and an
            // unknown state leaves it unchanged.
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    playerState=2;
                    isStreamValide=false;
                    break;
                case Player.STATE_ENDED:
                    playerState=4;
                    isStreamValide=false;
                    break;
                case Player.STATE_IDLE:
                    playerState=1;
                    isStreamValide=false;
                    break;
                case Player.STATE_READY:
                    playerState=3;
                    isStreamValide=true;
                    break;
                default:
                    playerState=-1;
                    break;
            }
            return text;
        }

    }

    /**
     * Static so it can be reached without the fragment instance; it needs the static views from
     * initMapping, so it works only after a form has been set up. Id 3 changes the background and
     * redraws the oval; any other id changes the foreground used for the preview name text.
     */
    public static void callIconColor(int dialogId ,int color,Context context) {

        if(3==dialogId) {

            radioBackgroundColor.setMenuActionColor(color);
            // Stored as #RRGGBB; for example 0xFF74BBE4 becomes "#74BBE4".
            newRadio.setBackgroundColor(ColorToHex(dialogId, color));
            radioImageColor.setImageResource(0);
            radioImageColor.setImageDrawable(null);
            radioImageColor.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));
            ((GradientDrawable)radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
            ((GradientDrawable)radioImageColor.getBackground()).setStroke(3, radioForgroundColor.getMenuActionColor());
        }else {
            radioForgroundColor.setMenuActionColor(color);
            newRadio.setForeground(ColorToHex(dialogId, color));
            textImageRadioColor.setVisibility(View.VISIBLE);
            textImageRadioColor.setTypeface(null, Typeface.BOLD);
            textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        }
    }
    /**
     * Takes a Base64 image, shows it with rounded corners over an oval tinted with its average
     * colour, and marks the draft to show the logo with this image.
     */
    public static void callIconImage(String iconBitMap,Context context) {
        radioImage.setImageResource(0);
        radioImage.setImageDrawable(null);
        radioImage.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));
        Bitmap bitmap=getBitMapFromString(iconBitMap);
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        radioImage.getBackground().setColorFilter(new PorterDuffColorFilter(getDominantColor(bitmap), PorterDuff.Mode.SRC_IN));
        roundedDrawable.setCornerRadius(15.0f);
        iconLayout.setVisibility(View.VISIBLE);
        radioImage.setImageDrawable(roundedDrawable);
        deleteImage.setVisibility(View.VISIBLE);
        newRadio.setShowLogo("true");
        newRadio.setIconBitMap(iconBitMap);

    }
    /**
     * Masks off alpha and formats six upper-case hex digits, so 0x80FF8830 gives "#FF8830"; the
     * catch returns white for id 1 and black otherwise.
     */
    public static String ColorToHex(int dialogId ,int color){
        String hex=null;
        try {
            hex = String.format("#%06X", 0xFFFFFF & color);
        }catch(Exception e){
            if(dialogId==1){
                hex="#FFFFFF";
            }else{
                hex="#000000";
            }
        }
        return hex;
    }
    /**
     * Decodes with Base64.DEFAULT and then BitmapFactory; bytes that form no image give a null
     * bitmap.
     */
    public static Bitmap getBitMapFromString(String bitMapString) {
        byte[] decodedBytes = Base64.decode(bitMapString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
    /**
     * Scaling to one pixel with filtering blends the image, so the single pixel approximates its
     * average colour; the temporary bitmap is recycled at once.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }
    /**
     * Language 1 lays the form out right to left, with the upload text on the right and the
     * buttons on the left; any other value mirrors this.
     */
    public void changeTextLanguageAndOrientation(View v){
        if( AppSpecificData.LANGUAGE.intValue()==1){
            ViewCompat.setLayoutDirection(formView, ViewCompat.LAYOUT_DIRECTION_RTL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            // RelativeLayout.TRUE enables the rule.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParamsButtons = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            layoutParamsButtons.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            v.findViewById(R.id.layout_btn).setLayoutParams(layoutParamsButtons);
        }else{
            ViewCompat.setLayoutDirection(formView, ViewCompat.LAYOUT_DIRECTION_LTR);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParamsButtons = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            layoutParamsButtons.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            v.findViewById(R.id.layout_btn).setLayoutParams(layoutParamsButtons);
        }

    }
    /**
     * Keeps at most one warning on screen: any earlier dialog is dismissed before the new one
     * becomes alertDialog, which the confirm button then dismisses.
     */
    public void showWarningSneaker(final String title, String message,int time) {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // warning dialog type
        SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(getRadioFragmentActivity(), SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog=sweetAlertDialog;

        alertDialog.show();

    }
    /**
     * Builds a Partage from the form and the draft, writes it at a new push key, and writes the
     * icon separately under the same key; the email comes from shared preferences with an empty
     * default.
     */
    public void shareRadio() {
        String email = SplashBaseActivity.pref.getString("email", "");
        String  radioName= radioNameEditText.getText().toString();
        String  url= radioUrlEditText.getText().toString();
        // push().getKey() creates the unique child key on the device, before anything is written.
        String key = mPartageReference.push().getKey();
        HashMap<String, Boolean> signalers=new HashMap<String, Boolean>();
        Partage newPartage=new Partage(
                getUid(),
                key,
                this.usernameFromEmail(email),
                radioName,
                url,
                newRadio.getBackgroundColor(),
                newRadio.getForeground(),new Date(),false,false,AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY,signalers, newRadio.getIconBitMap());
        Map<String, Object> postValues = newPartage.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        // The leading slash makes the key a child path of mPartageReference for updateChildren.
        childUpdates.put("/" + key, postValues);
        mPartageReference.updateChildren(childUpdates);
        // Icon data lives beside the record under the same key, with the key repeated as
        // reference.
        HashMap<String, String> iconData = new HashMap<String, String>();
        iconData.put("iconBitMap",newRadio.getIconBitMap());
        iconData.put("reference",key);
        if(AppBaseData.SHOW_APPROBATION_DIALOG) {
            showWarningSneaker(Keys.APPROBATION, Keys.APPROBATION_MESSAGE, AppBaseData.SENAKER_ERROR_DURATION);
        }
        mPartageIconReference.child(key).setValue(iconData);

        // The checkbox is ticked by default in initMapping.
        if(null!=checkPartage && checkPartage.isChecked()){
            createLocalRadio(newPartage);
        }

    }
    public void createLocalRadio(Partage partage){
        // Takes the next local id from preferences; with none stored the default 5000 plus one
        // gives 5001, and the value is committed before use so ids keep increasing across runs.
        Integer numradio = SplashBaseActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID, 5000);
        numradio = numradio + 1;
        SplashBaseActivity.edit.putInt(AppBaseData.RADIO_LOCAL_ID, numradio);
        SplashBaseActivity.edit.commit();
        newRadio.setReference(partage.getReference());
        newRadio.setLibelle1(partage.getName());
        newRadio.setLibelle2(partage.getName());
        newRadio.setUrl(partage.getUrl());
        newRadio.setFavoriteName("NONE");
        newRadio.setRecordAllowed("true");
        newRadio.setVisible("true");
        newRadio.setDefaultRadio("false");
        newRadio.setPosRad(Long.valueOf("" + numradio));
        newRadio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        newRadio.setPostkey(AppSpecificData.DEFAULT_POST);
        newRadio.setVisible("true");
        // The radio goes to Rbase and to both in-memory lists, then the favourite grid is rebuilt.
        Rbase.createRadio(newRadio);
        SplashScreen.listRadio.add(newRadio);
        SplashScreen.listRadioLocal.add(newRadio);
        _ListRadioUserFragment.initGridFavoriteRadio(getRadioFragmentActivity());
        // A fresh draft is left for the next submission, because the submitted object now sits in
        // the lists; missing colours get random ones.
        newRadio = new Radio();
        if (null == newRadio.getBackgroundColor()) {
            newRadio.setBackgroundColor(getColor(mBackgroundColors));
        }
        if (null == newRadio.getForeground()) {
            newRadio.setForeground(getColor(mForgroundColors));
        }
    }
    public String getUid() {
        // "NONE" is kept when no user is signed in.
        String uid="NONE";
        if ((null != FirebaseAuth.getInstance()) &&(null != FirebaseAuth.getInstance().getCurrentUser()) && (null != FirebaseAuth.getInstance().getCurrentUser().getUid())) {
            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        }
        return uid ;
    }
    /**
     * Returns the part before the first @, so "name@host" gives "name"; text without @ is returned
     * whole, and an empty email gives an empty name.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }
    /**
     * Uniform random pick; an empty array makes nextInt throw IllegalArgumentException.
     */
    public String getColor( String[] colors) {
        return colors[new Random().nextInt(colors.length)];
    }
    /**
     * Must be called before a check succeeds, since shareRadio uses both references.
     */
    public void setmPartageReference( DatabaseReference mPartageReference) {
        this.mPartageReference = mPartageReference;
    }
    public void setmPartageIconReference( DatabaseReference mPartageIconReference) {
        this.mPartageIconReference = mPartageIconReference;
    }

    /**
     * The upload button and its label both open the picker.
     */
    public void addUploadImageListener() {
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }
    public void addUploadTextListener() {
        uploadImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }
    public void addDeleteImageListener() {
        // Removing the image clears the preview and drops the icon from the draft, so shareRadio
        // then sends a null icon.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioImage.setImageResource(0);
                radioImage.setImageDrawable(null);
                iconLayout.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                newRadio.setShowLogo("false");
                newRadio.setIconBitMap(null);
            }
        });
    }
    /**
     * Each edit clears the name error and restores the normal colours; onTextChanged mirrors the
     * text into the preview name.
     */
    public void addRadioNameTextChangeListener() {
        radioNameEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);
                setInputLayoutColor(radioNameInputLayout, radioNameEditText);
            }

            public void  beforeTextChanged(CharSequence s, int start,
                                          int count, int after){
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count){
                textImageRadioColor.setText(s);
            }
        });
    }
    /**
     * Same reset for the URL field, without a preview.
     */
    public void addRadioUrlTextChangeListener() {
        radioUrlEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                setInputLayoutColor(radioUrlInputLayout, radioUrlEditText);
            }

            public void  beforeTextChanged(CharSequence s, int start,
                                          int count, int after){
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count){
            }
        });
    }
    public void onViewClicked() {
        selectGallery();
    }
    /**
     * Up to API 23 the picker uses ACTION_GET_CONTENT, and later versions use ACTION_OPEN_DOCUMENT
     * with CATEGORY_OPENABLE. It is started on the activity with request code 6, so the result
     * arrives at the activity's onActivityResult.
     */
    private void selectGallery() {
        Intent photoPicker = new Intent();
        photoPicker.setType("image/*");
        if (Build.VERSION.SDK_INT <= 23) {
            photoPicker.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            photoPicker.setAction(Intent.ACTION_OPEN_DOCUMENT);
            photoPicker.addCategory(Intent.CATEGORY_OPENABLE);
        }
        getRadioFragmentActivity().startActivityForResult(Intent.createChooser(photoPicker, getString(R.string.select_image_gallery)), 6);
    }
}
