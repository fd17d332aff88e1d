package com.garralin.cloudquery_leader.util;

import android.text.TextWatcher;

/**
 * A text watcher whose users only handle afterTextChanged.
 */
public abstract class EditAfterTextChangedListenter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
