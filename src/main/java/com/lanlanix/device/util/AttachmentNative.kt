/*
 * Runs a native attachment-detection library on one daemon thread and turns the raw state codes
 * and scores passed to onAttachmentStateUpdate into AttachmentState values for a single listener.
 * start stores the listener and calls startNative, then calls updateNative in a loop until running
 * is cleared. stop resets the shared state and queues stopNative on the same single thread, so
 * stopNative runs only after that loop has returned.
 */
package com.lanlanix.device.util

import com.lanlanix.device.listener.AttachmentStateListener
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

object AttachmentNative {
    init {
        System.loadLibrary("device")
    }

    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor {
            Thread(it, "attachmentThread").apply { isDaemon = true }
        }.asCoroutineDispatcher()

    private var listener: AttachmentStateListener? = null
    private var running = false
    private var lastAttachedTime: Long = 0
    private var state: AttachmentState = AttachmentState.ExcessiveMovement
    private val timeoutMillis: Long = 5000 // 5 seconds

    private external fun startNative()
    private external fun updateNative()
    private external fun stopNative()

    // Maps a raw attachment state and score to an AttachmentState and notifies the listener on change
    fun onAttachmentStateUpdate(stateCode: Int, score: Double) {
        "Attachment State = $stateCode, Score = $score"
        
        // Attached needs code 100 with a score of at least 99, and then holds for 5 s. E.g. after
        // attaching at t=0, code 3 at t=4000 still gives Attached, while at t=6000 it gives
        // DataLost. While lastAttachedTime is 0, the hold never applies.
        val newState = when {
            stateCode == 100 && score >= 99 -> {
                lastAttachedTime = System.currentTimeMillis()
                AttachmentState.Attached
            }
            System.currentTimeMillis() - lastAttachedTime < timeoutMillis -> AttachmentState.Attached
            else -> when (stateCode) {
                0 -> AttachmentState.TooEarly
                3 -> AttachmentState.DataLost
                100 -> AttachmentState.Separated
                else -> AttachmentState.ExcessiveMovement
            }
        }

        // Only notify listener if state has changed
        if (newState != state) {
            state = newState
            listener?.onAttachmentStateChanged(newState)
        }
    }

    fun disconnect() {
        // This is sent before stop because stop nulls the listener. It skips the change check, so
        // it fires even when state already equals ExcessiveMovement.
        listener?.onAttachmentStateChanged(AttachmentState.ExcessiveMovement)
        stop()
    }

    fun start(listener: AttachmentStateListener) {
        this.listener = listener
        running = true
        CoroutineScope(Dispatchers.IO).launch(dispatcher) {
            startNative()
            while (running) {
                updateNative()
            }
        }
    }

    fun stop() {
        running = false
        lastAttachedTime = 0
        state = AttachmentState.ExcessiveMovement
        listener = null

        CoroutineScope(Dispatchers.IO).launch(dispatcher) {
            stopNative()
        }
    }
}
