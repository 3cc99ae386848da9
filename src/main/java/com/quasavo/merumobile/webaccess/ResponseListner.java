/*
 * Callback contract: implementers receive a parsed ResponseDO through response().
 */
package com.quasavo.merumobile.webaccess;

import com.quasavo.merumobile.dataobject.ResponseDO;

public interface ResponseListner {

    void response(ResponseDO responseObject);

}
