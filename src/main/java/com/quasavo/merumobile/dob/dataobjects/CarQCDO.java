/*
 * Holds integer scores and a status for one quality check plus its images; unlike most objects
 * here it does not extend BaseDO.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.util.ArrayList;

public class CarQCDO {

	public String id;
	public String module_id;
	public int vehicle_codition;
	public int driving_skill;
	public int training_rquired;
	public int status;
	
	public ArrayList<ImageDO> qcimages = new ArrayList<ImageDO>();
	
}
