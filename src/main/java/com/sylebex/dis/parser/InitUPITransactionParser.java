/*
 * Parses the reply that starts a UPI payment into an InitUPITransactionDO. On code 200, the mid
 * and merchantKey values are URL-decoded and then decrypted by UPISecurity with the key from the
 * native UpiEncryptionKey method. The transaction id and app name are copied unchanged. Message,
 * status and code are read before the check, and the message goes to the ResponseDO. Any exception
 * sets isError and the inherited response_message.
 */
package com.sylebex.dis.parser;

import com.sylebex.dis.dataobjects.InitUPITransactionDO;
import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.webaccess.BaseHandler;
import com.sylebex.dis.webaccess.ServiceMethods;
import com.valdenix.merchanttoolkit.security.UPISecurity;

import java.net.URLDecoder;

import org.json.JSONObject;

public class InitUPITransactionParser extends BaseHandler {
    private static final String TAG = InitUPITransactionParser.class.getSimpleName();
    private ResponseDO responseDO;

    private ServiceMethods serviceMethods;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native code. Its result is passed straight to decrypt and is not kept in a
     * field.
     */
    public native String UpiEncryptionKey();

    public InitUPITransactionParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods = serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method = serviceMethods;
            UPISecurity upiSecurity = new UPISecurity();
            JSONObject transactionObject = new JSONObject(response);

            InitUPITransactionDO iupitdo = new InitUPITransactionDO();

            iupitdo.message = transactionObject.optString("message");
            iupitdo.status = transactionObject.optString("status");
            iupitdo.statusCode = transactionObject.optString("statuscode");

            responseDO.responseCode = transactionObject.optInt("statuscode");
            responseDO.responseMessage = iupitdo.message;

            if (responseDO.responseCode == 200) {

                JSONObject dataObject = transactionObject.optJSONObject("data");
                String midEncrypted = dataObject.optString("mid");
                // The single-argument URLDecoder.decode uses the platform default charset and
                // turns "+" into a space before decryption.
                midEncrypted = URLDecoder.decode(midEncrypted);
                String merchantMID = upiSecurity.decrypt(midEncrypted, UpiEncryptionKey());
                iupitdo.mid = merchantMID;

                String merchantKeyEncrypted = dataObject.optString("merchantKey");
                merchantKeyEncrypted = URLDecoder.decode(merchantKeyEncrypted);
                String merchantReqKey = upiSecurity.decrypt(merchantKeyEncrypted, UpiEncryptionKey());
                iupitdo.merchantKey = merchantReqKey;
                iupitdo.merchantTrxnId = dataObject.optString("merchanttxnid");
                iupitdo.merchantAppName = dataObject.optString("merchantappname");

                LogUtils.error(TAG , " MERCHANT ID : " + iupitdo.mid);

                responseDO.data = iupitdo;
                responseDO.isError = false;

            }

        } catch (Exception e) {
            responseDO.isError = true;
            responseDO.responseMessage = response_message;
        }

    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }


}
