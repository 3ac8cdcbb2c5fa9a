/*
 * Rx threading shortcuts and a version-name lookup for any Context.
 */
package com.melvivia.library.extentions

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Work subscribes on the io pool and results arrive on the main thread.
 */
fun Completable.dispatchDefault(): Completable =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.dispatchDefault(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * A null versionName becomes an empty string.
 */
fun Context.getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
