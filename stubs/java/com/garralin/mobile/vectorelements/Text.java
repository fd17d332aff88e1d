// Stand-in for com.garralin.mobile.vectorelements.Text of the native map SDK (not available): a
// label at a position.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.TextStyle;

public class Text extends Billboard {
    private TextStyle style;
    private String text;

    public Text(MapPos pos, TextStyle style, String text) {
        super(pos);
        this.style = style;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

    /** A text is hit within its font size around its position. */
    @Override
    public boolean hit(MapPos pos, double tolerance, double pixelSize) {
        return getGeometry().hit(pos, tolerance + style.getFontSize() * pixelSize);
    }
}
