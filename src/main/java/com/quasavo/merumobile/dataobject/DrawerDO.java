/*
 * Item holding a label, an icon resource and a count, which the constructor sets; isDocLabelFlag
 * stays false until assigned.
 */
package com.quasavo.merumobile.dataobject;

public class DrawerDO {

    public String drawerLabel;
    public int drawerIcon;
    public int documentCount;
    public boolean isDocLabelFlag;

    public DrawerDO(String drawerLabelStr, int drawerIconRes, int documentCount) {
        drawerLabel = drawerLabelStr;
        drawerIcon = drawerIconRes;
        this.documentCount = documentCount;
    }
}
