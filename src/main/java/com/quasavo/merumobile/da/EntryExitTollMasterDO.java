/*
 * Row holder for tblEntryExitTollmaster, with fields in the column order that
 * EntryExitTollMasterDA uses.
 */
package com.quasavo.merumobile.da;

public class EntryExitTollMasterDO {
	public long ComboId;
	public long CityId;
	public String EntryJunction;
	public String ExitJunction;
	public String Source;
	public String Exit;
	public long TollFare;
	public long IsActive;
}
