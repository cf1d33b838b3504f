/*
 * Pairs a VideoItem with an isSelected flag that can change after construction.
 */
package com.renvatro.android.smartpanicsNG.domain.video

data class VideoForAdapter(
    val video: VideoItem,
    var isSelected: Boolean
)
