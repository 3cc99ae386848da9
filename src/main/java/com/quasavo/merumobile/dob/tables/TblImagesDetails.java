/*
 * Names the image table, whose rows link an image to a module and a document guid and keep its
 * type, name, page number, local path, server path and image data; create() builds the CREATE
 * TABLE text from these constants.
 */
package com.quasavo.merumobile.dob.tables;

public class TblImagesDetails {
	/* database table */
	public static final String TABLE_NAME = "TblImagesDetails";

	/* column names */

	public static final String COLUMN_IMAGEID = "ImageId";
	public static final String COLUMN_MODULEID = "ModuleId";
	public static final String COLUMN_DOCGUID = "DocGuid";
	public static final String COLUMN_IMAGE_DOCUMENT_TYPE = "ImageDocumentType";
	public static final String COLUMN_IMAGE_DOCUMENT_NAME = "ImageDocumentName";
	/**
	 * ImageData is the only BLOB column in these tables, so it holds binary data, while ImagePath
	 * and Image_ServerPath hold text.
	 */
	public static final String COLUMN_IMAGEDATA = "ImageData";
	/**
	 * PageNo is INTEGER, so the pages stored under one DocGuid can be told apart by number.
	 */
	public static final String COLUMN_DOCUMENT_PAGE_NO = "PageNo";
	public static final String COLUMN_IMAGEPATH = "ImagePath";
	public static final String COLUMN_SERVERPATH = "Image_ServerPath";

	public static final String COLUMN_CREATEDDATE = "CreatedDate";
	public static final String COLUMN_STATUS = "Status";

	/* table creation */
	public static String create() {
		return "CREATE TABLE " + TABLE_NAME + "("

				+ COLUMN_IMAGEID + " VARCHAR" + ", " // 0 imageid
				+ COLUMN_MODULEID + " VARCHAR" + ", "// 1 moduleid
				+ COLUMN_DOCGUID + " VARCHAR" + ", "// 2 docguid
				+ COLUMN_IMAGE_DOCUMENT_TYPE + " VARCHAR" + ", "// 3 imgdocumenttype
				+ COLUMN_IMAGE_DOCUMENT_NAME + " VARCHAR" + ", "// 4 imgdocumentname
				+ COLUMN_IMAGEDATA + " BLOB" + ", "// 5 imgdata
				+ COLUMN_DOCUMENT_PAGE_NO + " INTEGER" + ", "// 6 pagenumber
				+ COLUMN_IMAGEPATH + " VARCHAR" + ", "// 7 imgpath
				+ COLUMN_SERVERPATH + " VARCHAR" + ", "// 8 server path
				+ COLUMN_CREATEDDATE + " VARCHAR" + ", "// 9 created date
				+ COLUMN_STATUS + " INTEGER" + ")";// 10 status
	}

}
