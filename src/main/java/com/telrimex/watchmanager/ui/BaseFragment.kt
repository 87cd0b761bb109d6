/*
 * Base for fragments that must handle network connection changes and need a short string-resource
 * lookup.
 */
package com.telrimex.watchmanager.ui

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    val TEST_DATA = false

    abstract fun onNetConnectStateChange(isConnect: Boolean)
    fun gs(id: Int): String = resources.getString(id)
}
