package com.sylebex.dis.interfaces;

import com.sylebex.dis.dataobjects.RadisDO;

/**
 * This class maintain the interface to update cab details in track my cab page
 * the cab changes its postions
 */
public interface UpdateTrackMyCabsListener {
	/**
	 * Called when cab changes its postions
	 * 
	 * @param responseDO response object from the server.
	 * @param id         used to get the particular cab
	 */
	void getCabResults(RadisDO responseDO, int id);
}
