package radio.fm.web.tra._fabbuttom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Bottom sheet opened from a FAB. Subclasses inflate their form in setupDialog, hand it over with
 * setMainContentView/setViewMain, then call super.setupDialog. The FAB is hidden while the sheet
 * is open; closeFilter reports a result to the Callbacks and closes the sheet.
 */
public class FabulousFragment extends BottomSheetDialogFragment {

    public interface Callbacks {
        void onResult(Object result);

        void closeFab();
    }

    private int animationDuration = 500;
    private int peekHeight = 400;
    private RelativeLayout viewMain;
    private View mainContentView;
    private Callbacks callbacks;
    private FloatingActionButton parentFab;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setContentView(mainContentView);
        ((BottomSheetDialog) dialog).getBehavior().setPeekHeight(peekHeight);
        parentFab.hide();
        // the form fades in over the animation duration
        viewMain.setAlpha(0f);
        viewMain.animate().alpha(1f).setDuration(animationDuration).start();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setViewMain(RelativeLayout viewMain) {
        this.viewMain = viewMain;
    }

    public void setMainContentView(View mainContentView) {
        this.mainContentView = mainContentView;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setParentFab(FloatingActionButton parentFab) {
        this.parentFab = parentFab;
    }

    /** Closes the sheet and hands the result (e.g. "closed") to the callbacks. */
    public void closeFilter(Object result) {
        dismiss();
        callbacks.onResult(result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // back key, touch outside or swipe down
        callbacks.onResult("swiped_down");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        parentFab.show();
        callbacks.closeFab();
    }
}
