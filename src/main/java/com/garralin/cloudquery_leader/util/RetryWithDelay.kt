/*
 * Supplies a retry policy for Observable.retryWhen: errors that the handle predicate accepts are
 * retried after a fixed delay until a counter reaches maxRetries, and any other error ends the
 * stream.
 */
package com.garralin.cloudquery_leader.util

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Int,var handle:(Throwable)->Boolean ) :
    Function<Observable<out Throwable>, Observable<*>> {

    /**
     * Never reset, so it counts across every resubscription of this instance; with maxRetries 3,
     * the first two accepted errors retry and the third is emitted.
     */
    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts.flatMap<Any> { throwable ->
            if (handle(throwable)) {
                retryCount++
                if (retryCount < maxRetries) {

                    Observable.timer(
                        retryDelayMillis.toLong(), TimeUnit.MILLISECONDS
                    )
                } else Observable.error(throwable)
            } else {
                Observable.error(throwable)
            }
        }
    }

}
