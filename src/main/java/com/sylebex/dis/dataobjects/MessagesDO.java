package com.sylebex.dis.dataobjects;

import java.util.ArrayList;

/**
 * This dataObject class of response holding one arraylist of messagesData data holding
 * This class also holds the statuscode,message,status. These values should be used
 * as Response message related to the Api call for User interaction
 */

public class MessagesDO extends BaseDO {
	/**
	 * Starts empty. Each entry holds a message text and its creation date as a string.
	 */
	public ArrayList<MessagesDataDO> messagesData = new ArrayList<>();
	public int statuscode;
	public String status;
	public String  message;

	public class MessagesDataDO extends BaseDO {

		public String message;
		public String messageCreationDate;

	}

}
