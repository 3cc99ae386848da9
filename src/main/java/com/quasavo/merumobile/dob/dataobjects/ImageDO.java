/*
 * Describes an image or document page by local path, server path or raw bytes, with its page
 * number and owning record ids.
 */
package com.quasavo.merumobile.dob.dataobjects;

public class ImageDO extends BaseDO{
	public String id;
	public String parent_id;
	public String module_id;
	public String doc_name;
	public String doc_type;
	public String doc_guid = "";
	public String server_path;
	public String Action = "";
	public int status;
	public int pageNo;
	public String imagePath;
	public byte[] imagedata;
}
