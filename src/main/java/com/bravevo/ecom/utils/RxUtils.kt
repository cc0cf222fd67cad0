/*
 * Applies the app's threading to Observables: work is subscribed on the io scheduler and results
 * are observed on the Android main thread.
 */
package com.bravevo.ecom.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

object RxUtils {

    fun <T> androidDefaults(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Renamed on the JVM because this member extension would otherwise compile to the same
     * androidDefaults(Observable) signature as the function above.
     */
    @JvmName("androidDefaultsExt")
    fun <T> Observable<T>.androidDefaults(): Observable<T> = androidDefaults(this)

    // runs both sources in parallel and emits their results together
    fun <A, B> combine2ParallelAndroid(a: Observable<A>, b: Observable<B>): Observable<Pair2<A, B>> =
        androidDefaults(Observable.zip(
            a.subscribeOn(Schedulers.io()),
            b.subscribeOn(Schedulers.io()),
            BiFunction { first: A, second: B -> Pair2(first, second) }))

    /**
     * Holds one item from each source zipped by combine2ParallelAndroid; zip matches items by
     * position, so two single-emission calls yield one Pair2, and an error from either ends the
     * stream.
     */
    class Pair2<A, B>(val object1: A, val object2: B)
}
