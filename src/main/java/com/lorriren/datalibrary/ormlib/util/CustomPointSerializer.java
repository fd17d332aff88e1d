/*
 * Gson serializer that writes a Mapbox Point as a JSON array of longitude, latitude and optional
 * altitude, cutting the horizontal coordinates to a fixed number of decimals.
 */
package com.lorriren.datalibrary.ormlib.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mapbox.geojson.Point;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Point 坐标转换
 */
public class CustomPointSerializer implements JsonSerializer<Point> {
    /**
     * Decimal places kept for latitude and longitude; seven unless the one-argument constructor
     * sets another value.
     */
    int precision = 7;

    public CustomPointSerializer() {
    }

    public CustomPointSerializer(int precision) {
        this.precision = precision;
    }

    @Override
    public JsonElement serialize(Point src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray point = new JsonArray();
        // RoundingMode.DOWN truncates toward zero instead of rounding, then trailing zeros are
        // dropped and toPlainString avoids exponent form, e.g. 30.12345678 becomes "30.1234567"
        // and 30.5 stays "30.5".
        String latitude = BigDecimal.valueOf(src.latitude()).setScale(precision, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        String longitude = BigDecimal.valueOf(src.longitude()).setScale(precision, RoundingMode.DOWN).stripTrailingZeros().toPlainString();

        String[] elats = latitude.split("\\.");
        String[] elons = longitude.split("\\.");

        // 整数坐标没有小数部分
        if (elats.length > 1 && elats[1].length() < precision) {
            for (int i = 0; i < precision - elats[1].length(); i++) {
                latitude += i == precision - elats[1].length() - 1 ? "" : "";
            }
        }
        if (elons.length > 1 && elons[1].length() < precision) {
            for (int i = 0; i < precision - elons[1].length(); i++) {
                longitude += i == precision - elons[1].length() - 1 ? "" : "";
            }
        }

        // Longitude goes first to follow GeoJSON position order; the strings are parsed back to
        // Double so the array holds numbers.
        point.add(new JsonPrimitive(Double.valueOf(longitude)));
        point.add(new JsonPrimitive(Double.valueOf(latitude)));
        // Altitude is written without truncation.
        if (src.hasAltitude()) {
            point.add(new JsonPrimitive(src.altitude()));
        }

        return point;
    }
}
