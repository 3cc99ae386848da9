package com.sylebex.dis.dataobjects;

/**
 * This class contains data to set in navigation drawer
 * This class also contains notification count which will be set by default.
 */
public class NavigationDrawerListItems extends BaseDO {

	private String txtDrawer;

	private int iconDrawer;

	/**
	 * Defaults to "0" unless the three-argument constructor supplies a count.
	 */
	private String notificationCount = "0";

	public NavigationDrawerListItems(String txtDrawer, int iconDrawer) {
		this.txtDrawer = txtDrawer;
		this.iconDrawer = iconDrawer;
	}

	public String getTxtDrawer() {
		return txtDrawer;
	}

	public int getIconDrawer() {
		return iconDrawer;
	}

	/**
	 * This call will override the default notification count
	 * 
	 * @param txtDrawer
	 * @param iconDrawer
	 * @param count
	 */
	public NavigationDrawerListItems(String txtDrawer, int iconDrawer,
			String count) {
		this.txtDrawer = txtDrawer;
		this.iconDrawer = iconDrawer;
		this.notificationCount = count;
	}

}
