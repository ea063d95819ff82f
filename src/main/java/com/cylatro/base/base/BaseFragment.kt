/*
 * Base fragment that calls the subclass's initViews once the view exists, after the superclass's
 * onViewCreated has run.
 */
package com.cylatro.base.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    abstract fun initViews()
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
