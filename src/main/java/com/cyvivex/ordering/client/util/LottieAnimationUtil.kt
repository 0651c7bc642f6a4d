/*
 * Plays a Lottie animation from an asset file, setting the images/ folder first so the animation's
 * images resolve there.
 */
package com.cyvivex.ordering.client.util

import com.airbnb.lottie.LottieAnimationView

class LottieAnimationUtil {

    fun playAnimation(animationView: LottieAnimationView, jasonFile: String) {
        animationView.setImageAssetsFolder(IMAGE_ASSETS_FOLDER)
        animationView.setAnimation(jasonFile)
        animationView.playAnimation()
    }

    companion object {
        const val IMAGE_ASSETS_FOLDER = "images/"
    }
}
