/*
 * Orders destinations by name; a null destination or name counts as an empty string.
 */
package com.renvatro.android.smartpanicsNG.features.alarmonmyway

import com.renvatro.android.smartpanicsNG.domain.Destination

class NameComparator private constructor() : (Destination?, Destination?) -> Int {
     override fun invoke(a: Destination?, b: Destination?): Int =
          (a?.getName() ?: "").compareTo(b?.getName() ?: "")

     companion object {
          @JvmField
          val BY_NAME = NameComparator()
     }
}
