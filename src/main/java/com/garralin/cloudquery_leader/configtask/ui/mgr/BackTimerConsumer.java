/*
 * Closes the plot page when an RxJava timer fires, calling the manager's backBtnClick through the
 * result task's references.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import io.reactivex.functions.Consumer;

class BackTimerConsumer implements Consumer<Long> {
    final QueryResultTask queryResult;

    BackTimerConsumer(QueryResultTask q) {
        this.queryResult = q;
    }

    @Override
    public void accept(Long t) throws Exception {
        queryResult.task.mgr.backBtnClick();
    }
}
