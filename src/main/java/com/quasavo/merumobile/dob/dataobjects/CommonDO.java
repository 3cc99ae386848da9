/*
 * General record for lookup lists such as vehicle types. VehicleTypeDA writes its id, name,
 * sequenceno and status, and fills only id, name and status when reading back. It does not extend
 * BaseDO, and placeDOArrayList stays null until set.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.ArrayList;

public class CommonDO {
	public String id;
	public int status;
	public String name;
	public String key = "";
	public String value = "";
	public int drawable;
	public String city = "";
	public String brand = "";
	public String message = "";
	public boolean isSelected = false;
	public String Action = "";
	public int sequenceno;

	public ArrayList<PlaceDO> placeDOArrayList;
}
