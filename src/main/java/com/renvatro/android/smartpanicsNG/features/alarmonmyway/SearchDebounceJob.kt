/*
 * Waits half a second, then searches addresses using whatever text the activity holds at that
 * moment.
 */
package com.renvatro.android.smartpanicsNG.features.alarmonmyway

import kotlinx.coroutines.delay

internal suspend fun SearchDebounceJob(activity: SelectAddressActivity) {
     delay(500L)
     SelectAddressActivity.searchAddress(activity, SelectAddressActivity.currentSearchText(activity))
}
