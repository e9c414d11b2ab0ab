/*
 * Holds the two task ids that the host checks on close and the aspect ratio of the video block.
 */
package com.yy.mobile.plugin.maskedking

object Constant {
    /**
     * The two task ids under which the host runs this plug-in; closing both unloads it.
     */
    const val TASK_ID = "maskedking"
    const val TASK_ID2 = "maskedking_anchor"

    /**
     * Width over height of the six-seat video block (the 768x576 mix).
     */
    const val VIDEO_FRAME_RATIO = 4f / 3f
}
