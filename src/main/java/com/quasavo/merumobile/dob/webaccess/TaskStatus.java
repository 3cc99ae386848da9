/*
 * Callback pair through which HttpPosterSyn reports a request's start and its resulting
 * ResponseDO.
 */
package com.quasavo.merumobile.dob.webaccess;

import com.quasavo.merumobile.dob.dataobjects.ResponseDO;

public interface TaskStatus {
    void onTaskStarted(ServiceMethods serviceMethods);

    void onTaskCompleted(ResponseDO responseDO, ServiceMethods serviceMethods);
}
