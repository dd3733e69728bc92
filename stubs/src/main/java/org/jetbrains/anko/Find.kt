// Stand-in for Anko (org.jetbrains.anko): the find<T>(id) view look-up extension on Activity.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
