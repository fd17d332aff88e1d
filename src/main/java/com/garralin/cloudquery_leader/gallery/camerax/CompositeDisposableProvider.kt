/*
 * Each invoke returns a fresh instance, so callers never share one. It works as a () ->
 * CompositeDisposable factory.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import io.reactivex.disposables.CompositeDisposable

/**
 * Supplies a new CompositeDisposable.
 */
internal object CompositeDisposableProvider : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable =
        CompositeDisposable()
}
