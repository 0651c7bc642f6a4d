/*
 * Extends IntroductionImageResource with two Int introduction lines, passing image and imageName
 * up unchanged.
 */
package com.cyvivex.ordering.client.model

class WhitelabelIntroductionResource(
        image: Int,
        imageName: String,
        val introLineOne: Int,
        val introLineTwo: Int) : IntroductionImageResource(image, imageName)
