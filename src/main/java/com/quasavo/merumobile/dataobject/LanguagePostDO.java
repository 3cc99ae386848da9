/*
 * Serializable response whose list field, named languageDataDOArrayList, holds LanguagePostDataDO
 * items and starts empty.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class LanguagePostDO extends BaseDO {

    public String code = "";
    public String status = "";
    public String message = "";
    public ArrayList<LanguagePostDataDO> languageDataDOArrayList = new ArrayList<>();
}
