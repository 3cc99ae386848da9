/*
 * Checks how BaseHandler.getParser turns a service method and a JSON reply body into a parser. It
 * first looks at two concrete services and one service that gets no parser. It then walks every
 * constant of three ServiceMethods enums and requires that any parser producing a reply stamps
 * that reply with the method that chose it. Each enum has its own getParser entry point, and two
 * of them take no third argument. A shared helper receives each entry point as a lambda that
 * yields null when there is no reply, or else the reply's method wrapped in an Optional.
 */
package com.quasavo.merumobile.webaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavo.merumobile.AppTest;
import com.quasavo.merumobile.da.TariffDO;
import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.dataobject.ServiceResponseDO;
import com.quasavo.merumobile.parser.GenerateOTPParse;
import com.quasavo.merumobile.parser.TariffByLocParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.BiFunction;

public class BaseHandlerTest extends AppTest {

    @Test
    public void getParser_picksTheServicesParserAndNullForUnmapped() {
        // The third argument is null in every call here. The asserts expect statuscode to surface
        // as responseCode, and message to land in the ServiceResponseDO held in data.
        BaseHandler otp = BaseHandler.getParser(ServiceMethods.WS_GENERATE_OTP,
                "{\"statuscode\":200,\"status\":\"Success\",\"message\":\"OTP sent\"}", null);
        assertTrue(otp instanceof GenerateOTPParse);
        ResponseDO otpResponse = otp.getResponse();
        assertEquals(200, otpResponse.responseCode);
        assertEquals("OTP sent", ((ServiceResponseDO) otpResponse.data).message);

        // The tariff body holds a single FareLocationWise entry. The parser is expected to yield a
        // list of TariffDO in data, with DropBaseFare kept as the string "60".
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

    @Test
    public void everyParsersReplyCarriesItsServiceMethod() {
        // Each lambda gives carried a three-way answer. Null means getParser returned null or its
        // parser gave no response, so that body counts as unanswered. Otherwise it is an Optional
        // of the reply's method, which is empty when that field is null.
        carried(ServiceMethods.values(), (method, body) -> {
            BaseHandler parser = BaseHandler.getParser(method, body, null);
            return parser == null || parser.getResponse() == null ? null : Optional.ofNullable(parser.getResponse().method);
        });
        // The other two packages' getParser take only the method and the body.
        carried(com.quasavo.merumobile.dob.webaccess.ServiceMethods.values(), (method, body) -> {
            com.quasavo.merumobile.dob.webaccess.BaseHandler parser = com.quasavo.merumobile.dob.webaccess.BaseHandler.getParser(method, body);
            return parser == null || parser.getResponse() == null ? null : Optional.ofNullable(parser.getResponse().method);
        });
        carried(com.sylebex.dis.webaccess.ServiceMethods.values(), (method, body) -> {
            com.sylebex.dis.webaccess.BaseHandler parser = com.sylebex.dis.webaccess.BaseHandler.getParser(method, body);
            return parser == null || parser.getResponse() == null ? null : Optional.ofNullable(parser.getResponse().method);
        });
    }

    /** Each method whose parser replies to an empty object, an empty array or a cab's position names that method in a reply. */
    private static <M> void carried(M[] methods, BiFunction<M, String, Optional<Object>> replyMethod) {
        for (M method : methods) {
            // replied records whether any of the three bodies got a reply; named records whether
            // any reply carried this very constant.
            boolean replied = false, named = false;
            // An object, an array and an array of cab positions give each method's parser a body
            // of the shape it may read, so one rejected shape doesn't decide the outcome.
            for (String body : new String[]{"{}", "[]", "[{\"Latitude\":\"19.1\",\"Longitude\":\"72.9\",\"Direction\":\"N\",\"CabStatus\":\"Free\"}]"}) {
                Optional<Object> reply = replyMethod.apply(method, body);
                replied |= reply != null;
                // The comparison is by identity, which works because each enum constant is a
                // single instance. An empty Optional gives null and never matches.
                named |= reply != null && reply.orElse(null) == method;
            }
            // Passes for (false, false), when no body got a reply, or for (true, true). Since
            // named implies replied, the only failure is a parser that replied without its own
            // constant, reported under the constant's name.
            assertEquals(method.toString(), replied, named);
        }
    }
}
