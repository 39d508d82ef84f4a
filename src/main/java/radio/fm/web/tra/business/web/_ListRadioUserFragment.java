package radio.fm.web.tra.business.web;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import radio.fm.web.tra._fabbuttom.FabulousFragment;
import radio.tunisie.fm.web.R;

/**
 * The own radios (SplashScreen.listRadioLocal: added ones and local copies of shared ones). A tap
 * returns the radio; the FAB opens _FabFragmentUser to add one.
 */
public class _ListRadioUserFragment extends Fragment implements FabulousFragment.Callbacks {

    /** Static so that initGridFavoriteRadio can rebuild it; null while the page is not shown. */
    static RecyclerView gridRadio;
    FloatingActionButton fab;
    _FabFragmentUser dialogFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._list_radio_user_fragment, container, false);
        gridRadio = view.findViewById(R.id.user_grid);
        gridRadio.setLayoutManager(new GridLayoutManager(getContext(), 2));
        fab = view.findViewById(R.id.fab);
        fab.setBackgroundTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_BACKGROUND));
        fab.setImageTintList(ColorStateList.valueOf(MainActivity.SELECTED_THEME_FORGROUND));
        dialogFrag = _FabFragmentUser.newInstance();
        dialogFrag.setParentFab(fab);
        dialogFrag.setCallbacks(this);
        fab.setOnClickListener(v -> dialogFrag.show(getActivity().getSupportFragmentManager(), dialogFrag.getTag()));
        initGridFavoriteRadio((_RadioFragmentActivity) getActivity());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gridRadio = null;
    }

    public static void initGridFavoriteRadio(_RadioFragmentActivity activity) {
        if (gridRadio != null) {
            gridRadio.setAdapter(new _RadioFragmentActivity.RadioGridAdapter(SplashScreen.listRadioLocal, activity));
        }
    }

    // the sheet closed: a radio may have been added to listRadioLocal
    @Override
    public void onResult(Object result) {
        initGridFavoriteRadio((_RadioFragmentActivity) getActivity());
    }

    @Override
    public void closeFab() {
    }
}
