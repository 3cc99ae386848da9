package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

/**
 * Extends the BaseDO from com.sylebex.dis.dataobjects, not the BaseDO in this package.
 */
public class LockScreenDO extends com.sylebex.dis.dataobjects.BaseDO {

    public ArrayList<LockScreenMemberDO> dataArrayList = new ArrayList<>();

    /**
     * Non-static, so it needs an enclosing LockScreenDO instance.
     */
    public class LockScreenMemberDO extends com.sylebex.dis.dataobjects.BaseDO {
        public int docType;
        public String title;
        public String dispalyMsg;
        public String details;
    }
}
