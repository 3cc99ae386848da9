package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This DO casses are for Cab category, The CabCategoryDO contains an ArrayList to store no of CabCategoryMembers objects
 * The CabCategoryMembers store data of Cab Category details.
 */
public class CabCategoryDO {

	/**
	 * Holds the brand choices for one cab. The inner class is not static, so members need an outer
	 * instance to create.
	 */
	public String cabNo;

	public ArrayList<CabCategoryMembers> arrayList = new ArrayList<CabCategoryMembers>();

	public class CabCategoryMembers {

		public String brandName;

		public String brandId;
		
		/**
		 * UI selection state, false until it is set.
		 */
		public boolean isSelected;
	}
}
