package com.garralin.cloudquery_leader.workmate;

import android.text.Editable;
import android.text.TextWatcher;

import com.garralin.cloudquery_leader.workmate.bean.AppealBean;

/**
 * Keeps the text typed for one ban reason in that reason's appeal.
 */
class DescTextWatcher implements TextWatcher {
    final AppealAdapter appealAdapter;
    final AppealBean bean;

    DescTextWatcher(AppealAdapter appealAdapter, AppealBean bean) {
        this.appealAdapter = appealAdapter;
        this.bean = bean;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        bean.setDesc(s.toString());
    }
}
