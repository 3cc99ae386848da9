/*
 * Serializable response carrying code, status and message, plus separate lists of PendingDO and
 * CompletedDO entries, both created empty.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class GetAllTrainingDO extends BaseDO {

    public String code = "";
    public String status = "";
    public String message = "";

    public ArrayList<PendingDO> pendingDOArrayList = new ArrayList<>();
    public ArrayList<CompletedDO> completedDOArrayList = new ArrayList<>();
}
