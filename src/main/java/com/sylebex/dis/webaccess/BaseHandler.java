/*
 * Picks the response parser for each ServiceMethods value and builds it from the raw response
 * string. Each parser is a BaseHandler subclass, which fills in parse to read a response string
 * and getResponse to return the resulting ResponseDO. Some service methods share a parser:
 * PragatiResponseParser serves five of them and VerifyOTPResponseParser serves two. Every parser
 * gets the service method as well as the input, so one parser class can tell which call it is
 * handling. Any value without a case gets null, so callers must check the result before using it.
 */
package com.sylebex.dis.webaccess;

import com.sylebex.dis.dataobjects.ResponseDO;
import com.sylebex.dis.parser.BookingDetailsParser;
import com.sylebex.dis.parser.CabsInformationParser;
import com.sylebex.dis.parser.CancelledTripsParser;
import com.sylebex.dis.parser.ComplaintsParser;
import com.sylebex.dis.parser.CreateOrderIDParser;
import com.sylebex.dis.parser.DemandSupplyParser;
import com.sylebex.dis.parser.DeviceProfileParser;
import com.sylebex.dis.parser.DocumentCountParser;
import com.sylebex.dis.parser.DocumentUploadParser;
import com.sylebex.dis.parser.EarningsSummaryParser;
import com.sylebex.dis.parser.EarningsTripDetailParser;
import com.sylebex.dis.parser.EarningsTripWiseDetailsParser;
import com.sylebex.dis.parser.GetDocumentParser;
import com.sylebex.dis.parser.GetFlexibleCreditLimitParser;
import com.sylebex.dis.parser.GetOutstandingParser;
import com.sylebex.dis.parser.GetSelectedCabCatParser;
import com.sylebex.dis.parser.GetSelectedServicesParser;
import com.sylebex.dis.parser.InitUPITransactionParser;
import com.sylebex.dis.parser.MessagesParser;
import com.sylebex.dis.parser.PaymentStatusParser;
import com.sylebex.dis.parser.PersonProfileParser;
import com.sylebex.dis.parser.PostFlexibleCreditLimitParser;
import com.sylebex.dis.parser.PostRequestParser;
import com.sylebex.dis.parser.PostSelectedCabCatParser;
import com.sylebex.dis.parser.PostSelectedServicesParser;
import com.sylebex.dis.parser.PragatiResponseParser;
import com.sylebex.dis.parser.RadisParser;
import com.sylebex.dis.parser.RatingsParser;
import com.sylebex.dis.parser.RazorPayOrderIDParser;
import com.sylebex.dis.parser.ServiceTypeParser;
import com.sylebex.dis.parser.StatementDetailsParser;
import com.sylebex.dis.parser.StatementSummaryParser;
import com.sylebex.dis.parser.UPITransactionSummaryParser;
import com.sylebex.dis.parser.VerifyOTPResponseParser;
import com.sylebex.dis.parser.VersionCheckParser;
import com.sylebex.dis.parser.WithdrawalRequestParser;

/**
 * This is the class which calls the appropriate parser.
 *
 */

public abstract class BaseHandler {

    /**
     * A default message held on each handler instance. It is a public, non-final field, so any
     * code holding the handler can replace it.
     */
    public String response_message = "There seems to be some data connectivity issue with your network. Please check connection and try again.";

    /**
     * Implementations read the raw response text given here; getResponse returns what they built
     * from it.
     */
    public abstract void parse(String inputString);

    /**
     * Returns the parsed ResponseDO. The shown code does not say what it returns before parse has
     * run.
     */
    public abstract ResponseDO getResponse();

    /**
     * Only builds the parser. The inputString is handed to its constructor, and no parsing is
     * started here.
     */
    public static BaseHandler getParser(ServiceMethods serviceMethod, String inputString) {

        switch (serviceMethod) {

            // These three cases fall through to one PragatiResponseParser, so OTP generation and
            // device authorise and register responses are read the same way.
            case WS_GENERATE_OTP:
            case WS_AUTHORISE_DIS_DEVICE:
            case WS_REGISTER_DIS_DEVICE:
                return new PragatiResponseParser(inputString, serviceMethod);

            // OTP verification and auth generation share VerifyOTPResponseParser.
            case WS_VERIFY_OTP:
            case WS_GENERATE_AUTH:
                return new VerifyOTPResponseParser(inputString, serviceMethod);

            case WS_GET_DEVICE_PROFILE:
                return new DeviceProfileParser(inputString, serviceMethod);
            case WS_GET_PERSON_PROFILE:
                return new PersonProfileParser(inputString, serviceMethod);
            case WS_GET_EARNINGS_SUMMARY:
                return new EarningsSummaryParser(inputString, serviceMethod);
            case WS_GET_TRIP_SUMMARY:
                return new EarningsTripDetailParser(inputString, serviceMethod);
            case WS_GET_TRIP_DETAILS:
                return new EarningsTripWiseDetailsParser(inputString, serviceMethod);
            case WS_GET_STATEMENT_SUMMARY:
                return new StatementSummaryParser(inputString, serviceMethod);
            case WS_GET_STATEMENT_DETAILS:
                return new StatementDetailsParser(inputString, serviceMethod);
            case WS_UPLOAD_DOCUMENT:
                return new DocumentUploadParser(inputString, serviceMethod);
            case WS_GET_DOCUMENTS:
                return new GetDocumentParser(inputString, serviceMethod);
            case WS_GET_COMPLAINTS:
                return new ComplaintsParser(inputString, serviceMethod);
            case WS_GET_RATING:
                return new RatingsParser(inputString, serviceMethod);
            case WS_GET_SERVICE_TYPE:
                return new ServiceTypeParser(inputString, serviceMethod);

            // This value and WS_UPDATE_UPI_STATUS also reuse PragatiResponseParser, but through
            // their own separate cases rather than the grouped one above.
            case WS_GET_FEM_TOKEN:
                return new PragatiResponseParser(inputString, serviceMethod);

            case WS_GET_MESSAGES:
                return new MessagesParser(inputString, serviceMethod);
            case WS_POST_SERVICE_TYPE:
                return new PostRequestParser(inputString, serviceMethod);
            case WS_GET_DOCUMENT_COUNT:
                return new DocumentCountParser(inputString, serviceMethod);
            case WS_GET_BOOKING_DETAILS:
                return new BookingDetailsParser(inputString, serviceMethod);
            case WS_GET_CAB_INFO:
                return new CabsInformationParser(inputString, serviceMethod);
            case WS_UPI_INIT_TRANSACTION_SERVICE:
                return new InitUPITransactionParser(inputString, serviceMethod);
            // WithdrawalRequestActivity reads the data of this parser's result as a
            // GetOutstandingDO.
            case WS_GET_OUTSTANDING:
                return new GetOutstandingParser(inputString, serviceMethod);
            case WS_UPDATE_UPI_STATUS:
                return new PragatiResponseParser(inputString, serviceMethod);
            case WS_GET_UPI_TRANSACTION_SUMMARY:
                return new UPITransactionSummaryParser(inputString, serviceMethod);
            case WS_CHECK_FORCE_UPDATE_STATUS:
                return new VersionCheckParser(inputString, serviceMethod);
            case WS_GET_RADIS_TRACK_MY_CAB:
                return new RadisParser(inputString, serviceMethod);
            case WS_GET_DEMAND_SUPPLY_DETAIL:
                return new DemandSupplyParser(inputString, serviceMethod);
                
            case WS_GET_CANCELLED_TRIPS:
                return new CancelledTripsParser(inputString, serviceMethod);
            case WS_GET_FLEXIBLE_CREDIT_LIMIT_DATA:
                return new GetFlexibleCreditLimitParser(inputString, serviceMethod);

            case WS_POST_FLEXIBLE_CREDIT_LIMIT_DATA:
                return new PostFlexibleCreditLimitParser(inputString, serviceMethod);

            // This parser's ResponseDO is the one whose responseCode and responseMessage the
            // withdrawal success popup uses.
            case WS_POST_DRIVER_WITHDRAW_REQUEST:
                return new WithdrawalRequestParser(inputString, serviceMethod);

            case WS_GET_SELECTED_SERVICES:
                return new GetSelectedServicesParser(inputString, serviceMethod);

            case WS_POST_SELECTED_SERVICES:
                return new PostSelectedServicesParser(inputString, serviceMethod);
                
            case WS_POST_CREATE_ORDERID:
                return new CreateOrderIDParser(inputString, serviceMethod);

            case WS_POST_PAYMENT_STATUS:
                return new PaymentStatusParser(inputString, serviceMethod);

            case WS_POST_RAZORPAY_ORDERID:
                return new RazorPayOrderIDParser(inputString, serviceMethod);

            case WS_GET_SELECTED_CAB_CATEGORY:
                return new GetSelectedCabCatParser(inputString, serviceMethod);

            case WS_POST_SELECTED_CAB_CATEGORY:
                return new PostSelectedCabCatParser(inputString, serviceMethod);

            // Any ServiceMethods value not listed above, including values added to the enum later,
            // returns null instead of throwing.
            default:
                return null;
        }

    }

}
