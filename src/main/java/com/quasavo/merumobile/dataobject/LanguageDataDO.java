/*
 * Serializable language entry with an id, a name and a local name, each defaulting to an empty
 * string.
 */
package com.quasavo.merumobile.dataobject;

public class LanguageDataDO extends BaseDO {

    public String language_id = "";
    public String languagename = "";
    public String localname = "";
}
