/*
 * Groups VideoItem entries under a name with a column count for display, and finds items in the
 * list by videoUid. The list is created lazily by getGroup, and both search methods treat a null
 * or empty list as having no match.
 */
package com.renvatro.android.smartpanicsNG.domain.video;

import java.util.ArrayList;

/**
 * Entidad del grupo de videos
 */
public class VideoGroup {
	public static final int ONE_COL_VIEW = 1, TWO_COL_VIEW = 2, THREE_COL_VIEW = 3; // visualización por columnas
	private String groupName;
	private ArrayList<VideoItem> group;
	private int viewType;

	public boolean containsId(int videoUid) {
		if (group != null && !group.isEmpty()) {
			for (VideoItem v : group) {
				if (v.getVideoUid() == videoUid) {
					return true;
				}
			}
		}
		return false;
	}

	public ArrayList<VideoItem> getGroup() {
		// Creating and storing the list here lets callers add items to the returned list directly.
		if (group == null) {
			group = new ArrayList<VideoItem>();
		}
		return group;
	}

	public String getGroupName() {
		// A null name is returned as an empty string, so callers never get null.
		return groupName == null ? "" : groupName;
	}

	public int getVideoIndexById(int videoUid) {
		if (group != null && !group.isEmpty()) {
			for (VideoItem v : group) {
				if (v.getVideoUid() == videoUid) {
					// VideoItem does not override equals, so indexOf finds this same instance, and
					// the result is the first item whose uid matches.
					return group.indexOf(v);
				}
			}
		}
		return -1;
	}

	public int getViewType() {
		return viewType;
	}

	public void setGroup(ArrayList<VideoItem> videoList) {
		this.group = videoList;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
