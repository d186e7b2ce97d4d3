/*
 * Common Fragment base type that IModule.open returns.
 */
package com.briterio.base.view

import androidx.fragment.app.Fragment

open class CoreFragment : Fragment()
