package com.sylebex.dis.dataobjects;

/**
 * This dataObject class holds cab position, speed, direction, status and ETA details.
 */
public class RadisDO extends BaseDO {

	public double latitude;
	public double longitude;
	public String speed;
	public String etaDuration;
	public String direction;
	public String cabStatus;
	
	/**
	 * ETA defaults used until the service supplies values.
	 */
	public int traficEta = -2;
	public int etaDuration1 = 3;
	public int etaDuration2 = 5;
	
}
