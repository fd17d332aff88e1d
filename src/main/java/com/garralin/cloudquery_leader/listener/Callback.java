package com.garralin.cloudquery_leader.listener;

/**
 * Outcome of an asynchronous step: onSuccess with its flag (e.g. whether data changed), or onFail
 * with the reason.
 */
public interface Callback {
    void onSuccess(boolean success);

    void onFail(String msg);
}
