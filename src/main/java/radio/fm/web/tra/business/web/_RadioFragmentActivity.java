/*
 * Builds a picker activity: a fixed grid of SplashScreen.listRadioPopulaire, plus one tab button
 * per visible section, sorted by the numbers in AppBaseData.LIST_RADIO_FAVORIS_ORDRE. A tab click
 * colours the tabs and either shows the popular grid or swaps _ListRadioUserFragment or
 * _ListRadioPartageFragment into fragment_container. Every RadioGridAdapter tap and the back key
 * end in setFavRadio, which sets the result and finishes. It also routes colour-picker and gallery
 * results to the two fab fragments by dialog id or request code, first turning a picked image into
 * a scaled Base64 PNG.
 */
package radio.fm.web.tra.business.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radio.fm.web.ads.SplashBaseActivity;
import radio.fm.web.tra.model.AppBaseData;
import radio.fm.web.tra.model.Radio;
import radio.tunisie.fm.web.R;

/**
 * Radio picker opened by the radios page with request code 4. It shows the popular, own and shared
 * radios as tabs, in the order of LIST_RADIO_FAVORIS_ORDRE, and returns the chosen "reference"
 * ("NONE" on back). It also hosts the colour picker and gallery results of the fab fragments.
 */
public class _RadioFragmentActivity extends AppCompatActivity implements ColorPickerDialogListener {

    RecyclerView popularGrid;
    LinearLayout tabsLayout;
    List<Button> tabs = new ArrayList<Button>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._radio_fragment_activity);
        tabsLayout = findViewById(R.id.tabs_layout);
        popularGrid = findViewById(R.id.popular_grid);
        popularGrid.setLayoutManager(new GridLayoutManager(this, 2));
        // This grid belongs to the activity layout; showSection only toggles its visibility.
        popularGrid.setAdapter(new RadioGridAdapter(SplashScreen.listRadioPopulaire, this));

        // "POPULAIRE:0;PARTAGE:2;USER:1" gives POPULAIRE, USER, PARTAGE
        String[] ordre = AppBaseData.LIST_RADIO_FAVORIS_ORDRE.split(";");
        // Compares the integers after the colon rather than the strings, so "10" sorts after "2".
        Arrays.sort(ordre, (a, b) -> Integer.valueOf(a.split(":")[1].trim()).compareTo(Integer.valueOf(b.split(":")[1].trim())));
        for (String entry : ordre) {
            String section = entry.split(":")[0].trim();
            // A section is added only when its visibility flag is on, and unknown names are
            // ignored, so there may be fewer tabs than entries.
            if ("POPULAIRE".equals(section) && AppBaseData.IS_RADIO_POPULAIRE_VISIBLE) {
                addTab(section, R.string.picker_tab_populaire);
            } else if ("USER".equals(section) && AppBaseData.IS_RADIO_USER_VISIBLE) {
                addTab(section, R.string.picker_tab_user);
            } else if ("PARTAGE".equals(section) && AppBaseData.IS_RADIO_PARTAGE_VISIBLE) {
                addTab(section, R.string.picker_tab_partage);
            }
        }
        if (!tabs.isEmpty()) {
            // Clicking the first tab shows its section at start, exactly as a user tap would.
            tabs.get(0).performClick();
        }
    }

    private void addTab(final String section, int title) {
        final Button tab = new Button(this);
        tab.setText(title);
        tab.setOnClickListener(v -> showSection(section, tab));
        // Zero width with weight 1 gives every tab an equal share of the row.
        tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
    }

    private void showSection(String section, Button selected) {
        for (Button tab : tabs) {
            // The selected tab is filled with the theme background and lettered in the foreground;
            // the others are transparent with background-coloured text.
            tab.setBackgroundColor(tab == selected ? MainActivity.SELECTED_THEME_BACKGROUND : Color.TRANSPARENT);
            tab.setTextColor(tab == selected ? MainActivity.SELECTED_THEME_FORGROUND : MainActivity.SELECTED_THEME_BACKGROUND);
        }
        // The popular grid sits outside the fragment container, so it is hidden whenever another
        // section is shown.
        popularGrid.setVisibility("POPULAIRE".equals(section) ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if ("USER".equals(section)) {
            // Each click builds a new fragment, so the list is rebuilt from the SplashScreen data.
            transaction.replace(R.id.fragment_container, new _ListRadioUserFragment());
        } else if ("PARTAGE".equals(section)) {
            transaction.replace(R.id.fragment_container, new _ListRadioPartageFragment());
        } else if (current != null) {
            // For POPULAIRE the container is emptied so that no list sits over the grid.
            transaction.remove(current);
        }
        transaction.commit();
    }

    /** Returns the chosen radio to the radios page ("NONE" = nothing chosen). */
    public void setFavRadio(String reference) {
        // MainActivity.onStart shows no resume loading dialog on return from here
        MainActivity.isBackgroundFromFavorite = true;
        // Back also returns RESULT_OK, so the caller recognises "nothing chosen" by the "NONE"
        // value, not by the result code.
        setResult(RESULT_OK, new Intent().putExtra("reference", reference));
        finish();
    }

    @Override
    public void onBackPressed() {
        setFavRadio("NONE");
    }

    // colour picker: ids 1/2 come from _FabFragmentUser, 3/4 from _FabFragmentPartage
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 1 || dialogId == 2) {
            _FabFragmentUser.callIconColor(dialogId, color, this);
        } else if (dialogId == 3 || dialogId == 4) {
            _FabFragmentPartage.callIconColor(dialogId, color, this);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    // gallery: request 5 from _FabFragmentUser, 6 from _FabFragmentPartage; the icon goes as Base64
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than a successful pick for request 5 or 6 with a content uri is ignored.
        if ((requestCode != 5 && requestCode != 6) || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return;
            }
            // icons are kept small: they are stored in prefs and in the shared database
            float scale = Math.min(1f, 128f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max keeps each side at least 1 px: for 1000x3 the short side scales to 0.384,
            // which rounds to 0, so it becomes 1.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Base64.DEFAULT output contains line breaks.
            String icon = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            if (requestCode == 5) {
                _FabFragmentUser.callIconImage(icon, this);
            } else {
                _FabFragmentPartage.callIconImage(icon, this);
            }
        } catch (Exception e) {
            // Any failure is only logged, and no icon is passed on.
            e.printStackTrace();
        }
    }

    /** Grid of radios in their own colours (and icon); a tap returns the radio's reference. */
    static class RadioGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Radio> radios;
        _RadioFragmentActivity activity;

        RadioGridAdapter(List<Radio> radios, _RadioFragmentActivity activity) {
            this.radios = radios;
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._radio_grid_item, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the item's
            // views are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Radio radio = radios.get(position);
            TextView name = holder.itemView.findViewById(R.id.radio_item_name);
            ImageView icon = holder.itemView.findViewById(R.id.radio_item_icon);
            // The Radio's colours are colour strings, such as "#FF0000", parsed with
            // Color.parseColor.
            holder.itemView.setBackgroundColor(Color.parseColor(radio.getBackgroundColor()));
            name.setTextColor(Color.parseColor(radio.getForeground()));
            name.setText(radio.getLibelle());
            // Rbase.createRadio keeps long icons in the prefs under <reference>_bitmap
            String bitmap = radio.getIconBitMap() != null ? radio.getIconBitMap() : SplashBaseActivity.pref.getString(radio.getReference() + "_bitmap", null);
            // Both the visibility and the image are set on every bind, because a recycled item
            // view would otherwise keep an earlier radio's icon.
            icon.setVisibility(radio.isLogoVisible() && bitmap != null ? View.VISIBLE : View.GONE);
            icon.setImageBitmap(radio.isLogoVisible() && bitmap != null ? _FabFragmentUser.getBitMapFromString(bitmap) : null);
            // The tap ends the activity with this radio's reference as the result.
            holder.itemView.setOnClickListener(v -> activity.setFavRadio(radio.getReference()));
        }

        @Override
        public int getItemCount() {
            return radios.size();
        }
    }
}
