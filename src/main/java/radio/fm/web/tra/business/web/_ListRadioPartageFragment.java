/*
 * Shows a live list of radio stations that users share through the Firebase Realtime Database,
 * behind a login form that signs the user up or in with Firebase Authentication. Once the user is
 * authenticated, a child listener on the last PARTAGE_MAX_RADIIO entries of the partages node
 * feeds a TreeSet ordered newest first, and an anonymous RecyclerView adapter indexes into that
 * set by position. Each card lets its author or an authorized user delete the share, lets other
 * users report it, lets authorized users approve it, and lets anyone add it to the local station
 * list and favourites. Delete, report and approve each write the whole share map back under its
 * reference key. A timer-driven progress overlay runs until the first card is created or a time
 * limit passes. Session state is kept in static fields of SplashScreen and in the
 * SplashBaseActivity preferences, which this code both reads and writes.
 */
package radio.fm.web.tra.business.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import me.grantland.widget.AutofitTextView;

import radio.fm.web.ads.AdsSpecificData;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.model.AppSpecificData;
import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.tra._fabbuttom.FabulousFragment;
import radio.fm.web.tra._formvalidation.AwesomeValidation;
import radio.fm.web.tra._formvalidation.ValidationCallback;
import radio.fm.web.tra._formvalidation.ValidationHolder;
import radio.fm.web.tra._partagecard.VegaLayoutManager;
import radio.fm.web.tra._progressbar2.CircleProgressBar;
import radio.fm.web.tra.chat.Comment;
import radio.fm.web.tra.chat.User;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Partage;
import radio.fm.web.tra.model.Radio;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Acts as its own ChildEventListener on the share query and as the callbacks target of the
 * floating-button dialog, so onDestroy must detach it from the database reference to stop events
 * reaching a view that no longer exists.
 */
@SuppressWarnings( "deprecation" )
public class _ListRadioPartageFragment extends Fragment implements FabulousFragment.Callbacks,ChildEventListener
{

    /**
     * Set to true after a successful sign-in or sign-up; the Boolean has no initializer, so it is
     * null until then.
     */
    public static Boolean isDisconnected ;

    /**
     * Holds whichever delete or report dialog was shown last; each new dialog replaces it.
     */
    public SweetAlertDialog alertDialog;


    RelativeLayout authenticationContainer ;
    RelativeLayout partageContainer ;

    RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Placeholder only: onCreateView replaces it with a set ordered by share date before the
     * adapter or any database event uses it.
     */
    private Set<Partage> dataList = new TreeSet<>() ;
    /**
     * Counts every appended share; only its zero value matters, because it makes the first append
     * clear the set.
     */
    private int currentPage = 0;

    /**
     * Created in initMapping, which also hands it the two database references, so those references
     * must already exist at that point.
     */
    _FabFragmentPartage dialogFrag ;
    FloatingActionButton fab ;

    RelativeLayout chargementProgressLayout ;
    CircleProgressBar progressChargement ;
    AutofitTextView chargementProgressText1 ;
    AutofitTextView chargementProgressText2 ;


    ValidationHolder validationHolderLogin = null ;
    ValidationHolder validationHolderPassword = null ;



    TextInputEditText loginEditText ;
    TextInputLayout loginInputLayout ;
    TextInputEditText passwordEditText ;
    TextInputLayout passwordInputLayout ;
    Button validerBtn ;

    private Animation _animDown, _animUp;

    String email ;
    String password ;



    TextView partageRadioMessage ;




    /**
     * Formats share dates as two-digit day and month and four-digit year, in the device's default
     * time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");




    private ProgressDialog mProgressDialog;


    /**
     * Points at the partages node. The child listener is attached to a limitToLast query on it,
     * and every delete, report and approve write goes through it.
     */
    private DatabaseReference mPartageReference ;
    /**
     * Points at the icons node; it is only passed on to the share dialog fragment.
     */
    private DatabaseReference mPartageIconReference ;


    /**
     * Becomes true when the adapter creates its first card, which tells the progress timer to stop
     * advancing on its own.
     */
    private Boolean isDataCharged = false ;
    /**
     * Approximate milliseconds since the loading overlay started, because each one-second timer
     * tick adds 1000.
     */
    int compteur = 0 ;
    /**
     * Reset in addProgressChargementListener and set to null by the adapter once a card exists, so
     * a null value signals that loading finished.
     */
    Timer timerRadioIndisponible = new Timer() ;


    /**
     * Text style applied to every validation message shown by mValidationCallback.
     */
    private int mErrorTextAppearance = R.style.AwesomeValidation_TextInputLayout;
    /**
     * Reset before each sign-in or sign-up attempt so that only the first failing field takes
     * focus.
     */
    private boolean mHasFailed = false;




    /**
     * Order matters here. initFirebase must run before initMapping, which passes the database
     * references to the dialog fragment, and initMapping must run before any method that colours
     * or wires the views it looks up. The ordered set is installed before the adapter is created;
     * Firebase delivers child events on the main thread, so none can reach onChildAdded before
     * this method returns.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {




        View view = inflater.inflate(R.layout._list_radio_partage_fragment, container, false);

        recyclerView = view.findViewById(R.id.main_recycler_view);
        recyclerView.setLayoutManager(new VegaLayoutManager());
        partageRadioMessage = view.findViewById(R.id.partage_radio_message) ;
        partageRadioMessage.setText(Keys.PARTAGE_RADIO_MESSAGE);




        initFirebase();
        initMapping(view) ;
        initColor() ;
        addFabClickListener() ;
        changeEditTextLineColor(view) ;
        // Newest share first: comparing p2's time with p1's reverses the natural order, so a share
        // at time 2000 sorts before one at 1000 because Long.compare(1000, 2000) is -1. Ties fall
        // back to the reference text, also descending. A TreeSet uses only this comparator, so
        // contains and remove match a share by date and reference, not by equals.
        this.dataList = new TreeSet<Partage>(new Comparator<Partage>() {
            @Override
            public int compare(Partage p1, Partage p2) {
                int byDate = Long.compare(p2.getDate().getTime(), p1.getDate().getTime());
                // two shares of the same instant are both kept
                return byDate != 0 ? byDate : String.valueOf(p2.getReference()).compareTo(String.valueOf(p1.getReference()));
            }
        });

        adapter = getAdapter() ;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged() ;

        initScreen() ;

        addValiderSignInOrUpListener();
        addProgressChargementListener() ;
        // Pans the window instead of resizing it when the keyboard opens over the login fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        changeTextLanguageAndOrientation(view) ;

        return view;



    }

    /**
     * Detaches this fragment from the partages reference and drops the reference, so no child
     * event arrives after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPartageReference!=null){
            mPartageReference.removeEventListener(this);
            mPartageReference = null;
        }



    }


    /**
     * Each click registers this fragment again as the dialog's callbacks before showing the dialog
     * through the activity's fragment manager.
     */
    public void addFabClickListener(){
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFrag.setCallbacks(_ListRadioPartageFragment.this);
                dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
            }
        });
    }



    /**
     * Applies the MainActivity theme colours to the login form, button, progress overlay and fab.
     * It also adds watchers that clear a field's error and restore its colours on any edit.
     */
    public void initColor(){

        setInputLayoutColor(loginInputLayout,loginEditText) ;
        setInputLayoutColor(passwordInputLayout,passwordEditText) ;

        loginInputLayout.setHint(Keys.LOGIN);
        passwordInputLayout.setHint(Keys.MOT_DE_PASSE);

        validerBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
        // The button background must be a GradientDrawable for the stroke to be set; any other
        // drawable type throws ClassCastException at this cast.
        GradientDrawable d= (GradientDrawable)validerBtn.getBackground();
        d.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);
        validerBtn.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);

        progressChargement.setProgressBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND) ;
        progressChargement.setProgressTextColor(MainActivity.SELECTED_THEME_COLOR3) ;
        progressChargement.setProgressEndColor(MainActivity.SELECTED_THEME_BACKGROUND) ;
        progressChargement.setProgressStartColor(MainActivity.SELECTED_THEME_BACKGROUND) ;
        chargementProgressText1.setTextColor(MainActivity.SELECTED_THEME_COLOR3) ;
        chargementProgressText2.setTextColor(MainActivity.SELECTED_THEME_COLOR3) ;

        partageRadioMessage.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND) ;


        loginEditText.addTextChangedListener(new TextWatcher() {
            // Any edit removes the error shown by validation and puts back the normal colours that
            // setErrorColor may have changed.
            public void afterTextChanged(Editable s) {loginInputLayout.setError(null); loginInputLayout.setErrorEnabled(false);
                setInputLayoutColor(loginInputLayout,loginEditText)  ;  }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        passwordEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {passwordInputLayout.setError(null); passwordInputLayout.setErrorEnabled(false);
                setInputLayoutColor(passwordInputLayout,passwordEditText)  ;  }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // setBackgroundTintList and setImageTintList exist on views from API 21. Older devices go
        // through ViewCompat and get only the background tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            fab.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
            fab.setImageTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        }else {

            ViewCompat.setBackgroundTintList(fab, ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        }



    }

    /**
     * Gives the hint, box stroke, text and hint text the theme background colour.
     */
    public void setInputLayoutColor(TextInputLayout textInputLayout,EditText editText){

        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        textInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_BACKGROUND);
        editText.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
        editText.setHintTextColor(MainActivity.SELECTED_THEME_BACKGROUND);

        // If the reflective write fails, the exception is printed and ignored, and the colours set
        // above stay applied.
        try {
            // sets the private default stroke colour through reflection
            Field defaultStrokeColorField = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            defaultStrokeColorField.setAccessible(true);
            defaultStrokeColorField.set(textInputLayout, MainActivity.SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same theme colour for the error text as for the hint and stroke, so an invalid
     * field keeps the theme look instead of the default error colour.
     */
    public void setErrorColor(TextInputLayout textInputLayout){
        
        textInputLayout.setErrorTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));

        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        textInputLayout.setBoxStrokeColor(MainActivity.SELECTED_THEME_BACKGROUND);

        try {
            // sets the private default stroke colour through reflection
            Field defaultStrokeColorField = TextInputLayout.class.getDeclaredField("defaultStrokeColor");
            defaultStrokeColorField.setAccessible(true);
            defaultStrokeColorField.set(textInputLayout, MainActivity.SELECTED_THEME_BACKGROUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Looks up the login form, the two containers, the fab and the progress overlay. It then
     * builds the share dialog and hands it the fab and the references set by initFirebase; if
     * initFirebase had not run first, the dialog would receive nulls.
     */
    public void initMapping(View view){


        loginInputLayout = view.findViewById(R.id.input_layout_login);
        passwordInputLayout = view.findViewById(R.id.input_layout_password);
        loginEditText = view.findViewById(R.id.input_edit_text_login);
        passwordEditText = view.findViewById(R.id.input_edit_text_password);
        validerBtn = view.findViewById(R.id.btn_validate) ;

        authenticationContainer = view.findViewById(R.id.authentication_container);
        partageContainer = view.findViewById(R.id.partage_container);


        fab = view.findViewById(R.id.fab);

        dialogFrag = _FabFragmentPartage.newInstance();

        progressChargement = view.findViewById(R.id.progress_chargement) ;
        chargementProgressText1 = view.findViewById(R.id.progress_chargement_text1) ;
        chargementProgressText2 = view.findViewById(R.id.progress_chargement_text2) ;
        chargementProgressLayout = view.findViewById(R.id.progress_chargement_layout) ;

        dialogFrag.setParentFab(fab);
        dialogFrag.setmPartageReference(mPartageReference);
        dialogFrag.setmPartageIconReference(mPartageIconReference);

        // Press and release animations that _animListener plays on the card buttons.
        _animDown = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_down);
        _animUp = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_up);

    }

    /**
     * Sets the button label and tints the underline of the two fields, choosing the tint method by
     * API level as initColor does.
     */
    public void changeEditTextLineColor(View view){


        validerBtn.setText(Keys.VALIDER2);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            loginEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
            passwordEditText.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));

        }else {

            ViewCompat.setBackgroundTintList(loginEditText,ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
            ViewCompat.setBackgroundTintList(passwordEditText,ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        }



    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Clears the set on the very first append of this fragment instance, then adds the share. The
     * set orders itself, so the new item's position follows its date, not its arrival. A share
     * with an equal date and reference is already present, so the add is ignored and nothing is
     * replaced.
     */
    private void appendDataList(Partage partage) {

        if (currentPage == 0)
            dataList.clear();

        ++currentPage ;
        dataList.add(partage);
    }



    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }





    /**
     * Builds an anonymous adapter over dataList. It keeps no copy of the data, so every change to
     * the set must be followed by notifyDataSetChanged.
     */
    private RecyclerView.Adapter getAdapter() {

        final LayoutInflater inflater = LayoutInflater.from(_ListRadioPartageFragment.this.getActivity());

        return new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // Creating a card means data has arrived; this flag and the null timer below stop
                // the loading overlay from counting on.
                isDataCharged = true ;


                // Only the first card creation finds the timer non-null, so the cancel and the
                // hiding happen once.
                if(timerRadioIndisponible!=null) {
                    timerRadioIndisponible.cancel();
                    timerRadioIndisponible= null ;
                    chargementProgressLayout.setVisibility(View.GONE);
                }




                View view = inflater.inflate(R.layout._partagecard_recycler_item, parent, false);
                // Language code 1 lays the card out right to left; any other value lays it out
                // left to right.
                if(AppSpecificData.LANGUAGE == 1)
                {
                    ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_RTL);
                }
                else {
                    ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR);
                }
                return new MyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A TreeSet has no index, so the set is copied into an array on each bind and the
                // position picks from that newest-first order. Each bound card therefore costs a
                // copy of the whole set.
                Partage[] partages = dataList.toArray(new Partage[dataList.size()]);
                Partage partage = partages[position];
                ((MyViewHolder)holder).bindData(partage);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        };
    }


 

    public void onResult(Object object) {
        object.toString().equalsIgnoreCase("swiped_down");
    }

    /**
     * Holds the views of one share card. The constructor applies the colours that do not depend on
     * the share, and bindData sets the rest along with the button actions.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView radioNameValue;
        TextView radioNameLibelle;
        TextView holder ;
        View separator ;

        ImageView imageRadio ;
        TextView textImageRadio ;

        TextView dateAjoutValue ;
        TextView dateAjoutLibelle ;

        TextView radioNameLibelleDP;
        TextView dateAjoutLibelleDp ;

        TextView etatPartageLibelle ;
        TextView etatPartageLibelleDp ;
        TextView etatPartageValue ;


        Button deleteBtn ;
        Button addBtn ;
        Button signalerBtn ;
        Button approuverBtn ;


        public MyViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            radioNameLibelle = itemView.findViewById(R.id.radio_name_libelle);
            radioNameValue = itemView.findViewById(R.id.radio_name_value);
            holder = itemView.findViewById(R.id.holder);
            separator = itemView.findViewById(R.id.separator);

            imageRadio = itemView.findViewById(R.id.image_radio);
            textImageRadio = itemView.findViewById(R.id.text_image_radio);

            dateAjoutLibelle = itemView.findViewById(R.id.date_ajout_libelle);
            dateAjoutValue = itemView.findViewById(R.id.date_ajout_value);

            radioNameLibelleDP = itemView.findViewById(R.id.radio_name_libelle_dp);
            dateAjoutLibelleDp = itemView.findViewById(R.id.date_ajout_libelle_dp);

            etatPartageLibelle = itemView.findViewById(R.id.etat_partage_libelle);
            etatPartageLibelleDp = itemView.findViewById(R.id.etat_partage_libelle_dp);
            etatPartageValue = itemView.findViewById(R.id.etat_partage_value);


            deleteBtn = itemView.findViewById(R.id.delete_btn_from_share);
            addBtn = itemView.findViewById(R.id.add_btn);
            signalerBtn = itemView.findViewById(R.id.signaler_btn_from_share);
            approuverBtn = itemView.findViewById(R.id.approuve_btn_from_share);

            holder.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            radioNameLibelle.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
            separator.setBackgroundColor(MainActivity.SELECTED_THEME_FORGROUND);

            cardView.setBackgroundColor(MainActivity.SELECTED_THEME_BACKGROUND);

        }

        /**
         * Fills a card from one share and decides which actions this user sees. The author,
         * matched by the username part of the stored email, or an authorized user sees delete and
         * the state fields; everyone else sees report instead. Approve appears only to authorized
         * users, and only on a share whose approval flag is false rather than null.
         */
        public void bindData(Partage partage) {



            radioNameLibelle.setText(Keys.RADIO_NAME);
            radioNameLibelle.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            dateAjoutLibelle.setText(Keys.DATE_PARTAGE);
            dateAjoutLibelle.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            etatPartageLibelle.setText(Keys.ETAT);
            etatPartageLibelle.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            radioNameValue.setText(partage.getName());
            radioNameValue.setTextColor(MainActivity.SELECTED_THEME_COLOR3);
            etatPartageValue.setTextColor(MainActivity.SELECTED_THEME_COLOR3);

            radioNameLibelleDP.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            dateAjoutLibelleDp.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            etatPartageLibelleDp.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

            dateAjoutValue.setText(simpleDateFormat.format(partage.getDate()));
            dateAjoutValue.setTextColor(MainActivity.SELECTED_THEME_COLOR3);

            // parseColor throws IllegalArgumentException on text it cannot read as a colour, so
            // the share's colour fields must hold valid values such as the #RRGGBB form.
            imageRadio.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(partage.getBackgroundColor()), PorterDuff.Mode.SRC_IN));
            textImageRadio.setTextColor(Color.parseColor(partage.getForeground()));
            textImageRadio.setText(partage.getName());

            deleteBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            deleteBtn.setText(Keys.DELETE_RADIO);

            signalerBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            signalerBtn.setText(Keys.SIGNALER);

            approuverBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            approuverBtn.setText(Keys.APPROUVER);

            addBtn.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            addBtn.setText(Keys.ADD_RADIO);

            // Each button background must be a GradientDrawable; the stroke is 5 pixels wide in
            // the foreground colour.
            GradientDrawable d= (GradientDrawable)addBtn.getBackground();
            d.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);

             d= (GradientDrawable)deleteBtn.getBackground();
            d.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);

            d= (GradientDrawable)signalerBtn.getBackground();
            d.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);

            d= (GradientDrawable)approuverBtn.getBackground();
            d.setStroke(5, MainActivity.SELECTED_THEME_FORGROUND);

            holder.setText(partage.getAuthor());
            // For example, a normal user viewing someone else's approved share sees only add and
            // report, while the author of that share sees add, delete and the state.
            deleteBtn.setVisibility((getUser().equals(partage.getAuthor())||AdsSpecificData.IS_USER_AUTHORIZED) ? View.VISIBLE : View.GONE);
            signalerBtn.setVisibility(getUser().equals(partage.getAuthor())||AdsSpecificData.IS_USER_AUTHORIZED ? View.GONE : View.VISIBLE);
            approuverBtn.setVisibility(AdsSpecificData.IS_USER_AUTHORIZED && partage.isApprouved!=null && !partage.isApprouved ? View.VISIBLE : View.GONE);
            etatPartageLibelleDp.setVisibility(getUser().equals(partage.getAuthor())||AdsSpecificData.IS_USER_AUTHORIZED ? View.VISIBLE : View.GONE);
            etatPartageLibelle.setVisibility(getUser().equals(partage.getAuthor())||AdsSpecificData.IS_USER_AUTHORIZED ? View.VISIBLE : View.GONE);
            etatPartageValue.setVisibility(getUser().equals(partage.getAuthor())||AdsSpecificData.IS_USER_AUTHORIZED ? View.VISIBLE : View.GONE);
            // A null approval flag matches neither branch and leaves the state text unchanged.
            if(partage.isApprouved!=null&&partage.isApprouved){
                etatPartageValue.setText(Keys.ETAT_PARTAGE);
            }
            if(partage.isApprouved!=null&&!partage.isApprouved){
                etatPartageValue.setText(Keys.ETAT_ENCOURS_VERIFICATION_PATAGE);
            }

            // The touch listener returns false, so these buttons still receive their click events
            // after the animation starts.
            deleteBtn.setOnTouchListener(_animListener);
            addBtn.setOnTouchListener(_animListener);
            signalerBtn.setOnTouchListener(_animListener);
            approuverBtn.setOnTouchListener(_animListener);

            // The share is stored as the view's tag so that the dialog methods, which receive only
            // the clicked view, can read it back.
            addBtn.setTag(partage);
            deleteBtn.setTag(partage);
            signalerBtn.setTag(partage);
            approuverBtn.setTag(partage);


            // If a station with this reference already exists locally, it is only made a
            // favourite. Otherwise the icon node is read once, the station is created locally, and
            // then it is made a favourite.
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Partage localPartage = (view.getTag()!=null) ? (Partage)view.getTag() : null;
                    if(localPartage!=null&&localPartage.getReference()!=null) {

                        // Looks the station up by reference name; a null result means it is not
                        // yet in the local list.
                        Radio radio = localPartage!=null&&localPartage.getReference()!=null ? SplashScreen.getRadioByReferenceName(localPartage.getReference()) : null;
                        if(radio==null){
                            final ProgressDialog dialog = new ProgressDialog(getRadioFragmentActivity());
                            dialog.setMessage(Keys.AJOUT_ENCOURS);
                            dialog.show();

                            final Partage rpartage = localPartage ;
                            // A single-value read: the listener is removed after its first result,
                            // so this callback fires once.
                            SplashScreen.mDatabase.child("icons/"+localPartage.getReference()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // only handled when the icon node has at least one child
                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                        // The map is taken from the parent snapshot, not from ds;
                                        // together with the break below, the loop body runs at
                                        // most once.
                                        Map<String,Object> iconData = (Map<String, Object>) dataSnapshot.getValue();
                                        if(iconData !=null) {
                                            if(iconData.get("iconBitMap")!=null) {
                                                rpartage.setIconBitMap(iconData.get("iconBitMap").toString());
                                            }
                                        }

                                        // The icon must be copied onto the share before this call,
                                        // because createLocalRadio copies it into the new Radio.
                                        createLocalRadio(rpartage);
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        // Called after creation, so the favourite refers to a
                                        // station already added to SplashScreen's lists.
                                        getRadioFragmentActivity().setFavRadio(rpartage.getReference());
                                        break ;
                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // A cancelled read closes the dialog and creates no station.
                                    dialog.dismiss();
                                }
                            });
                        }
                        else {
                            getRadioFragmentActivity().setFavRadio(localPartage.getReference());
                        }
                    }

                }
            });




            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    deleteRadioDialogue(item);
                }
            });

            signalerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    signalerRadioDialogue(item);
                }
            });

            approuverBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    approuverRadioDialogue(item);
                }
            });



        }
    }



    /**
     * Returns the username part of the stored login email, or the empty string when no email is
     * stored. For example, a stored email whose part before @ is abc yields abc. Every ownership
     * check on a share compares this value with the share's author.
     */
    public String getUser() {
        String user = SplashBaseActivity.pref.getString("email", "") ;
        if(user==null||user.equals("")){
            user =  user ;
        }
        else {
            user = usernameFromEmail(user) ;
        }

        return user ;
    }

    /**
     * Returns everything before the first @; text without an @ comes back unchanged.
     */
    private String usernameFromEmail(String email) {
        if (email.contains("@")) {
            return email.split("@")[0];
        } else {
            return email;
        }
    }





    /**
     * Validates the login and then the password, stopping at the first form that fails, and signs
     * in with the login plus a fixed domain suffix as the email. On success it stores the email,
     * drops any stored password, marks the session connected and sets the SplashScreen flags. It
     * then calls initFirebase and initScreen in that order, so the listener is attached now that
     * isAuthSuccess is true. On failure both fields show the same error and the first one takes
     * focus.
     */
    private void signIn() {

        // Cleared first so that requestFocus can move focus to the first field that fails in this
        // attempt.
        mHasFailed = false;
        if(!validateLoginForm()||!validatePasswordForm()){
           return ;
        }
        email = loginEditText.getText().toString()+"@radio.com";
        password = passwordEditText.getText().toString();

        SplashScreen.mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {


                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("ListRadioPartageFragmen", "signIn:onComplete:" + task.isSuccessful());
                        // Closes the progress dialog that signUp opened before it fell back to
                        // this method.
                        hideProgressDialog();

                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            onAuthSuccess(user);
                            _ListRadioPartageFragment.isDisconnected = true ;
                            SplashBaseActivity.edit.putString("email", email);
                            // no password is kept (FirebaseAuth keeps the session): an earlier one goes
                            SplashBaseActivity.edit.remove("password");
                            SplashBaseActivity.edit.putBoolean("isDisconnected", false);
                            SplashBaseActivity.edit.commit();

                            SplashScreen.isAuthSuccess = true ;
                            SplashScreen.isDisconnected = false ;
                            ChatFragement.isDisconnected = false ;

                            initFirebase() ;
                            initScreen() ;

                        } else {

                            validationHolderLogin = new ValidationHolder(
                                    _ListRadioPartageFragment.this.loginInputLayout,
                                    Keys.LOGIN_OU_PASSE_INCORRECT);
                            // Shows the message, focuses the field only if no earlier failure did,
                            // and recolours the error in the theme colour.
                            mValidationCallback.execute(validationHolderLogin);
                            requestFocus(validationHolderLogin);
                            setErrorColor(loginInputLayout);

                            validationHolderPassword = new ValidationHolder(
                                            _ListRadioPartageFragment.this.passwordInputLayout,
                                            Keys.LOGIN_OU_PASSE_INCORRECT);
                            mValidationCallback.execute(validationHolderPassword);
                            requestFocus(validationHolderPassword);
                            setErrorColor(passwordInputLayout);
                        }
                    }
                });
    }





    /**
     * Tries to create the account first. Any failure, including an account that already exists,
     * falls back to signIn with the same fields, so one button serves both cases. The progress
     * dialog opened here stays up until the success branch or signIn's completion closes it.
     */
    private void signUp() {
        Log.d("ListRadioPartageFragmen", "signUp");

        mHasFailed = false;
        if(!validateLoginForm()||!validatePasswordForm()){
            return ;
        }

        showProgressDialog();
        email = loginEditText.getText().toString()+"@radio.com";
        password = passwordEditText.getText().toString();

        SplashScreen.mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {


                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("ListRadioPartageFragmen", "createUser:onComplete:" + task.isSuccessful());

                        if (task.isSuccessful()) {
                            hideProgressDialog();
                            onAuthSuccess(task.getResult().getUser());
                            SplashBaseActivity.edit.putString("email", email);
                            // no password is kept (FirebaseAuth keeps the session): an earlier one goes
                            SplashBaseActivity.edit.remove("password");
                            SplashBaseActivity.edit.putBoolean("isDisconnected", false);
                            SplashBaseActivity.edit.commit();
                            SplashScreen.isAuthSuccess = true ;
                            SplashScreen.isDisconnected = false ;

                            initFirebase();
                            initScreen() ;

                            _ListRadioPartageFragment.isDisconnected = true ;



                        } else {

                            // signIn validates again and resets mHasFailed before making its own
                            // attempt.
                            signIn() ;

                        }
                    }
                });
    }

    /**
     * Writes the user record under the user's id, then swaps the login form for the share list.
     * The username is the part of the email before @.
     */
    private void onAuthSuccess(FirebaseUser user) {
        String username = usernameFromEmail(user.getEmail());

        writeNewUser(user.getUid(), username, user.getEmail());
        this.partageContainer.setVisibility(View.VISIBLE);
        this.authenticationContainer.setVisibility(View.GONE);
    }



    /**
     * Clears any old error, then rejects an empty login and then a login with characters outside
     * ASCII letters and digits. Each failure shows its message, may take focus, and returns false
     * at once.
     */
    private boolean validateLoginForm() {
        initColor() ;
        this.loginInputLayout.setError(null);
        this.loginInputLayout.setErrorEnabled(false);

        boolean valid = true;

        String email = loginEditText.getText().toString();
        // Emptiness is checked before the pattern because the pattern also accepts empty input.
        if (TextUtils.isEmpty(email)) {


            validationHolderLogin = new ValidationHolder(
                    _ListRadioPartageFragment.this.loginInputLayout, Keys.LOGIN_OBLIGATOIR);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }

         valid = isAlphaNumeric(loginEditText.getText().toString()) ;
        if(valid==false){
            validationHolderLogin = new ValidationHolder(
                    _ListRadioPartageFragment.this.loginInputLayout, Keys.ALPHA_NUMERIC);
            mValidationCallback.execute(validationHolderLogin);
            requestFocus(validationHolderLogin);
            setErrorColor(loginInputLayout);
            return false;
        }


        return true;
    }


    /**
     * Rejects an empty password, then one shorter than 6 characters. For example, abcde has length
     * 5 and fails with the length message, while abcdef passes.
     */
    private boolean validatePasswordForm() {

        initColor() ;
        this.passwordInputLayout.setError(null);
        this.passwordInputLayout.setErrorEnabled(false);

        boolean valid = true;

        String password =passwordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
             valid = false;


            validationHolderPassword = new ValidationHolder(
                    _ListRadioPartageFragment.this.passwordInputLayout, Keys.PASSWORD_OBLIGATOIR);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            return false;
        }

        password =passwordEditText.getText().toString();
        if (password.length()<6) {
            validationHolderPassword = new ValidationHolder(
                    _ListRadioPartageFragment.this.passwordInputLayout, Keys.MOT_DE_PASSE_CARACTERE);
            mValidationCallback.execute(validationHolderPassword);
            requestFocus(validationHolderPassword);
            setErrorColor(passwordInputLayout);
            valid = false;
            return false;
        }

        return true;
    }



    /**
     * setValue replaces the whole users/<uid> node with the name and email, so any other fields
     * stored there are overwritten on every sign-in or sign-up.
     */
    private void writeNewUser(String userId, String name, String email) {
        User user = new User(name, email);

        SplashScreen.mDatabase.child("users").child(userId).setValue(user);
    }



    /**
     * Returns true when every character is an ASCII letter or digit. The * quantifier makes the
     * empty string match too, and accented letters fail.
     */
    public boolean isAlphaNumeric(String s){
        String pattern= "^[a-zA-Z0-9]*$";
        if(s.matches(pattern)){
            return true;
        }
        return false;
    }

    /**
     * Sets both node references. If the user is already authenticated, it listens on the last
     * PARTAGE_MAX_RADIIO children of partages; otherwise it tries to restore the session through
     * connectToChat, which attaches the same listener on success.
     */
    public void initFirebase(){




        mPartageReference = SplashScreen.mDatabase.child("partages");
        mPartageIconReference = SplashScreen.mDatabase.child("icons");
        if (SplashScreen.isAuthSuccess) {
            mPartageReference.limitToLast(AppBaseData.PARTAGE_MAX_RADIIO).addChildEventListener(this);
        }
        else {
           connectToChat() ;
        }

    }



    /**
     * Restores a session without a password only when all of these hold: chat is enabled, no auth
     * success is recorded yet, an email is stored, FirebaseAuth still has a current user, and the
     * stored isDisconnected flag is false. That flag defaults to true, so a device that never
     * signed in never reaches the reload.
     */
    public void connectToChat(){
        if(AppBaseData.IS_CHAT_ENABLED) {

            if(!SplashScreen.isAuthSuccess)
            {
                String email = SplashBaseActivity.pref.getString("email", "");
                Boolean isDisconnected = SplashBaseActivity.pref.getBoolean("isDisconnected", true);
                // FirebaseAuth keeps the account signed in: no password is stored to sign in again
                if (email != null && !email.equals("") && SplashScreen.mAuth.getCurrentUser() != null && !isDisconnected) {

                    // reload refreshes the current user from the server; only a successful reload
                    // counts as signed in.
                    SplashScreen.mAuth.getCurrentUser().reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                            if (task.isSuccessful()) {

                                FirebaseUser user = SplashScreen.mAuth.getCurrentUser();
                                onAuthSuccess(user);

                                // The database and auth statics are fetched again before the
                                // listener is attached, and isAuthSuccess is set only if a current
                                // user is still present.
                                SplashScreen.mDatabase = FirebaseDatabase.getInstance().getReference();
                                SplashScreen.mAuth = FirebaseAuth.getInstance();

                                FirebaseUser currentUser = SplashScreen.mAuth.getCurrentUser();
                                if (currentUser != null) {
                                    SplashScreen.isAuthSuccess = true;
                                    SplashScreen.isAuthFailed = false;
                                    mPartageReference = SplashScreen.mDatabase.child("partages");
                                    mPartageIconReference = SplashScreen.mDatabase.child("icons");
                                    // Attaches the share listener in place of the initFirebase
                                    // branch that requires isAuthSuccess.
                                    mPartageReference.limitToLast(AppBaseData.PARTAGE_MAX_RADIIO).addChildEventListener(_ListRadioPartageFragment.this);


                                }

                            }
                        }
                    });
                }

            }


        }

    }


    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    /**
     * Called once for each of the last PARTAGE_MAX_RADIIO shares when the listener is attached,
     * then once for each new share. Null approval and report flags are treated as false. A share
     * is listed when it is not deleted, not removed by reports, and is approved, written by this
     * user, or seen by an authorized user. For example, an unapproved share by another author is
     * skipped for a normal user but listed for an authorized one.
     */
    public void onChildAdded(DataSnapshot newDataSnapshot, String prevChildKey) {


        Partage partage = newDataSnapshot.getValue(Partage.class);

        if (partage.isApprouved == null) {
            partage.setApprouved(false);
        }

        if (partage.isDeletedBySignal == null) {
            partage.setDeletedBySignal(false);
        }

        if(partage != null && partage.getUid() != null && partage.isDeleted.equals(false)){

            if ((partage.isApprouved.equals(true) || (getUser().equals(partage.getAuthor())) || AdsSpecificData.IS_USER_AUTHORIZED )
                    && (partage.isDeletedBySignal.equals(false)))
            {

                appendDataList(partage);
                adapter.notifyDataSetChanged();

            }
        }


    }




    /**
     * Deletions arrive here as flag changes: a share marked deleted or removed by reports is taken
     * out of the list, matched through the comparator by date and reference. Otherwise an approved
     * share that is not yet listed is added, which is how a share approved by an authorized user
     * appears to other users.
     */
    public void onChildChanged(DataSnapshot changedDataSnapshot, String prevChildKey) {

        Partage partage = changedDataSnapshot.getValue(Partage.class);

        if (partage.isApprouved == null) {
            partage.setApprouved(false);
        }
        if (partage.isDeletedBySignal == null) {
            partage.setDeletedBySignal(false);
        }

        if(partage!=null&&partage.getUid()!=null&&(partage.isDeleted.equals(true) || partage.isDeletedBySignal.equals(true)))
        {
            dataList.remove(partage) ;
            adapter.notifyDataSetChanged();
            return ;
        }

        if(dataList!=null&&!dataList.contains(partage)&&partage.isApprouved!=null&&partage.isApprouved)
        {
            dataList.add(partage) ;
            adapter.notifyDataSetChanged();
        }
        

    }


    public void onChildRemoved(DataSnapshot changedDataSnapshot) {

        String key = changedDataSnapshot.getKey();

    }



    public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {
        Comment comment = dataSnapshot.getValue(Comment.class);
        String key = dataSnapshot.getKey();

    }

    /**
     * When chat is turned off in AppBaseData, this only records chatEnabled as false in the
     * preferences; with chat on it does nothing.
     */
    public void addChatListener(){
        if(!AppBaseData.IS_CHAT_ENABLED) {

                SplashBaseActivity.edit.putBoolean("chatEnabled", false);
                SplashBaseActivity.edit.commit();


        }
    }



    /**
     * Does nothing when no dialog was ever created or the dialog is already closed.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created on first use as a non-cancelable dialog and reused on later calls.
     */
    public void showProgressDialog() {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading...");
        }

        mProgressDialog.show();
    }




    /**
     * Moves focus to the failing field and the cursor to the end of its text. This happens only
     * when the validation library's auto-focus is on and no earlier field failed in this attempt.
     */
    private void requestFocus(ValidationHolder mValidationHolder) {

        if (AwesomeValidation.isAutoFocusOnFirstFailureEnabled() && !mHasFailed) {

            EditText editText = mValidationHolder.getEditText();
            editText.requestFocus();
            editText.setSelection(editText.getText().length());

            // only the first failure takes the focus
            mHasFailed = true;
        }
    }

    /**
     * Shows a validation message on the field's TextInputLayout, enabling error display before
     * setting the message.
     */
    private ValidationCallback mValidationCallback = new ValidationCallback() {
        @Override
        public void execute(ValidationHolder validationHolder) {

            TextInputLayout mTextInputLayout;

            mTextInputLayout = validationHolder.getTextInputLayout();
            mTextInputLayout.setErrorTextAppearance(mErrorTextAppearance);
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError(validationHolder.getErrMsg());

        }
    };




    /**
     * Shows the share list when auth has succeeded, otherwise the login form. The login field is
     * prefilled with the username part of a stored email, so the user only types the password.
     */
    public void initScreen(){

        if(SplashScreen.isAuthSuccess){
            this.authenticationContainer.setVisibility(View.GONE);
            this.partageContainer.setVisibility(View.VISIBLE);
        }else {
            this.authenticationContainer.setVisibility(View.VISIBLE);
            this.partageContainer.setVisibility(View.GONE);
            String email = SplashBaseActivity.pref.getString("email", "");
            if(email!=null&&!email.equals(""))
            {

                loginEditText.setText(usernameFromEmail(email)) ;

            }
        }



    }

    /**
     * With chat disabled, the button only stores that flag; otherwise it starts signUp, which
     * falls back to signIn.
     */
    public void addValiderSignInOrUpListener(){
        validerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppBaseData.IS_CHAT_ENABLED) {
                    addChatListener() ;
                }
                else {
                    signUp();
                }
            }
        });
    }

    /**
     * Walks the chain of wrapped contexts until it finds an Activity and casts it to
     * _RadioFragmentActivity. An activity of another type throws ClassCastException, and a chain
     * with no activity, as when the fragment is detached, returns null.
     */
    public _RadioFragmentActivity getRadioFragmentActivity() {
        Context context = this.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (_RadioFragmentActivity) context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }




    /**
     * Builds a local Radio from a share and gives it the next local position number: the stored
     * RADIO_LOCAL_ID, or 5000 if none is stored, plus one. For example, the first call on a device
     * uses and stores 5001, and the next call uses 5002. The counter is written before the radio
     * is saved through Rbase and added to both static lists of SplashScreen.
     */
    public Radio createLocalRadio(Partage partage){
        Radio radio = new Radio() ;

        Integer posRad = Integer.valueOf(SplashBaseActivity.pref.getInt(AppBaseData.RADIO_LOCAL_ID,5000)) ;
        posRad++ ;

        radio.setReference(partage.getReference());
        radio.setLibelle1(partage.getName());
        radio.setLibelle2(partage.getName());
        radio.setUrl(partage.getUrl());
        radio.setFavoriteName("NONE");
        radio.setBackgroundColor(partage.getBackgroundColor());
        radio.setForeground(partage.getForeground());
        radio.setRecordAllowed("true");
        radio.setVisible("true");
        radio.setDefaultRadio("false");
        // Long.valueOf on the text of posRad converts the Integer into the Long that setPosRad
        // takes.
        radio.setPosRad(Long.valueOf(""+posRad));
        radio.setShowLogo("true");
        radio.setTypeRadio(AppBaseData.RADIO_PARTAGE);
        radio.setPostkey(AppSpecificData.DEFAULT_POST);
        radio.setVisible("true");
        radio.setIconBitMap(partage.getIconBitMap());



        SplashBaseActivity.edit.putInt(AppBaseData.RADIO_LOCAL_ID,posRad) ;
        SplashBaseActivity.edit.commit() ;


        Rbase.createRadio(radio);

        SplashScreen.listRadio.add(radio) ;
        SplashScreen.listRadioLocal.add(radio) ;

        return radio;
    }






    /**
     * Asks for confirmation, then marks the share tagged on the view as deleted and writes its
     * full map under its reference. Nothing is removed from the database; onChildChanged takes the
     * share out of each listening list.
     */
    public void deleteRadioDialogue(final View view){

        final SweetAlertDialog dlg =    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE) ;
        dlg.setTitleText(Keys.SUPRRESSION);
        dlg.setContentText(Keys.CONFIRMER_SUPPRESSION_RADIO_PARTAGE);
        dlg.setCancelText(Keys.ANNULER);
        dlg.setConfirmText(Keys.SUPPRIMER);
        dlg.showCancelButton(true);

        dlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });



        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                Partage item =  (view.getTag()!=null) ?  (Partage) view.getTag() : null;
                // Without a tagged share or a reference, the dialog stays open and nothing is
                // written.
                if(item!=null&&item.getReference()!=null) {
                    item.setDeleted(true);
                    Map<String, Object> postValues = item.toMap();
                    Map<String, Object> childUpdates = new HashMap<>();
                    // The key is relative to partages, so the update replaces partages/<reference>
                    // with the share's map.
                    childUpdates.put("/" + item.getReference(), postValues);
                    mPartageReference.updateChildren(childUpdates);

                    sweetAlertDialog.dismiss();
                }
            }
        });
        alertDialog =  dlg ;

        alertDialog.show();
    }




    /**
     * After confirmation, records the current user in the share's reporter map and writes the
     * share back. Once the map reaches COUNT_SIGNALER_PARTAGE entries, the share is flagged as
     * removed by reports.
     */
    public void signalerRadioDialogue(final View view){

        final SweetAlertDialog dlg =    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE) ;
        dlg.setTitleText(Keys.SIGNALER);
        dlg.setContentText(Keys.SIGNALER_CE_PARTAGE);
        dlg.setCancelText(Keys.ANNULER);
        dlg.setConfirmText(Keys.SIGNALER);
        dlg.showCancelButton(true);

        dlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });



        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                Partage item =  (view.getTag()!=null) ?  (Partage) view.getTag() : null;
                if(item!=null&&item.getReference()!=null) {

                    Map<String,Boolean> signalers = item.getCountSignaler() ;
                    // The map is keyed by username, so the same user reporting twice still counts
                    // once.
                    signalers.put(getUser(),true) ;
                    // The count includes the report just added. For example, with a limit of 3 and
                    // two earlier reporters, this third report sets the flag.
                    if(item.getCountSignaler()!=null&&item.getCountSignaler().size()>=AppBaseData.COUNT_SIGNALER_PARTAGE) {
                        item.setDeletedBySignal(true);
                    }
                    item.setCountSignaler(signalers);
                    Map<String, Object> postValues = item.toMap();
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("/" + item.getReference(), postValues);
                    mPartageReference.updateChildren(childUpdates);

                    sweetAlertDialog.dismiss();
                }
            }
        });
        alertDialog =  dlg ;

        alertDialog.show();
    }


    /**
     * Unlike delete and report, approval has no confirmation step: the tagged share is marked
     * approved and written back at once.
     */
    public void approuverRadioDialogue(final View view){



                Partage item =  (view.getTag()!=null) ?  (Partage) view.getTag() : null;
                if(item!=null&&item.getReference()!=null) {
                    item.setApprouved(true);
                    Map<String, Object> postValues = item.toMap();
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("/" + item.getReference(), postValues);
                    mPartageReference.updateChildren(childUpdates);
                }


    }

    /**
     * Shows the loading overlay at 10% and schedules a task every second. The task posts to the
     * main thread through a Handler, because timer tasks run on the timer's own thread and views
     * may only change on the main thread. Each tick adds 1000 to compteur and 5 to the progress.
     * For example, going from 10 to 100 takes 18 ticks, about 18 seconds.
     */
    public void addProgressChargementListener(){

        chargementProgressText1.setText(Keys.CHARGEMENT);
        progressChargement.setVisibility(View.VISIBLE);
        progressChargement.setProgress(10) ;
        chargementProgressText2.setText(progressChargement.getProgress()+"");

        final Handler handler = new Handler();
        compteur = 0 ;
        timerRadioIndisponible = new Timer();
        final TimerTask runnable = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        compteur += 1000 ;

                        // Keeps counting while time remains and no data has arrived, or while the
                        // timer is null after the adapter cleared it, until progress equals 100.
                        // Starting at 10 in steps of 5, the progress lands on 100 exactly, so the
                        // inequality does end the count.
                        if(((compteur < AppBaseData.LOAD_PARTAGE_TIMER && !isDataCharged) || timerRadioIndisponible==null)
                                && progressChargement.getProgress() != 100)
                        {
                            progressChargement.setProgress(progressChargement.getProgress()+5) ;
                            chargementProgressText2.setText(progressChargement.getProgress()+"%");
                        }
                        else
                        {

                            if(timerRadioIndisponible!=null) {
                                timerRadioIndisponible.cancel();
                            }
                            chargementProgressLayout.setVisibility(View.GONE);

                        }
                    }
                });
            }
        };

        if(timerRadioIndisponible!=null) {
            timerRadioIndisponible.schedule(runnable, 0, 1000);
        }

    }

    /**
     * Scales a button down on press and back up on release or cancel; returning false lets normal
     * click handling run.
     */
    private View.OnTouchListener _animListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.startAnimation(_animDown);
                    break;
                case MotionEvent.ACTION_UP:
                    v.startAnimation(_animUp);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.startAnimation(_animUp);
                    break;
            }
            return false;
        }
    };

    /**
     * Re-shows an open share dialog after a configuration change by dismissing it and showing it
     * again through the activity's fragment manager.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialogFrag.isAdded()) {
            dialogFrag.dismiss();
            dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag());
        }
    }


    /**
     * Applies the layout direction to the root view: language 1 is right to left, and any other
     * value is left to right.
     */
    public void changeTextLanguageAndOrientation(View view) {

        if(AppSpecificData.LANGUAGE ==1 )
        {
            ViewCompat.setLayoutDirection(view.findViewById(R.id.racine),ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        else {
            ViewCompat.setLayoutDirection(view.findViewById(R.id.racine),ViewCompat.LAYOUT_DIRECTION_LTR);
        }

    }


    @Override
    public void closeFab() {

    }


}
