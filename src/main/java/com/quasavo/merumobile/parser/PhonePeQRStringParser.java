/*
 * Parses a PhonePe QR-string response. The status fields are copied directly, and the "respdata"
 * field is AES-decrypted to get a transaction id and a QR string. The key and IV come from
 * CommonBL, which is built on the application context. The constructor runs parse at once, and
 * getResponse returns the result.
 */
package com.quasavo.merumobile.parser;

import com.quasavo.merumobile.AESEncryption;
import com.quasavo.merumobile.MDTApplication;
import com.quasavo.merumobile.bl.CommonBL;
import com.quasavo.merumobile.da.PhonePeQRStringDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.webaccess.BaseHandler;
import com.quasavo.merumobile.webaccess.ServiceMethods;

import org.json.JSONObject;

public class PhonePeQRStringParser extends BaseHandler {
    ResponseDO responseDO;
    ServiceMethods serviceMethods;

    public PhonePeQRStringParser(String response, ServiceMethods serviceMethods) {
        this.serviceMethods=serviceMethods;
        parse(response);
    }

    @Override
    public void parse(String response) {
        try {
            responseDO = new ResponseDO();
            responseDO.method=serviceMethods;
            JSONObject jobj = new JSONObject(response);
            PhonePeQRStringDO phonePeQRStringDO = new PhonePeQRStringDO();
            responseDO.responseCode = jobj.optInt("status_code");
            phonePeQRStringDO.statusCode=jobj.optInt("status_code");
            phonePeQRStringDO.status=jobj.optString("status");
            phonePeQRStringDO.message=jobj.optString("message");
            // A failed decryption returns null instead of throwing. The response then still counts
            // as success, with its status fields set and transactionId and qrString left unset.
            EncreptedQRDO encreptedQRDO=getDecryptedData(jobj.optString("respdata"));
            if(encreptedQRDO != null)
            {
                phonePeQRStringDO.transactionId=encreptedQRDO.transactionId;
                phonePeQRStringDO.qrString=encreptedQRDO.qrString;
            }
            responseDO.data = phonePeQRStringDO;
            // isError is false whenever the outer JSON parses, whatever status_code says, so
            // callers must check responseCode.
            responseDO.isError = false;
        } catch (Exception je) {
            responseDO.isError = true;
            responseDO.responseMsg = response_message;
            responseDO.responseCode = 100;
        }
    }

    @Override
    public ResponseDO getResponse() {
        return responseDO;
    }

    private EncreptedQRDO getDecryptedData(String data)
    {
        try {
            AESEncryption aesEncryption = new AESEncryption();
            CommonBL commonBL = new CommonBL(MDTApplication.mContext);
            // The key and IV are fetched from CommonBL on every call; nothing is kept between
            // calls.
            String mKey = commonBL.aesSecretKey();
            String mIV = commonBL.initialVector();
            String decryptedString = aesEncryption.decrypt(data, mKey, mIV);

            JSONObject jsonObject = new JSONObject(decryptedString);

            EncreptedQRDO encreptedQRDO = new EncreptedQRDO();

            encreptedQRDO.transactionId = jsonObject.optString("transactionid");
            encreptedQRDO.qrString = jsonObject.optString("qrstring");

            return encreptedQRDO;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the two fields read from the decrypted JSON. It is a non-static inner class, so each
     * instance belongs to a parser object.
     */
    class EncreptedQRDO{
        public String transactionId;
        public String qrString;
    }
}
