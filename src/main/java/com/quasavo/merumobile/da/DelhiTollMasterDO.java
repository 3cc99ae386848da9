/*
 * Plain row holder for tblDelhiTollmaster; every field is a string.
 */
package com.quasavo.merumobile.da;

public class DelhiTollMasterDO {
	public String ID;
	public String EntryState;
	public String ExitState;
	public String TollFare;
	public String IsActive;
	public String JobId;

}
