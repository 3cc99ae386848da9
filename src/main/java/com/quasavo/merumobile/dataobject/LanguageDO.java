/*
 * Serializable response with code, status and message, plus a list of LanguageDataDO entries that
 * starts empty.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class LanguageDO extends BaseDO {

    public String code = "";
    public String status = "";
    public String message = "";
    public ArrayList<LanguageDataDO> languageDataDOArrayList = new ArrayList<>();
}
