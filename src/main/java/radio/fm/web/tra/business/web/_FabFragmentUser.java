/*
 * Builds the bottom-sheet form for adding a user radio: a name, a stream URL, background and
 * foreground colors from preset palettes, and an optional image icon, with a live round preview.
 * setupDialog inflates and wires the views. A validate click first checks both fields against
 * patterns, then starts a muted ExoPlayer on the URL and a one-second Timer. The timer polls
 * isStreamValide, which DebugTextViewHelper sets from the player state. Once the player reports
 * ready, createLocalRadio stores the radio in preferences, Rbase and the SplashScreen lists, and
 * also posts it to Firebase when sharing is checked and the user is signed in; if the poll runs
 * out, a URL error is shown instead. newRadio and the preview views are static, so the static
 * callIconColor and callIconImage can update them from outside.
 */
package radio.fm.web.tra.business.web;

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
import android.view.MenuItem;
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
import com.google.firebase.database.FirebaseDatabase;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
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
 * The fragment is registered as a listener on the check player in initializePlayer, but its own
 * player callbacks leave the shared flags alone. The stream state that decides success is tracked
 * by the inner DebugTextViewHelper.
 */
public class _FabFragmentUser extends FabulousFragment implements Player.EventListener {

    /**
     * These preview and icon views are static so the static callbacks callIconColor and
     * callIconImage can reach them. Each setupDialog overwrites them with the views of the newest
     * inflated sheet.
     */
    static TextView uploadImageText;
    static TextView textImageRadioColor;
    /**
     * The radio being edited, shared through a static field with callIconColor and callIconImage.
     * createLocalRadio replaces it with a fresh instance after each save.
     */
    public static Radio newRadio = new Radio();
    TextView checkPartageText;
    static ImageView radioImageColor, radioImage;
    static ImageView uploadImage;
    static ImageView deleteImage;
    static RelativeLayout iconLayout;
    ImageButton btnCancel;
    ImageButton btnValidate;
    TextInputLayout radioNameInputLayout, radioUrlInputLayout;
    TextInputEditText radioNameEditText, radioUrlEditText;
    CheckBox checkPartage;
    View separator, contentView;
    private LinearLayout mViewSuccess, partageAddRadioLayout, btnsLayout;
    private ScrollView mScrollView;
    private RelativeLayout contentLayout;
    public DatabaseReference mDatabase;
    private DatabaseReference mPartageReference;
    private DatabaseReference mPartageIconReference;
    private boolean mHasFailed = false;
    /** Polls the stream check once a second. */
    private Timer timer;

    /**
     * Static and created lazily. releasePlayer nulls it, so the next check builds a new instance.
     */
    public static SimpleExoPlayer player;

    private DataSource.Factory dataSourceFactory;
    Uri contentUri;
    /**
     * Read in initializePlayer to decide between seeking and resetting the position when preparing
     * the source.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Written by DebugTextViewHelper on every player state change: true only while the player is
     * READY. The timer tick reads it to end the check early with success.
     */
    private Boolean isStreamValide = false;
    private int playerState;


    private DebugTextViewHelper debugViewHelper;
    SweetAlertDialog alertDialog;
    /**
     * Percentage shown on pgbProgress. It is reset to 0 on each validate click and raised by 10
     * per timer tick.
     */
    int progress = 0;


    /**
     * The name and URL rules for the current attempt. The URL holder is swapped for one with a
     * different message once the syntax check passes.
     */
    ValidationHolder validationHolderName = null;
    ValidationHolder validationHolderUrl = null;

    AdCircleProgress pgbProgress;
    FilterView formView;
    static _ListItemView radioForgroundColor, radioBackgroundColor;
    /**
     * getColor picks from each palette independently with its own random index, so entries at the
     * same position are not necessarily used together.
     */
    public String[] mBackgroundColors = {"#c9e24d", "#74bbe4", "#f40d42", "#d4e0ce", "#C79F4B", "#B78178", "#6B979C", "#999087", "#DCDCDC", "#C0AC42", "#FF8830", "#FCDE8E", "#FFEDD0"};
    public String[] mForgroundColors = {"#18450b", "#004c8c", "#3b0002", "#004058", "#663E10", "#52251C", "#2F574D", "#2F332E", "#080004", "#2B2E2A", "#132959", "#5C110F", "#641A02"};

    /**
     * Text appearance given to every error shown through mValidationCallback.
     */
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    private View mViewContainerTextInputLayout;
    private AwesomeValidation mAwesomeValidation;

    /**
     * Shows a holder's message as the error of its TextInputLayout. It is used both for pattern
     * failures and for a stream that never became ready.
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        @Override
        public void execute(ValidationHolder validationHolder) {
            TextInputLayout textInputLayout = validationHolder.getTextInputLayout();
            textInputLayout.setErrorTextAppearance(mErrorTextAppearance);
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(validationHolder.getErrMsg());
        }
    };


    /**
     * Takes no arguments. All views, listeners and colors are set up later, in setupDialog.
     */
    public static _FabFragmentUser newInstance() {
        return new _FabFragmentUser();
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        // initFab has to run after initMapping, because it hands contentLayout to setViewMain.
        contentView = View.inflate(getContext(), R.layout._fab_edit_filter_sample_view, null);
        initMapping(contentView);
        initFab(contentView);
        super.setupDialog(dialog, style);
        mViewContainerTextInputLayout.setVisibility(View.VISIBLE);
        // On the first setup mAwesomeValidation is still null, so nothing is cleared; on later
        // setups the previous validator is cleared before a new one is built.
        clearValidation();
        initValidation();
        radioNameInputLayout.setHint(Keys.RADIO_NAME);
        radioUrlInputLayout.setHint(Keys.RADIO_URL);
        // The random colors must be on newRadio before initColor, which reads them back through
        // Color.parseColor to color the pickers and the preview.
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));
        initColor();
        setValidationButtons(contentView);
        // dialog id 1 = background color, 2 = foreground color (see callIconColor)
        radioBackgroundColor.setOnClickListener(view -> showColorPicker(1));
        radioForgroundColor.setOnClickListener(view -> showColorPicker(2));
        addUploadImageListener();
        addUploadTextListener();
        addDeleteImageListener();
        addRadioNameTextChangeListener();
        addRadioUrlTextChangeListener();

        // The share option is only offered after a successful sign-in. createLocalRadio checks the
        // same flag again before posting.
        partageAddRadioLayout.setVisibility(SplashScreen.isAuthSuccess == false ? View.GONE : View.VISIBLE);
        initFirebase();
        changeTextLanguageAndOrientation(contentView);
    }

    /**
     * Shows only the preset palette with no custom colors. The dialog id is what callIconColor
     * later uses to tell background (1) from foreground (any other value).
     */
    private void showColorPicker(int dialogId) {
        ColorPickerDialog.Builder colorPickerDialogBuilder = ColorPickerDialog.newBuilder();
        colorPickerDialogBuilder.setDialogType(ColorPickerDialog.TYPE_PRESETS);
        colorPickerDialogBuilder.setDialogId(dialogId);
        colorPickerDialogBuilder.setAllowCustom(false);
        colorPickerDialogBuilder.setShowAlphaSlider(true);
        // The dialog is shown against the hosting activity, so the chosen color is delivered there
        // and not to this fragment.
        colorPickerDialogBuilder.show(getActivity());
    }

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
        checkPartage = view.findViewById(R.id.check_add_partage);
        checkPartageText = view.findViewById(R.id.text_check_add_partage);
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
        checkPartageText.setText(Keys.PARTAGE_RADIO_QUESTION);
        radioBackgroundColor.setTitle(Keys.RADIO_BACKGROUND_COLOR_LBL);
        radioForgroundColor.setTitle(Keys.RADIO_FORGROUND_COLOR_LBL);
        // The logo stays off until callIconImage stores an image, and the delete button turns it
        // off again.
        newRadio.setShowLogo("false");

    }

    public void initFab(View view) {
        // Opening and closing animation of the sheet, in milliseconds.
        setAnimationDuration(600);
        setPeekHeight(AppBaseData.FAB_OPENED_HEIGHT);
        setViewMain(contentLayout);
        setMainContentView(view);
    }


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

        // Each preset hex becomes an opaque color, e.g. "#74bbe4" parses to 0xFF74BBE4. It sits on
        // the picker row, and the preview oval reads it back from there.
        radioBackgroundColor.setMenuActionColor(Color.parseColor(newRadio.getBackgroundColor()));
        radioForgroundColor.setMenuActionColor(Color.parseColor(newRadio.getForeground()));

        uploadImageText.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
        uploadImageText.setText(Keys.UPLOAD_IMAGE_TEXT);
        uploadImage.getBackground().setColorFilter(MainActivity.PORTER_COLOR3);
        deleteImage.getBackground().setColorFilter(MainActivity.PORTER_COLOR3);


        // Clears any image so the oval shows only the background fill and the foreground stroke, 3
        // pixels wide, set on the next lines.
        radioImageColor.setImageResource(0);
        radioImageColor.setImageDrawable(null);
        radioImageColor.setBackground(getContext().getResources().getDrawable(R.drawable.tumblr_menu_oval));
        ((GradientDrawable) radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
        ((GradientDrawable) radioImageColor.getBackground()).setStroke(3, radioForgroundColor.getMenuActionColor());
        // Starts with the name label as placeholder text. The name watcher replaces it with each
        // character the user types.
        textImageRadioColor.setVisibility(View.VISIBLE);
        textImageRadioColor.setTypeface(null, Typeface.BOLD);
        textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        textImageRadioColor.setText(Keys.RADIO_NAME);
        changeEditTextLineColor();
    }

    /**
     * Paints hint, box stroke and text in the theme color. It also writes TextInputLayout's
     * internal defaultStrokeColor field by reflection. If that field is missing or can't be
     * written, the exception is only printed and the other colors still apply.
     */
    public void setInputLayoutColor(TextInputLayout textInputLayout, EditText editText) {

        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_COLOR3));
        textInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_COLOR3);
        editText.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
        editText.setHintTextColor(MainActivity.SELECTED_THEME_COLOR3);
        try {
            Field field = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            field.setAccessible(true);
            field.set(textInputLayout, MainActivity.SELECTED_THEME_COLOR3);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void changeEditTextLineColor() {
        // Below API 21 the compat helpers apply the tints; from API 21 on the view's own tint
        // setters are used.
        if (Build.VERSION.SDK_INT < 21) {
            CompoundButtonCompat.setButtonTintList(checkPartage, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        } else {
            checkPartage.setButtonTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }

        if (Build.VERSION.SDK_INT >= 21) {
            radioNameEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            radioUrlEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            checkPartage.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        } else {
            ViewCompat.setBackgroundTintList(radioNameEditText, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            ViewCompat.setBackgroundTintList(radioUrlEditText, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            ViewCompat.setBackgroundTintList(checkPartage, ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }
    }

    /**
     * Also hides the success banner left from an earlier save.
     */
    private void clearValidation() {
        if (mAwesomeValidation != null) {
            mAwesomeValidation.clear();
            mViewSuccess.setVisibility(View.GONE);
        }
    }

    private void initValidation() {
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        mAwesomeValidation.setTextInputLayoutErrorTextAppearance(R.style.TextInputLayoutErrorStyle);
    }

    private void setValidationButtons(View v) {

        // Validation runs in two stages: a synchronous pattern check of both fields, then an
        // asynchronous playback check of the URL. A second stage runs only when both patterns
        // pass.
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAwesomeValidation.clear();
                // Clearing mHasFailed lets requestFocus move the cursor to the first failing field
                // of this attempt.
                mHasFailed = false;
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);
                Boolean isValid = true;
                progress = 0;
                // The whole name must be one or more ASCII letters, digits, hyphens, underscores
                // or whitespace. "Jazz FM 2" passes; an empty name or one with an accented letter
                // fails with the "required" message.
                validationHolderName = new ValidationHolder(radioNameInputLayout, Pattern.compile("^[a-zA-Z0-9-_\\s]+$"), Keys.RADIO_NAME_OBLIGATOIRE);
                validationHolderUrl = new ValidationHolder(radioUrlInputLayout, Patterns.WEB_URL, Keys.RADIO_URL_INVALIDE_SYNTAX);
                // Both fields are checked before returning, so both errors show at once. Focus
                // goes only to the first field that fails.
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

                if (isValid == false) {
                    return;
                }

                // The button is hidden during the stream check so a second check can't start while
                // the timer runs.
                btnValidate.setVisibility(View.GONE);
                pgbProgress.setVisibility(View.VISIBLE);
                // From here a URL failure means the stream didn't play, so the holder carries a
                // different message from the syntax error.
                validationHolderUrl = new ValidationHolder(radioUrlInputLayout, Patterns.WEB_URL, Keys.RADIO_URL_INVALIDE);
                initializePlayer(validationHolderUrl);
                // poll the player once per second until the stream is ready or the progress runs out
                timer = new Timer();
                // Zero delay and a 1000 ms period. The first tick shows 0%, and the tick at second
                // k shows 10k%. At the tick after 100% is shown, progress is 110, so without a
                // ready stream the check gives up about 11 seconds after starting.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer ticks run on the timer's own thread, so all view work is posted to
                        // the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnValidate.setVisibility(View.GONE);
                                pgbProgress.setVisibility(View.VISIBLE);
                                // Ends on whichever comes first: the player reaching READY, or
                                // progress passing 100.
                                if (progress > 100 || isStreamValide) {
                                    progress = 100;
                                    btnValidate.setVisibility(View.VISIBLE);
                                    pgbProgress.setVisibility(View.GONE);
                                    timer.cancel();
                                    // Releasing here stops the muted playback as soon as the check
                                    // is decided, whether it passed or failed.
                                    releasePlayer();
                                    if (!isStreamValide) {
                                        mValidationCallback.execute(validationHolderUrl);
                                        requestFocus(validationHolderUrl);
                                        mViewSuccess.setVisibility(View.GONE);
                                    } else {
                                        mScrollView.fullScroll(View.FOCUS_DOWN);
                                        mViewSuccess.setVisibility(View.VISIBLE);
                                        // The radio is saved before the sheet closes, while the
                                        // edit texts still hold the entered name and URL.
                                        createLocalRadio();
                                        closeFilter("closed");
                                    }
                                }
                                // Also runs on the final tick, so the ring is drawn full at 100
                                // before progress moves past it.
                                pgbProgress.setAdProgress(progress);
                                progress += 10;
                            }
                        });

                    }
                }, 0, 1000);
            }

        });


        // Closes the sheet without saving. newRadio keeps any colors or image already chosen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewSuccess.setVisibility(View.GONE);
                closeFilter("closed");
            }
        });
    }


    /**
     * Moves the cursor to the end of the failing field's text.
     */
    private void requestFocus(ValidationHolder vh) {
        // mHasFailed is cleared on each validate click, so focus moves to the first failing field
        // of each attempt.
        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {
            EditText editText = vh.getEditText();
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            mHasFailed = true;
        }
    }

    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity, which is cast to
        // _RadioFragmentActivity. It returns null when no Activity is found in the chain.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ExoPlayer Section
    private void initializePlayer(ValidationHolder vh) {
        // The data source factory is rebuilt on every check, bound to the hosting activity.
        dataSourceFactory = new DefaultDataSourceFactory(getRadioFragmentActivity(),  Util.getUserAgent(getRadioFragmentActivity(), "aa"));
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(getRadioFragmentActivity());
            // Muted, because the player only proves that the stream can be loaded and decoded.
            player.setVolume(0f);
            player.addListener(this);
            // The URI is parsed only when a new player is built. Since releasePlayer nulls the
            // player after each check, every attempt picks up the URL as it is now.
            contentUri = Uri.parse(vh.getText());
            // Playing immediately makes the player load the stream, so it moves through buffering
            // to READY when the URL works.
            player.setPlayWhenReady(true);
            // The helper listens for state changes and keeps isStreamValide in step with the
            // player.
            debugViewHelper = new DebugTextViewHelper(player);
            debugViewHelper.start();
        }
        MediaSource mediaSource = buildMediaSource(contentUri);
        // A resume position exists unless resumeWindow equals C.INDEX_UNSET. In that case the
        // player seeks to it, and prepare is told not to reset the position.
        boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        // The third argument false keeps the player's state rather than resetting it.
        player.prepare(mediaSource, !haveResumePosition, false);

    }

    private MediaSource buildMediaSource(Uri uri) {
        // ExoPlayer infers the type from the URI path. A path ending in .m3u8 selects HLS, .mpd
        // selects DASH and .ism selects SmoothStreaming; a plain stream path with none of these
        // falls to TYPE_OTHER and progressive loading.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            default: {
                // Any other content type is rejected with an exception rather than loaded.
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

    private void releasePlayer() {
        // Safe to call twice: once the player is nulled, later calls do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Only examines the cause of renderer failures and changes no state. The player itself
        // dropping out of READY keeps isStreamValide false, so the poll reports the failure when
        // it runs out.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
            }
        }


    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    /**
     * matches() requires the entire text to fit the pattern, not just part of it.
     */
    private boolean isDataValid(ValidationHolder vh) {
        if (!vh.getPattern().matcher(vh.getText()).matches())
            return false;
        return true;

    }

    /**
     * Despite its name, no text view is updated. Its only job is to map each player state to
     * playerState and isStreamValide.
     */
    public final class DebugTextViewHelper implements Runnable, Player.EventListener {

        private final SimpleExoPlayer player;
        private boolean started;

        public DebugTextViewHelper(SimpleExoPlayer player) {
            this.player = player;
        }

        /**
         * Guarded by started, so repeated calls never register the listener twice.
         */
        public void start() {
            if (started) {
                return;
            }
            started = true;
            player.addListener(this);
            updateAndPost();
        }

        /**
         * Every state change re-reads the player, so isStreamValide is updated the moment the
         * stream becomes READY or drops out of it.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAndPost();
        }

        @Override
        public void run() {
            updateAndPost();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        // Private methods.

        private void updateAndPost() {
            // The returned string is discarded; only the fields written inside matter.
            getPlayerStateString();
        }

        // the stream counts as valid once the player reaches the ready state
        private String getPlayerStateString() {
            // The text is built but never extended with the state name. It is only returned.
            String text = "playWhenReady:" + player.getPlayWhenReady() + " playbackState:";
            int mediaStatus = player.getPlaybackState();
            switch (mediaStatus) {
                case Player.STATE_BUFFERING:
                    playerState = Player.STATE_BUFFERING;
                    isStreamValide = false;
                    break;
                case Player.STATE_ENDED:
                    playerState = Player.STATE_ENDED;
                    isStreamValide = false;
                    break;
                case Player.STATE_IDLE:
                    playerState = Player.STATE_IDLE;
                    isStreamValide = false;
                    break;
                case Player.STATE_READY:
                    playerState = Player.STATE_READY;
                    isStreamValide = true;
                    break;
                // An unknown state sets playerState to -1 but leaves isStreamValide as it was.
                default:
                    playerState = -1;
                    break;
            }
            return text;
        }
    }

    /**
     * Returns "NONE" when there is no signed-in user or the user has no uid, so a shared radio
     * always carries some owner value.
     */
    public String getUid() {
        if (FirebaseAuth.getInstance() == null)
            return "NONE";
        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            return "NONE";
        if (FirebaseAuth.getInstance().getCurrentUser().getUid() == null)
            return "NONE";
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Keeps the part before the first "@": "name@host" gives "name". Text with no "@" is returned
     * whole, and the empty default from preferences stays empty.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }

    /**
     * Runs only after a successful stream check. It saves the entered name and URL as a new radio
     * and then resets newRadio for the next entry.
     */
    public void createLocalRadio() {
        String postKey = null;
        String radioName = radioNameEditText.getText().toString();
        String radioUrl = radioUrlEditText.getText().toString();
        Partage partage = null;
        // Sharing needs the box checked and a successful sign-in; otherwise the radio is stored
        // locally only.
        if (checkPartage != null && checkPartage.isChecked() && SplashScreen.isAuthSuccess) {
            String email = SplashBaseActivity.pref.getString("email", "");
            // get Reference to send new radio
            postKey = mPartageReference.push().getKey();
            // push().getKey() gives a new unique child key under partages. The same key names both
            // the shared entry and its icon entry.
            Map<String, Object> postValues = null;
            Map<String, Object> childUpdates = new HashMap<>();
            HashMap<String, Boolean> signalers = new HashMap<String, Boolean>();
            // Carries the chosen colors, the current time, the automatic-approval setting, an
            // empty signalers map and the icon string, which is null when no image was picked.
            partage = new Partage(getUid(), postKey, usernameFromEmail(email), radioName, radioUrl, newRadio.getBackgroundColor(), newRadio.getForeground(), new Date(), false, false, AppBaseData.IS_PARTAGE_APPROUVED_AUTOMATICLY, signalers, newRadio.getIconBitMap());
            postValues = partage.toMap();
            // The leading "/" plus key makes updateChildren write the whole map as one new child
            // of partages.
            childUpdates.put("/" + postKey, postValues);
            mPartageReference.updateChildren(childUpdates);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("iconBitMap", newRadio.getIconBitMap());
            map.put("reference", postKey);
            // The icon is also stored separately under icons/<key>, together with the key as its
            // reference.
            mPartageIconReference.child(postKey).setValue(map);
            if(AppBaseData.SHOW_APPROBATION_DIALOG)
                showWarningSneaker(Keys.APPROBATION, Keys.APPROBATION_MESSAGE, AppBaseData.SENAKER_ERROR_DURATION);
        }

        // Local ids start above 5000: the first radio saved on a device gets 5001, the next 5002.
        Integer lastLocalId = SplashBaseActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID, 5000);
        Integer localId = lastLocalId + 1;
        if (partage != null) {
            newRadio.setReference(partage.getReference());
            newRadio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        } else {
            // Local references combine the trimmed, lower-cased name and the id: " Jazz FM " with
            // id 5001 gives "jazz fm_5001".
            newRadio.setReference(radioName.trim().toLowerCase() + "_" + localId);
            newRadio.setTypeRadio(AppBaseData.RADIO_LOCAL);
        }
        newRadio.setLibelle1(radioName);
        newRadio.setLibelle2(radioName);
        newRadio.setUrl(radioUrl);
        newRadio.setFavoriteName("NONE");
        newRadio.setRecordAllowed("true");
        newRadio.setVisible("true");
        newRadio.setDefaultRadio("false");
        // The new id also serves as the radio's position.
        newRadio.setPosRad(Long.valueOf(localId + ""));

        newRadio.setPostkey(AppSpecificData.DEFAULT_POST);
        newRadio.setVisible("true");
        // commit writes synchronously, so the next save reads the id just stored.
        SplashBaseActivity.edit.putInt(AppBaseData.RADIO_LOCAL_ID, localId);
        SplashBaseActivity.edit.commit();
        // The radio is stored in Rbase and added to both the full and the local SplashScreen
        // lists, so lists built from them include it.
        Rbase.createRadio(newRadio);
        SplashScreen.listRadio.add(newRadio);
        SplashScreen.listRadioLocal.add(newRadio);
        // A fresh radio with new random colors replaces the saved one, so later picker callbacks
        // don't change the stored object.
        newRadio = new Radio();
        newRadio.setBackgroundColor(getColor(mBackgroundColors));
        newRadio.setForeground(getColor(mForgroundColors));

    }

    /**
     * Returns a random palette entry with an index from 0 to length minus 1; all thirteen entries
     * are possible for each palette.
     */
    public String getColor(String[] colors) {

        Random rand = new Random();
        int item = rand.nextInt(colors.length);
        return colors[item];
    }


    /**
     * Repaints the error text, hint and box stroke in the theme foreground, including the internal
     * defaultStrokeColor field reached by reflection. Typing in the field restores the normal
     * colors through setInputLayoutColor.
     */
    public void setErrorColor(TextInputLayout textInputLayout) {
        textInputLayout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        textInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_FORGROUND);
        try {
            Field field = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            field.setAccessible(true);
            field.set(textInputLayout, MainActivity.SELECTED_THEME_FORGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both references hang off the database root: shared radios go under partages, their icons
     * under icons.
     */
    public void initFirebase() {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        FirebaseAuth.getInstance();
        mPartageReference = mDatabase.child("partages");
        mPartageIconReference = mDatabase.child("icons");
    }


    /**
     * Type 1 updates the background color and redraws the preview oval with the new fill and the
     * current foreground stroke. Any other type updates the foreground color and the preview text
     * color.
     */
    public static void callIconColor(int type, int color, Context context) {
        if (1 == type) {
            radioBackgroundColor.setMenuActionColor(color);
            // The stored hex drops the alpha byte of the picked color.
            newRadio.setBackgroundColor(ColorToHex(type, color));
            radioImageColor.setImageResource(0);
            radioImageColor.setImageDrawable(null);
            radioImage.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));

            radioImageColor.setBackground(context.getResources().getDrawable(R.drawable.tumblr_menu_oval));

            ((GradientDrawable) radioImageColor.getBackground()).setColor(radioBackgroundColor.getMenuActionColor());
            ((GradientDrawable) radioImageColor.getBackground()).setStroke(3, radioForgroundColor.getMenuActionColor());
        } else {
            radioForgroundColor.setMenuActionColor(color);
            newRadio.setForeground(ColorToHex(type, color));
            textImageRadioColor.setVisibility(View.VISIBLE);
            textImageRadioColor.setTypeface(null, Typeface.BOLD);
            textImageRadioColor.setTextColor(radioForgroundColor.getMenuActionColor());
        }

    }


    /**
     * Decodes the Base64 image, tints the icon background with the image's dominant color, and
     * shows the image with corners of radius 15. The string itself is kept on newRadio so
     * createLocalRadio can save and share it.
     */
    public static void callIconImage(String bitMapString, Context context) {

        radioImage.setImageResource(0);
        radioImage.setImageDrawable(null);
        Bitmap bitmap = getBitMapFromString(bitMapString);
        // SRC_IN keeps the shape of the background drawable but replaces its color with the
        // dominant one.
        radioImage.getBackground().setColorFilter(new PorterDuffColorFilter(getDominantColor(bitmap), PorterDuff.Mode.SRC_IN));
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(15.0f);
        iconLayout.setVisibility(View.VISIBLE);
        radioImage.setImageDrawable(roundedBitmapDrawable);
        deleteImage.setVisibility(View.VISIBLE);
        newRadio.setShowLogo("true");
        newRadio.setIconBitMap(bitMapString);
    }

    /**
     * Masks off the alpha byte and prints six upper-case hex digits: 0xFF3366CC becomes "#3366CC".
     * If formatting throws, it falls back to white for type 1 and black otherwise.
     */
    public static String ColorToHex(int type, int color) {

        try {
            return String
                    .format("#%06X", 0xFFFFFF & color);
        } catch (Exception e) {
            String cl = "#000000";
            if (type == 1)
                cl = "#FFFFFF";
            return cl;
        }

    }

    public void onViewClicked() {
        selectGallery();
    }

    /**
     * Up to API 23 the picker uses ACTION_GET_CONTENT; later versions use ACTION_OPEN_DOCUMENT
     * with the openable category.
     */
    private void selectGallery() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");

        if (Build.VERSION.SDK_INT <= 23) {
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // Started from the hosting activity with request code 5, so the chosen image comes back to
        // that activity's result handler.
        getRadioFragmentActivity().startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.select_image_gallery)), 5);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Decodes the string with Base64.DEFAULT flags, then decodes the bytes as an image.
     */
    public static Bitmap getBitMapFromString(String imgString) {
        byte[] decodedBytes = Base64.decode(imgString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * Scaling to a single pixel with filtering blends the image into one color, which is read
     * back. The temporary bitmap is then recycled.
     */
    public static int getDominantColor(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        final int color = newBitmap.getPixel(0, 0);
        newBitmap.recycle();
        return color;
    }


    public void addUploadImageListener() {
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

    }

    public void addUploadTextListener() {
        uploadImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });

    }

    public void addDeleteImageListener() {

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the logo off and clears the stored image, so a radio saved afterwards
                // carries no icon.
                radioImage.setImageResource(0);
                radioImage.setImageDrawable(null);
                iconLayout.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                newRadio.setShowLogo("false");
                newRadio.setIconBitMap(null);

            }
        });

    }

    public void addRadioNameTextChangeListener() {

        radioNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors each keystroke of the name into the preview text.
                textImageRadioColor.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the field's error and restores the theme colors that
                // setErrorColor replaced.
                radioNameInputLayout.setError(null);
                radioNameInputLayout.setErrorEnabled(false);
                setInputLayoutColor(radioNameInputLayout, radioNameEditText);

            }
        });

    }

    public void addRadioUrlTextChangeListener() {

        radioUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same reset for the URL field: editing clears its error and restores the theme
                // colors.
                radioUrlInputLayout.setError(null);
                radioUrlInputLayout.setErrorEnabled(false);
                setInputLayoutColor(radioUrlInputLayout, radioUrlEditText);
            }
        });
    }


    public void changeTextLanguageAndOrientation(View view) {
        // LANGUAGE 1 switches the form to right-to-left and swaps the side the upload label and
        // the button group align to.
        if (AppSpecificData.LANGUAGE == 1) {
            ViewCompat.setLayoutDirection(formView, ViewCompat.LAYOUT_DIRECTION_RTL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            view.findViewById(R.id.layout_btn).setLayoutParams(params2);
        } else {
            ViewCompat.setLayoutDirection(formView, ViewCompat.LAYOUT_DIRECTION_LTR);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            uploadImageText.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            view.findViewById(R.id.layout_btn).setLayoutParams(params2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1234 reopens the image picker whatever the grant result was.
        if (requestCode == 1234) {
            selectGallery();
        }

    }


    /**
     * Any dialog already open is dismissed first, so at most one warning shows at a time.
     */
    public void showWarningSneaker(String title, String message, int duration) {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        SweetAlertDialog sd = new SweetAlertDialog(getRadioFragmentActivity(), SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText(title);
        sd.setContentText(message);
        sd.showCancelButton(false);
        sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Dismisses the dialog held in the field, which is the one just shown, since
                // showing a new one replaces it.
                alertDialog.dismiss();

            }
        });
        this.alertDialog = sd;
        this.alertDialog.show();


    }
}
