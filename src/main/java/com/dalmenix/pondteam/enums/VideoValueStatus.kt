/*
 * Names the stages of a video connection, plus a no-camera state.
 */
package com.dalmenix.pondteam.enums

enum class VideoValueStatus {
    VIDEO_CONNECT_CREATE,
    VIDEO_CONNECT_ING,
    VIDEO_CONNECT_SUCCESS,
    VIDEO_CONNECT_FAIL,
    VIDEO_NO_CAMERA
}
