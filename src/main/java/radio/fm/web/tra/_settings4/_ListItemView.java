/*
 * Builds its row in code, with no layout file. A title takes all the free width and a 32 dp round
 * swatch sits at the end. The swatch shows the menu action colour through a GradientDrawable that
 * the view keeps.
 */
package radio.fm.web.tra._settings4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row with a title and, at its end, a round swatch of the chosen colour (the "menu action"). */
public class _ListItemView extends LinearLayout {

    /**
     * The title is created in the constructor and changed only through setTitle and setTitleColor.
     */
    private final TextView title;
    private final View swatch;
    private final GradientDrawable swatchShape = new GradientDrawable();
    /**
     * The last colour set, returned by getMenuActionColor. The swatch starts white.
     */
    private int menuActionColor = Color.WHITE;

    public _ListItemView(Context context) {
        this(context, null);
    }

    public _ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        // Zero width with weight 1 lets the title fill the space the swatch leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        swatch = new View(context);
        swatchShape.setShape(GradientDrawable.OVAL);
        swatchShape.setColor(menuActionColor);
        // The one-dp grey outline keeps a swatch visible when its colour matches the background.
        swatchShape.setStroke(dp(1), Color.GRAY);
        swatch.setBackground(swatchShape);
        addView(swatch, new LayoutParams(dp(32), dp(32)));
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density: at density 2, dp(8) is 16 px. The cast
        // cuts off any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /**
     * The shape is the swatch's background, so changing its colour updates the swatch directly.
     */
    public void setMenuActionColor(int color) {
        menuActionColor = color;
        swatchShape.setColor(color);
    }

    public int getMenuActionColor() {
        return menuActionColor;
    }
}
