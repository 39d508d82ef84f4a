/*
 * Feeds a chat ListView from a list of ChatMessage objects, building one of two row layouts
 * depending on whether a message is the reader's own (SELF) or someone else's (OTHER). Each row
 * stores its message key as its content description, and a long click reads that key back to build
 * a confirmation dialog: SELF rows offer reporting and OTHER rows offer deletion. Confirming runs
 * a Firebase transaction on post-comments/<post key of the current radio>/<message key>, which
 * either adds the current user to the comment's report map or marks the comment deleted. The
 * shared alertDialog field holds the most recently built dialog, so a dialog must be built before
 * show() is called.
 */
package radio.fm.web.tra.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.business.web.MainActivity;
import radio.fm.web.tra.business.web.RadiosFragment;
import radio.fm.web.tra.business.web.SplashScreen;
import radio.fm.web.tra.firebase.database.ChatMessage;
import radio.fm.web.tra.firebase.database.Status;
import radio.fm.web.tra.firebase.database.UserType;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.utils.Keys;
import radio.tunisie.fm.web.R;

/**
 * Positions index straight into chatMessages, so counts, items and ids all come from that one
 * list.
 */
public class ChatListAdapter extends BaseAdapter {

    /**
     * The constructor keeps the caller's list itself, so getCount, getItem and getView read
     * whatever that list holds at call time.
     */
    private ArrayList<ChatMessage> chatMessages;
    private Context context;
    /**
     * Replaced each time initSwitDialogueSignalerMessage or initSwitDialogueSupprimerMessage runs;
     * the cancel and OK handlers dismiss through this field, so they act on the most recently
     * built dialog.
     */
    public SweetAlertDialog alertDialog;
    /**
     * Formats message times as 24-hour hours and minutes, e.g. a message sent at 14:05 shows
     * 14:05; one instance is shared by every row.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("HH:mm");
    private SharedPreferences pref = SplashBaseActivity.pref;
    private SharedPreferences.Editor edit = SplashBaseActivity.edit;
    /**
     * Rows long-pressed for deletion; onDeleteComment hides the matching row after a successful
     * delete and then empties the list, and nothing else removes entries.
     */
    public List<View> listSelectedView = new ArrayList<>();


    public ChatListAdapter(ArrayList<ChatMessage> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int i) {
        return chatMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot in the list, not the message.
        return i;
    }

    //get the view for the current position
    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {

        final ChatMessage currentMessage = chatMessages.get(i);
        UserType userType = currentMessage.getUserType();

        // The layout follows the message's user type, and getItemViewType reports that same type,
        // so a recycled v passed in here was built for this layout and its tag casts to the
        // matching holder.
        if (userType == UserType.SELF) {
            ViewHolder1 viewHolder = null;
            if (v == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                v = layoutInflater.inflate(R.layout.chat_user1_item, (ViewGroup) v, false);
                viewHolder = new ViewHolder1();
                viewHolder.messageTextView = v.findViewById(R.id.message_text);
                viewHolder.timeTextView = v.findViewById(R.id.time_text);
                viewHolder.textAuthor = v.findViewById(R.id.chat_company_reply_author);
                viewHolder.separateur = v.findViewById(R.id.separateur);
                v.setTag(viewHolder);
            } else {
                // Recycle existing view
                viewHolder = (ViewHolder1) v.getTag();
            }

            // The message key rides on the row as its content description, so the long-click
            // handler and onDeleteComment can recover it from the view alone.
            v.setContentDescription(currentMessage.getKey());
            viewHolder.separateur.setText(currentMessage.getFormatedDate());
            // The date separator shows only on messages flagged for it; otherwise GONE removes it
            // from the layout.
            viewHolder.separateur.setVisibility(currentMessage.isSeparateurVisible() == true ? View.VISIBLE : View.GONE);
            viewHolder.separateur.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
            viewHolder.messageTextView.setText(currentMessage.getMessageText());
            viewHolder.timeTextView.setText(SIMPLE_DATE_FORMAT.format(currentMessage.getMessageTime()));
            String textAuthor = currentMessage.getAuthor();
            viewHolder.textAuthor.setText(textAuthor);

            // The bubble is looked up on every bind, and its background is tinted with the theme
            // colour each time.
            RelativeLayout bubble = v.findViewById(R.id.bubble);
            Drawable bubbleBackground = bubble.getBackground();
            bubbleBackground.setColorFilter(MainActivity.PORTER_BACKGROUND);
            viewHolder.textAuthor.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            viewHolder.messageTextView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            viewHolder.timeTextView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);

            // A long press on an own message builds the report dialog for its key and shows it;
            // returning true consumes the press so no normal click follows.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    String keyComment = view.getContentDescription().toString();
                    initSwitDialogueSignalerMessage(keyComment);
                    alertDialog.show();

                    return true;
                }
            });
        } else if (currentMessage.getUserType() == UserType.OTHER){

            ViewHolder2 viewHolder;
            if (v == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                v = layoutInflater.inflate(R.layout.chat_user2_item, (ViewGroup) v, false);
                viewHolder = new ViewHolder2();
                viewHolder.messageTextView = v.findViewById(R.id.message_text);
                viewHolder.timeTextView = v.findViewById(R.id.time_text);
                viewHolder.messageStatus = v.findViewById(R.id.user_reply_status);
                viewHolder.separateur = v.findViewById(R.id.separateur);
                // The bubble tint is chosen only when the row is inflated: theme 4 uses
                // PORTER_BACKGROUND and every other theme uses PORTER_COLOR3, so a recycled row
                // keeps the tint it was created with.
                ChatLayout chatLayout = v.findViewById(R.id.bubble);
                if (MainActivity.selectedTheme == 4) {
                    chatLayout.getBackground().setColorFilter(MainActivity.PORTER_BACKGROUND);
                } else {
                    chatLayout.getBackground().setColorFilter(MainActivity.PORTER_COLOR3);
                }

                v.setTag(viewHolder);
            } else {
                //Recycle existing view
                viewHolder = (ViewHolder2) v.getTag();
            }

            v.setContentDescription(currentMessage.getKey());
            // a recycled row may be one that a deletion hid
            v.setVisibility(View.VISIBLE);
            viewHolder.separateur.setText(currentMessage.getFormatedDate());
            viewHolder.separateur.setVisibility(currentMessage.isSeparateurVisible() == true ? View.VISIBLE : View.GONE);
            viewHolder.separateur.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
            viewHolder.messageTextView.setText(currentMessage.getMessageText());
            // Text first takes the theme background colour; for theme 4 the lines below then
            // switch message and time to the foreground colour.
            viewHolder.messageTextView.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
            viewHolder.timeTextView.setText(SIMPLE_DATE_FORMAT.format(currentMessage.getMessageTime()));
            viewHolder.timeTextView.setTextColor(MainActivity.SELECTED_THEME_BACKGROUND);
            if (MainActivity.selectedTheme == 4) {
                viewHolder.messageTextView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
                viewHolder.timeTextView.setTextColor(MainActivity.SELECTED_THEME_FORGROUND);
            }


            // DELIVERED shows a double tick and SENT a single tick; any other status leaves the
            // image as it was.
            if (currentMessage.getMessageStatus() == Status.DELIVERED) {
                viewHolder.messageStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_tick));
            } else if (currentMessage.getMessageStatus() == Status.SENT) {
                viewHolder.messageStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_single_tick));
            }

            // Keeps the pressed row so onDeleteComment can hide it once the delete succeeds, then
            // shows the delete dialog for its key.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    listSelectedView.add(view);
                    String keyComment = view.getContentDescription().toString();
                    initSwitDialogueSupprimerMessage(keyComment);
                    alertDialog.show();

                    return true;
                }
            });
        } else {
            // Any user type other than SELF or OTHER yields no row view.
            return null;
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, SELF and OTHER; ListView requires getItemViewType to return values from 0
        // to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is used as the view type, which keeps recycled rows matched to the
        // layout they were built with.
        return chatMessages.get(position).getUserType().ordinal();
    }

    private class ViewHolder1 {
        public TextView messageTextView;
        public TextView timeTextView;
        public TextView textAuthor;
        public TextView separateur;
    }

    private class ViewHolder2 {
        public TextView messageTextView;
        public TextView timeTextView;
        public ImageView messageStatus;
        public TextView separateur;
    }

    /**
     * Adds a report from the current user to the comment at postRef inside a transaction, so
     * reports written by several clients merge instead of overwriting each other.
     */
    private void onSignalComment(DatabaseReference postRef) {
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Comment p = mutableData.getValue(Comment.class);
                // A missing comment is left untouched, and the transaction still reports success.
                if (p == null) {
                    return Transaction.success(mutableData);
                }

                // The map is keyed by user id, so the same user reporting twice still counts once.
                if (p.countSignaler == null) {
                    p.countSignaler = new HashMap<>();
                }

                p.countSignaler.put(FirebaseAuth.getInstance().getCurrentUser().getUid(), true);
                // the moderator is the account signed in with the moderator's login
                final String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                if (email != null && context != null && context.getResources() != null &&
                        email.equals(context.getResources().getString(R.string.email1))) {
                    // For that account the loop adds COUNT_SIGNALER extra keys, uid+"0", uid+"1"
                    // and so on; with COUNT_SIGNALER at 3, a single report puts 4 entries in the
                    // map.
                    for (int i = 0; i < AppBaseData.COUNT_SIGNALER; i++) {
                        p.countSignaler.put(FirebaseAuth.getInstance().getCurrentUser().getUid() + i, true);
                    }
                }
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
     * Builds the report dialog for the comment with this key without showing it, and stores it in
     * alertDialog for the caller to show.
     */
    public void initSwitDialogueSignalerMessage(final String key) {
        final SweetAlertDialog alertDialog1 = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);

        alertDialog1.setTitleText(Keys.SIGNALER_CE_MESSAGE)
                .setContentText(Keys.SIGNALER_CE_MESSAGE_DETAIL)
                .setCancelText(Keys.ANNULER)
                .setConfirmText(Keys.SIGNALER)
                .showCancelButton(true);

        alertDialog1.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        // Confirm starts the report transaction and turns the same dialog into a success notice
        // whose only button, OK, dismisses it.
        alertDialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The path is post-comments, then the post key of the current default radio, then
                // the message key.
                final DatabaseReference ref = SplashScreen.mDatabase.child("post-comments").child(RadiosFragment.defaultRadio.getPostkey()).child(key);
                onSignalComment(ref);

                alertDialog1.setTitleText(Keys.SIGNALER_CE_MESSAGE)
                        .setContentText(Keys.SIGNALER_CE_MESSAGE_DETAIL2)
                        .setConfirmText("OK")
                        .showCancelButton(false)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                alertDialog.dismiss();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

            }
        });
        alertDialog = alertDialog1;
    }


    /**
     * Same flow as the report dialog, except that confirming marks the comment deleted through
     * onDeleteComment.
     */
    public void initSwitDialogueSupprimerMessage(final String key) {
        final SweetAlertDialog alertDialog1 = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);

        alertDialog1.setTitleText(Keys.SUPPRIMER_CE_MESSAGE)
                .setContentText(Keys.SUPPRIMER_CE_MESSAGE_DETAIL)
                .setCancelText(Keys.ANNULER)
                .setConfirmText(Keys.SUPPRIMER)
                .showCancelButton(true);

        alertDialog1.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                final DatabaseReference ref = SplashScreen.mDatabase.child("post-comments").child(RadiosFragment.defaultRadio.getPostkey()).child(key);
                onDeleteComment(ref);

                alertDialog1.setTitleText(Keys.SUPPRIMER_CE_MESSAGE)
                        .setContentText(Keys.SUPPRIMER_CE_MESSAGE_DETAIL2)
                        .setConfirmText("OK")
                        .showCancelButton(false)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                alertDialog.dismiss();
                            }
                        })
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

            }
        });
        alertDialog = alertDialog1;
    }

    /**
     * Sets isDeleted on the comment in a transaction instead of removing the node, so the record
     * stays in the database.
     */
    private void onDeleteComment(DatabaseReference postRef) {
        postRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                Comment p = mutableData.getValue(Comment.class);
                if (p == null) {
                    return Transaction.success(mutableData);
                }
                p.isDeleted = true;
                // Set value and report transaction success
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Hide the selected views whose comment was just deleted
                if (databaseError == null && listSelectedView != null) {
                    for (View v : listSelectedView) {
                        // The snapshot key is the last path segment, the message key, so it
                        // matches the content description set in getView; e.g. deleting key abc
                        // hides every kept row whose description is abc.
                        if (v.getContentDescription() != null && v.getContentDescription().toString().equals(dataSnapshot.getKey())) {
                            v.setVisibility(View.GONE);
                        }
                    }
                    // Cleared only on success; after an error the kept rows stay in the list.
                    listSelectedView.clear();
                }
            }
        });
    }

}
