package com.sylebex.dis.dataobjects;

/**
 * This dataObject class of Language
 * This class to hold String values related to language. This class also holds
 * boolean for binding of checkbox
 */

public class LanguageDO {

	/**
	 * radioBtnStatus holds the selection state in the language list. This class is not
	 * Serializable.
	 */
	public String languageCode;

	public String languageName;

	public String continueLabelTranslation;

	public boolean radioBtnStatus;
}
