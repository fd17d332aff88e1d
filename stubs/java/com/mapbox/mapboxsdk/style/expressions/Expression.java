// Stand-in for com.mapbox.mapboxsdk.style.expressions.Expression of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): a style expression, kept as its operator and
// arguments (printed in the style-spec's JSON array form). The stand-in map evaluates none.
package com.mapbox.mapboxsdk.style.expressions;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(@NonNull String operator, @NonNull Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(@NonNull String key) {
        return new Expression("get", key);
    }

    public static Expression eq(@NonNull Expression compareOne, @NonNull String compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    /** Conditions and outputs in turn, then the fallback output. */
    public static Expression switchCase(@NonNull Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression concat(@NonNull String... input) {
        return new Expression("concat", (Object[]) input);
    }

    public static Expression concat(@NonNull Expression... input) {
        return new Expression("concat", (Object[]) input);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            builder.append(", ");
            if (argument instanceof String) {
                builder.append('"').append(argument).append('"');
            } else if (argument instanceof Object[]) {
                builder.append(Arrays.toString((Object[]) argument));
            } else {
                builder.append(argument);
            }
        }
        return builder.append(']').toString();
    }
}
