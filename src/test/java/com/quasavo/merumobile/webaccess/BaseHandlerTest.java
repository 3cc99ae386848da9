package com.quasavo.merumobile.webaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavo.merumobile.da.TariffDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.parser.GenerateOTPParse;
import com.quasavo.merumobile.parser.TariffByLocParser;

import org.junit.Test;

import java.util.ArrayList;

/**
 * getParser picks the parser by service method and parses the reply it is given. Each case checks
 * the type chosen and one field read from the reply.
 */
public class BaseHandlerTest {

    @Test
    public void getParser_picksTheServicesParserAndNullForUnmapped() {
        BaseHandler otp = BaseHandler.getParser(ServiceMethods.WS_GENERATE_OTP,
                "{\"statuscode\":200,\"status\":\"Success\",\"message\":\"OTP sent\"}", null);
        assertTrue(otp instanceof GenerateOTPParse);
        ResponseDO otpResponse = otp.getResponse();
        assertEquals(200, otpResponse.responseCode);
        assertEquals("OTP sent", ((ServiceResponseDO) otpResponse.data).message);

        // The reply holds a single fare row. dropBaseFare "60" is checked, not the "50" pickup
        // fare, so a swap of the two fields fails here.
        BaseHandler tariff = BaseHandler.getParser(ServiceMethods.WS_TARIFF_BYLOC,
                "{\"Status\":\"Success\",\"Timestamp\":\"t1\",\"FareLocationWise\":[{\"Id\":1,\"CityId\":3,"
                        + "\"BrandTypeId\":\"1\",\"PickupGeofence\":\"A\",\"DropGeofence\":\"B\","
                        + "\"PickupGeofenceLatLong\":\"\",\"DropGeofenceLatLong\":\"\",\"PickupBaseFare\":\"50\","
                        + "\"DropBaseFare\":\"60\",\"StartHour\":\"0\",\"EndHour\":\"23\",\"IsActive\":\"1\","
                        + "\"Timestamp\":\"t1\"}]}", null);
        assertTrue(tariff instanceof TariffByLocParser);
        @SuppressWarnings("unchecked")
        ArrayList<TariffDO> fares = (ArrayList<TariffDO>) tariff.getResponse().data;
        assertEquals("60", fares.get(0).dropBaseFare);

        // Nobody reads the ratings reply, so no parser is chosen.
        assertNull(BaseHandler.getParser(ServiceMethods.WS_POST_RATINGS, "{}", null));
    }
}
