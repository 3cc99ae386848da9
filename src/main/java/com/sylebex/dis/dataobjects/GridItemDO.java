package com.sylebex.dis.dataobjects;

/**
 * This dataObject function to get home Grid UI data
 * This DO class is for home grid
 *
 */
public class GridItemDO extends BaseDO {
	/**
	 * Defaults to "6" unless the three-argument constructor supplies a count.
	 */
	public String count = "6";
	public int drawable;
	 public String label;

	public GridItemDO(String label, int drawable) {
		this.label = label;
		this.drawable = drawable;
	}

	public GridItemDO(String label, String count, int drawable) {
		this.label = label;
		this.count = count;
		this.drawable = drawable;
	}
}
