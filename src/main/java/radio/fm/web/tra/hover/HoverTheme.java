package radio.fm.web.tra.hover;

/**
 * Colours of the hover menu, posted on the bus (pages receive it in onEventMainThread(HoverTheme)).
 */
public class HoverTheme {

    public final int accentColor;
    public final int baseColor;

    public HoverTheme(int accentColor, int baseColor) {
        this.accentColor = accentColor;
        this.baseColor = baseColor;
    }
}
