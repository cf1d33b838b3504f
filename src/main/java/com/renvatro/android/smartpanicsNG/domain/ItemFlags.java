/*
 * Pairs an integer id with enabled and visible flags, all set once in the constructor and only
 * read afterwards.
 */
package com.renvatro.android.smartpanicsNG.domain;

public class ItemFlags {
	
	private int id;
	private boolean enabled;
	private boolean visible;
	
	
	public ItemFlags(int id, boolean enabled, boolean visible) {
		super();
		this.id = id;
		this.enabled = enabled;
		this.visible = visible;
	}

	public int getId() {
		return id;
	}
	
	public boolean isEnabled() {
		return enabled;
	}


	public boolean isVisible() {
		return visible;
	}

	

}
