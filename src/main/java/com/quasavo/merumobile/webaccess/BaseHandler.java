/*
 * Defines the contract for response parsers and a factory that maps a ServiceMethods value to the
 * parser for that service's reply. getParser returns a parser already built from the raw response
 * text and the method. The caller then takes the ResponseDO from getResponse. Each parser is given
 * its method, so one parser class can serve more than one service. Subclasses implement parse and
 * getResponse and can report response_message when they fail.
 */
package com.quasavo.merumobile.webaccess;

import android.content.Context;

import com.quasavo.merumobile.dataobject.ResponseDO;
import com.quasavo.merumobile.parser.ACKToLampParser;
import com.quasavo.merumobile.parser.ACKToPragatiParser;
import com.quasavo.merumobile.parser.AddKMParser;
import com.quasavo.merumobile.parser.AgreementResponseParser;
import com.quasavo.merumobile.parser.AirportQueueDataParser;
import com.quasavo.merumobile.parser.AknowledgePaymentParser;
import com.quasavo.merumobile.parser.CarQCParser;
import com.quasavo.merumobile.parser.CardPaymentStatusParser;
import com.quasavo.merumobile.parser.DeviceAuthorizeParser;
import com.quasavo.merumobile.parser.DryKmParser;
import com.quasavo.merumobile.parser.FCMToManthanParser;
import com.quasavo.merumobile.parser.FCMToPragatiParser;
import com.quasavo.merumobile.parser.GenerateOTPParse;
import com.quasavo.merumobile.parser.GeoCoderParser;
import com.quasavo.merumobile.parser.GetCarDriverMappingParser;
import com.quasavo.merumobile.parser.GetKerbMultiplierParser;
import com.quasavo.merumobile.parser.GetZoneDataParser;
import com.quasavo.merumobile.parser.HygieneDialogParser;
import com.quasavo.merumobile.parser.KerbDropLatLngUpdate;
import com.quasavo.merumobile.parser.LockScreenParser;
import com.quasavo.merumobile.parser.MarketPlaceParser;
import com.quasavo.merumobile.parser.MeruHotSpotsParser;
import com.quasavo.merumobile.parser.OfflineBidAcknowledgementParser;
import com.quasavo.merumobile.parser.OfflineBidSummaryParser;
import com.quasavo.merumobile.parser.OnCallKmCalculationParser;
import com.quasavo.merumobile.parser.PersonProfileParser;
import com.quasavo.merumobile.parser.PhonePeQRStringParser;
import com.quasavo.merumobile.parser.PostCarDriverMappingParser;
import com.quasavo.merumobile.parser.PostQCParser;
import com.quasavo.merumobile.parser.PostSelectedCarParser;
import com.quasavo.merumobile.parser.RegisterDeviceParser;
import com.quasavo.merumobile.parser.SendSelectedZoneParse;
import com.quasavo.merumobile.parser.TEProcessPWSParser;
import com.quasavo.merumobile.parser.TariffByLocParser;
import com.quasavo.merumobile.parser.TripPackageParser;
import com.quasavo.merumobile.parser.UpcomingTripsParser;
import com.quasavo.merumobile.parser.VerifyOTPParser;

/**
 * Base of the response parsers. Each parser reads the response in its constructor; getResponse
 * then gives the result.
 */
public abstract class BaseHandler {

    /**
     * The message a parser reports when the response cannot be read.
     */
    public String response_message = "There seems to be some data connectivity issue with your network. Please check connection and try again.";

    /**
     * Turns the raw reply text into the parser's result; how empty or malformed text is handled is
     * left to each subclass.
     */
    public abstract void parse(String response);

    /**
     * Returns the result object the parser built, which is what callers of getParser read after
     * construction.
     */
    public abstract ResponseDO getResponse();

    /**
     * Picks the parser for a service that HttpPosterAuth posts. Services whose reply nobody reads
     * (DR, TS and TE through the API, ratings) and all others give null, and HttpPosterAuth then
     * hands on its empty ResponseDO. The context is only needed by the PWS parser.
     */
    public static BaseHandler getParser(ServiceMethods method, String response, Context context) {
        // A switch on an enum throws NullPointerException when method is null, so callers must
        // pass a real ServiceMethods value.
        switch (method) {
            case WS_AUTHORISE_DIS_DEVICE:
                // Every case hands the parser the same raw text together with the method that
                // produced it, so the parser can tag its ResponseDO with the service.
                return new DeviceAuthorizeParser(response, method);
            case WS_REGISTER_DIS_DEVICE:
                return new RegisterDeviceParser(response, method);
            case WS_GENERATE_OTP:
                return new GenerateOTPParse(response, method);
            case WS_VERIFY_OTP:
                return new VerifyOTPParser(response, method);
            case WS_GET_PERSON_PROFILE:
                return new PersonProfileParser(response, method);
            case WS_POST_SELECTED_CAR:
                return new PostSelectedCarParser(response, method);
            case WS_FCM_TO_PRAGATI:
                return new FCMToPragatiParser(response, method);
            case WS_ACK_TO_PRAGATI:
                return new ACKToPragatiParser(response, method);
            case WS_FCM_TO_LAMP:
                // The FCM-to-LAMP call is read by ACKToLampParser, not by a parser of its own.
                return new ACKToLampParser(response, method);
            case WS_MARKET_PLACE:
                return new MarketPlaceParser(response, method);
            case WS_GET_TRIP_PACKAGE_DETAILS:
                return new TripPackageParser(response, method);
            case WS_TARIFF_BYLOC:
                return new TariffByLocParser(response, method);
            case WS_TE_FOR_PWS:
                // The only parser that also takes the context, which is why getParser carries one
                // at all; the other cases ignore it.
                return new TEProcessPWSParser(response, method, context);
            // Both agreement calls answer statuscode, status and message.
            case WS_AGREEMENT_RESPONSE:
            // Falls through from WS_AGREEMENT_RESPONSE, so both agreement services build the same
            // parser, and the method passed in is what tells them apart.
            case WS_AGREEMENT_REGENERATE_OTP:
                return new AgreementResponseParser(response, method);
            case WS_GET_LOCK_REASON:
                return new LockScreenParser(response, method);
            case WS_POST_FCM_TO_MANTHAN:
                return new FCMToManthanParser(response, method);
            case WS_POST_OFFLINE_BID_ACKNOWLEGEMENT:
                return new OfflineBidAcknowledgementParser(response, method);
            case WS_GET_OFFLINE_BID_SUMMARY:
                return new OfflineBidSummaryParser(response, method);
            case WS_POST_PHONE_PE_QR_STRING:
                return new PhonePeQRStringParser(response, method);
            // This service is also in HttpPoster's GET set, so its reply comes from a query-string
            // request, but it is parsed the same way as the POSTed ones.
            case WS_GET_GEO_COCDER_API:
                return new GeoCoderParser(response, method);
            case WS_POST_CALCULATE_ONCALL_KM_API:
                return new OnCallKmCalculationParser(response, method);
            case WS_POST_DRY_KM_PKG:
                return new DryKmParser(response, method);
            case WS_POST_HYGIENE_DATA_API:
                return new HygieneDialogParser(response, method);
            case WS_POST_CARD_PAYMENT_STATUS_API:
                return new CardPaymentStatusParser(response, method);
            case WS_POST_AKNOWLEDGE_PAYMENT_API:
                return new AknowledgePaymentParser(response, method);
            case WS_POST_UPCOMING_TRIPS_API:
                return new UpcomingTripsParser(response, method);
            case WS_POST_CAR_QC_API:
                return new CarQCParser(response, method);
            case WS_POST_MERU_HOTSPOTS:
                return new MeruHotSpotsParser(response, method);
            case WS_GET_CAR_DRIVER_MAPPING:
                return new GetCarDriverMappingParser(response, method);
            case WS_POST_CAR_DRIVER_MAPPING:
                return new PostCarDriverMappingParser(response, method);
            case WS_POST_QC_SUB_CATEGORY:
                return new PostQCParser(response, method);
            // The kerb multiplier is posted but read by GetKerbMultiplierParser; the parser is
            // chosen by the case, not by the service's name.
            case WS_POST_KERB_MULTIPLIER:
                return new GetKerbMultiplierParser(response, method);
            case WS_POST_KERB_DROP_LAT_LNG:
                return new KerbDropLatLngUpdate(response, method);
            case WS_ZONENAME_DISPATCH:
                return new GetZoneDataParser(response, method);
            case WS_SEND_SELECTED_ZONENAME_DISPATCH:
                return new SendSelectedZoneParse(response, method);
            case WS_POST_AIRPORT_QUEUE:
                return new AirportQueueDataParser(response, method);
            case WS_POST_ADDKM:
                return new AddKMParser(response, method);
            // Any service not listed here, including ones added to ServiceMethods later, gets
            // null, so callers must check for null before they call getResponse.
            default:
                return null;
        }
    }
}
