/*
 * Holds a list of subcategories, each with an int id, a categoryname and a radioBtnValue string.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class QCSubCategoryDO {

    public ArrayList<QCSubCategoryDOMembers> arrayList = new ArrayList<>();

    public class QCSubCategoryDOMembers {
        public int id;
        public String categoryname;
        public String radioBtnValue;
    }

}
