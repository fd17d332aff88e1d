package com.garralin.cloudquery_leader.gallery.camerax

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garralin.cloudquery_leader.R

/**
 * Navigation actions of the camera screens, as navigation's safe-args would make them.
 */
object CameraNavigationActions {
    /** From the permissions screen on to the camera. */
    fun toCamera(): NavDirections = ActionOnlyNavDirections(R.id.action_permissions_to_camera)
}
