/*
 * Holds the edit state for creating or changing one video group, restored from saved-state keys
 * for the new-group flag and the selected position. On init it loads all groups and cameras from
 * the repository and precomputes JSON for the camera list and, when a group is selected, for that
 * group's cameras. Edits go to newGroup in create mode and to currentGroup otherwise. In create
 * mode a rename or view type change stays in memory until assignCameras saves, while in edit mode
 * each change saves the whole list from a viewModelScope coroutine.
 */
package app.video

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.VideoGroupRepository
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem
import com.google.gson.Gson
import kotlinx.coroutines.launch

class VideoGroupManagerViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    private var newGroup = VideoGroup()

    private var isNewGroup = true

    /**
     * When non-negative it must be a valid index into the loaded groups, or loadState throws.
     */
    private var groupIndex = -1

    private var camerasJson = ""

    private var pendingName = ""

    private var currentGroupJson = ""

    private var cameras: List<VideoItem> = emptyList()

    private var groups: ArrayList<VideoGroup> = arrayListOf()
    private var currentGroup: VideoGroup? = null

    init {
        loadState()
    }

    private fun loadState() {
        // Missing keys fall back to create mode with no selection.
        isNewGroup = savedState.get<Boolean>("com.renvatro.Smartpanics.LDSeguridad3.newGroup") ?: true
        groupIndex = savedState.get<Int>("com.renvatro.Smartpanics.LDSeguridad3.videoGroupPosition") ?: -1
        groups = VideoGroupRepository.loadGroups()
        cameras = VideoGroupRepository.loadCameras() ?: emptyList()
        camerasJson = groupToString(cameras)
        if (groupIndex >= 0) {
            val group = groups[groupIndex]
            this.currentGroup = group
            this.currentGroupJson = groupToString(group.getGroup())
        }
    }

    private fun groupToString(cameras: List<VideoItem>): String {
        return Gson().toJson(cameras) ?: ""
    }

    private fun saveGroups() {
        // A new group is appended only on the first call; later calls save the same instance again.
        if (isNewGroup) {
            // Identity is compared, so a different group with equal contents does not block the
            // append.
            if (groups.none { it === newGroup }) groups.add(newGroup)
        } else groups[groupIndex] = currentGroup!!
        VideoGroupRepository.saveGroups(groups)
    }

    fun assignCameras(selectedCameras: List<VideoItem>) {
        // Copia defensiva de la lista de cámaras
        val selectedCamerasCopy = ArrayList(selectedCameras)
        if (isNewGroup) {
            newGroup.setGroup(selectedCamerasCopy)
        } else {
            currentGroup?.setGroup(selectedCamerasCopy)
            // Only the edit path refreshes this JSON; in create mode it stays empty.
            currentGroupJson = groupToString(selectedCamerasCopy)
        }
        viewModelScope.launch {
            saveGroups()
        }
    }

    fun deleteGroup() {
        // Saves right away rather than in a coroutine; in create mode nothing is removed but the
        // list is still saved.
        groups.remove(currentGroup)
        VideoGroupRepository.saveGroups(groups)
    }

    fun renameGroup(newName: String): Boolean {
        if (isNewGroup) {
            newGroup.setGroupName(newName)
        } else {
            viewModelScope.launch {
                getCurrentGroup()?.setGroupName(newName)
                saveGroups()
            }
        }
        // The result is always true.
        return true
    }

    fun getCamerasJson(): String = camerasJson

    fun getCurrentGroup() = currentGroup

    fun getCurrentGroupJson(): String = currentGroupJson

    fun isNewGroup(): Boolean = isNewGroup

    fun setViewType(viewType: Int): Boolean {
        if (isNewGroup) {
            newGroup.setViewType(viewType)
        } else {
            viewModelScope.launch {
                getCurrentGroup()?.setViewType(viewType)
                saveGroups()
            }
        }
        return true
    }
}
