// Stand-in for com.mapbox.mapboxsdk.style.layers.PropertyFactory of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): builds the style properties that the layers keep,
// under their style-spec names; colours given as ints are kept as rgba() strings, as the SDK does.
package com.mapbox.mapboxsdk.style.layers;

import android.graphics.Color;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.Locale;

public class PropertyFactory {

    private static String rgba(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)", Color.red(color), Color.green(color),
                Color.blue(color), Float.toString(Color.alpha(color) / 255f));
    }

    public static PropertyValue<String> visibility(String value) {
        return new PropertyValue<>("visibility", value);
    }

    public static PropertyValue<String> fillColor(String value) {
        return new PropertyValue<>("fill-color", value);
    }

    public static PropertyValue<Float> fillOpacity(Float value) {
        return new PropertyValue<>("fill-opacity", value);
    }

    public static PropertyValue<String> lineColor(String value) {
        return new PropertyValue<>("line-color", value);
    }

    public static PropertyValue<Float> lineWidth(Float value) {
        return new PropertyValue<>("line-width", value);
    }

    public static PropertyValue<Float[]> lineDasharray(Float[] value) {
        return new PropertyValue<>("line-dasharray", value);
    }

    public static PropertyValue<String> circleColor(int value) {
        return new PropertyValue<>("circle-color", rgba(value));
    }

    public static PropertyValue<Float> circleOpacity(Float value) {
        return new PropertyValue<>("circle-opacity", value);
    }

    public static PropertyValue<Float> circleRadius(Float value) {
        return new PropertyValue<>("circle-radius", value);
    }

    public static PropertyValue<Float> circleStrokeWidth(Float value) {
        return new PropertyValue<>("circle-stroke-width", value);
    }

    public static PropertyValue<String> circleStrokeColor(int value) {
        return new PropertyValue<>("circle-stroke-color", rgba(value));
    }

    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> iconImage(Expression value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<String> iconAnchor(String value) {
        return new PropertyValue<>("icon-anchor", value);
    }

    public static PropertyValue<Expression> textField(Expression value) {
        return new PropertyValue<>("text-field", value);
    }

    public static PropertyValue<String[]> textFont(String[] value) {
        return new PropertyValue<>("text-font", value);
    }

    public static PropertyValue<Float> textSize(Float value) {
        return new PropertyValue<>("text-size", value);
    }

    public static PropertyValue<Float[]> textOffset(Float[] value) {
        return new PropertyValue<>("text-offset", value);
    }

    public static PropertyValue<Boolean> textAllowOverlap(Boolean value) {
        return new PropertyValue<>("text-allow-overlap", value);
    }

    public static PropertyValue<String> textColor(int value) {
        return new PropertyValue<>("text-color", rgba(value));
    }

    public static PropertyValue<String> textHaloColor(int value) {
        return new PropertyValue<>("text-halo-color", rgba(value));
    }

    public static PropertyValue<Float> textHaloWidth(Float value) {
        return new PropertyValue<>("text-halo-width", value);
    }

    public static PropertyValue<Float> textHaloBlur(Float value) {
        return new PropertyValue<>("text-halo-blur", value);
    }
}
