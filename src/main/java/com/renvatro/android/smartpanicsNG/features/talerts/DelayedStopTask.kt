package com.renvatro.android.smartpanicsNG.features.talerts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.video.VideoRecordFragment

/**
 * Waits 500 ms, then asks the recording fragment to capture the video.
 */
internal class DelayedStopTask(private val fragment: VideoRecordFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500)
        fragment.captureVideo()
    }
}
