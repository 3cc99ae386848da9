package com.sylebex.dis.interfaces;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.webaccess.ServiceMethods;

/**
 * Class to manage interface for web service status.
 */
public interface TaskStatus {

    /**
     * Reports that a call for the given service method has begun.
     */
    void onTaskStarted(ServiceMethods serviceMethod);

    void onTaskCompleted(ResponseDO responseObject, ServiceMethods serviceMethod);
}
