/*
 * Orders destinations by name; a null first destination or name compares as equal, and a null
 * second name counts as an empty string.
 */
package com.renvatro.android.smartpanicsNG.features.alarmonmyway

import com.renvatro.android.smartpanicsNG.domain.Destination

class NameComparator private constructor() : (Destination?, Destination?) -> Int {
     override fun invoke(a: Destination?, b: Destination?): Int =
          a?.getName()?.compareTo(b?.getName() ?: "") ?: 0

     companion object {
          @JvmField
          val BY_NAME = NameComparator()
     }
}
