/*
 * Starts coroutines on the main dispatcher inside a lifecycle's coroutine scope, adding the shared
 * global exception handler. Also exposes the process-wide lifecycle scope.
 */
package com.didi.global.fintech.membership.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch


fun getAppLifecycleScope() = ProcessLifecycleOwner.get().lifecycleScope

/**
 * The job lives in the lifecycle's scope, which is cancelled when the lifecycle is destroyed.
 */
fun Lifecycle.launch(block: suspend CoroutineScope.() -> Unit): Job =
    coroutineScope.launch(Dispatchers.Main + CoroutinesHandler.getGlobalExceptionHandler(), block = block)

/**
 * Same as Lifecycle.launch, but takes the scope from the owner's lifecycle.
 */
fun LifecycleOwner.launch(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycle.coroutineScope.launch(Dispatchers.Main + CoroutinesHandler.getGlobalExceptionHandler(), block = block)
