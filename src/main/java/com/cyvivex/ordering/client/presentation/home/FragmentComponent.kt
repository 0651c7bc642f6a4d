/*
 * Lets a component that is itself a fragment attach once as a child of the host fragment, reusing
 * any existing child by tag.
 */
package com.cyvivex.ordering.client.presentation.home

import android.os.Bundle
import com.cyvivex.core.fragment.BaseFragment

interface FragmentComponent : Component {
    val fragmentTag: String
        get() = javaClass.name

    override fun init(fragment: BaseFragment, arguments: Bundle): Component = init(fragment, arguments, 0)

    override fun init(fragment: BaseFragment, arguments: Bundle, index: Int): Component {
        // Only when no child has this tag is this object, which must be a BaseFragment, given the
        // arguments and added at index.
        val component: BaseFragment = fragment.supportChildFragmentManager.findFragmentByTag(fragmentTag) as? BaseFragment
                ?: (this as BaseFragment).also {
                    it.arguments = arguments
                    fragment.addChildFragment(index, fragmentTag, it, false)
                }
        // The result may be an earlier instance found by tag, not this object.
        return component as Component
    }
}
