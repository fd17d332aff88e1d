// Stand-in for TSnackbar (com.trycatch.mysnackbar, not served by any registry): the message kinds and
// their background colours.
package com.trycatch.mysnackbar;

public enum Prompt {
    SUCCESS(0xFF4CAF50),
    ERROR(0xFFE53935),
    WARNING(0xFFFFA000);

    private final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
