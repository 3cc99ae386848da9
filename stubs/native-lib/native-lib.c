/*
 * Stand-in for the app's missing JNI library "native-lib" (libnative-lib.so), which 23 classes
 * load with System.loadLibrary("native-lib"). It exports each of their 70 native methods and
 * returns an invented value of the shape its caller needs: keys that work with the caller's
 * cipher or HMAC, a connection string to the local Azure stand-in, and the separator fragments
 * from which callers build checksum strings. None is the real library's value.
 */
#include <jni.h>

#define STR(sym, value) \
    JNIEXPORT jstring JNICALL Java_com_##sym(JNIEnv *env, jobject self) \
    { return (*env)->NewStringUTF(env, value); }

/* AES-128-CBC, key and IV as 16 UTF-8 bytes */
#define AES_KEY      "StandInAesKey016"
#define AES_IV       "StandInAesIv0016"
#define JOB_ID_KEY   "StandInJobIdKey1"
/* 32 hex digits: 32 raw bytes, or 16 once hex-decoded, or 24 once Base64-decoded */
#define UPI_KEY      "7374616e642d696e20555049206b6579"
/* Google API key shape: "A" and 38 of [A-Za-z0-9_-] */
#define GOOGLE_KEY   "AIzaStandInGoogleMapsKeyForLocalTests00"
#define FIREBASE_KEY "AIzaStandInFirebaseApiKeyForLocalTest00"
#define AZURE        "DefaultEndpointsProtocol=https;AccountName=standinstore;" \
    "AccountKey=c3RhbmQtaW4gQXp1cmUgYWNjb3VudCBrZXk6IGludmVudGVkLCBmb3IgbG9jYWwgdGVzdHMgb25seSAuLi4uLg==;" \
    "BlobEndpoint=https://azure-blob.example"
/* HMAC-SHA256 keys: a whole key, or a prefix that the caller ends with an id */
#define CHECKSUM_KEY "standin-checksum-secret"
/* key id and Base64 secret of the "amx" authorization header (StringUtils.getAuthorizationHeader1) */
#define DOB_API_KEY  "standin-dob-api-key"
#define DOB_SECRET   "c3RhbmQtaW4gRE9CIEhNQUMgc2VjcmV0IChsb2NhbCk="

STR(quasavo_merumobile_MDTApplication_fireBaseK, FIREBASE_KEY)
STR(quasavo_merumobile_AttachNewCarActivity_gKey, GOOGLE_KEY)
STR(quasavo_merumobile_dob_VehicleDetailsActivity_gKey, GOOGLE_KEY)
STR(quasavo_merumobile_utils_DistanceUtils_stringk, GOOGLE_KEY)
STR(quasavo_merumobile_utils_ETAUtility_stringk, GOOGLE_KEY)

STR(quasavo_merumobile_UploadData_strforAzure, AZURE)
STR(quasavo_merumobile_UploadDriverImage_strforAzure, AZURE)
STR(quasavo_merumobile_UploadImage_strforAzure, AZURE)
STR(quasavo_merumobile_UploadLogs_strforAzure, AZURE)

STR(quasavo_merumobile_AttachNewCarActivity_checkSumAPIKey, DOB_API_KEY)
STR(quasavo_merumobile_AttachNewCarActivity_checkSumSecretKey, DOB_SECRET)
STR(quasavo_merumobile_PendingDocumentsPostLoginActivity_checkSumAPIKey, DOB_API_KEY)
STR(quasavo_merumobile_PendingDocumentsPostLoginActivity_checkSumSecretKey, DOB_SECRET)
STR(quasavo_merumobile_dob_AttachDriversToOwnCabActivity_checkSumAPIKey, DOB_API_KEY)
STR(quasavo_merumobile_dob_AttachDriversToOwnCabActivity_checkSumSecretKey, DOB_SECRET)
STR(quasavo_merumobile_dob_PendingDocumentsActivity_checkSumAPIKey, DOB_API_KEY)
STR(quasavo_merumobile_dob_PendingDocumentsActivity_checkSumSecretKey, DOB_SECRET)
STR(quasavo_merumobile_dob_UploadDataActivity_checkSumAPIKey, DOB_API_KEY)
STR(quasavo_merumobile_dob_UploadDataActivity_checkSumSecretKey, DOB_SECRET)

STR(quasavo_merumobile_dob_webaccess_CommonBL_checkSumSecretKey, CHECKSUM_KEY)
STR(quasavo_merumobile_FareUpdateReceiver_checkSumCityF, "cityfare$")
STR(quasavo_merumobile_FareUpdateReceiver_checkSumAppConfig, "appconfig$")
STR(quasavo_merumobile_SS_checkTollAutomationKey, "tollauto$")
STR(quasavo_merumobile_SyncTollAmount_checkTollAutomationKey, "tollauto$")

STR(quasavo_merumobile_bl_CommonBL_aesSecretKey, AES_KEY)
STR(quasavo_merumobile_bl_CommonBL_initialVector, AES_IV)
STR(quasavo_merumobile_bl_CommonBL_stringk, JOB_ID_KEY)
STR(quasavo_merumobile_bl_CommonBL_checkSumSecretKey, CHECKSUM_KEY)
STR(quasavo_merumobile_bl_CommonBL_checkSumRating, "standin-rating-key")
STR(quasavo_merumobile_bl_CommonBL_stringFromJNI12, "standin-jni12-key")
STR(quasavo_merumobile_bl_CommonBL_stringPhnePe, "standin-phonepe-key")
STR(quasavo_merumobile_bl_CommonBL_checkSumLockStatus, "lockstatus$")
STR(quasavo_merumobile_bl_CommonBL_checkSumCanceldetls, "canceldetails$")
STR(quasavo_merumobile_bl_CommonBL_stringOffBidd, "offbid$")
STR(quasavo_merumobile_bl_CommonBL_stringDevRespDollar, "devresp$")
STR(quasavo_merumobile_bl_CommonBL_stringTSDollar, "ts$")
STR(quasavo_merumobile_bl_CommonBL_stringTEDollar, "te$")
STR(quasavo_merumobile_bl_CommonBL_disDollar, "dis$")
/* checksum strings "#,f1,...,fn,#", "dis$,f1,...,$" and "$,f1,...,$" (fn: a field of the caller) */
STR(quasavo_merumobile_bl_CommonBL_stringHashComma, "#,")
STR(quasavo_merumobile_bl_CommonBL_stringCommaHash, ",#")
STR(quasavo_merumobile_bl_CommonBL_stringComma, ",")
STR(quasavo_merumobile_bl_CommonBL_string5kComma, ",5000,")
STR(quasavo_merumobile_bl_CommonBL_string5k1Comma, ",5001")
STR(quasavo_merumobile_bl_CommonBL_stringCommaKComma, ",k")
STR(quasavo_merumobile_bl_CommonBL_stringCommaK1Comma, ",k1,")
STR(quasavo_merumobile_bl_CommonBL_stringCommaK2Comma, ",k2,")
STR(quasavo_merumobile_bl_CommonBL_string1zero1zero, ",1010,#")
STR(quasavo_merumobile_bl_CommonBL_disDollarComma, "dis$,")
STR(quasavo_merumobile_bl_CommonBL_disnumberComma, ",1,$")

STR(sylebex_dis_webaccess_CommonBL_checkSumSecretKey, CHECKSUM_KEY)
STR(sylebex_dis_webaccess_CommonBL_checkSumPaymentSecretKey, "payment$")
STR(sylebex_dis_webaccess_CommonBL_disDollar, "dis$")
STR(sylebex_dis_webaccess_CommonBL_cabtracksDolar, "cabtrack$")
STR(sylebex_dis_webaccess_CommonBL_disDollarComma, "dis$,")
STR(sylebex_dis_webaccess_CommonBL_disNumberdollarComma, ",1,$")
STR(sylebex_dis_webaccess_CommonBL_dis440dollar, ",440,$")
STR(sylebex_dis_webaccess_CommonBL_dollarComma, "$,")
STR(sylebex_dis_webaccess_CommonBL_dollar, "$")
STR(sylebex_dis_webaccess_CommonBL_twoComma, ",2,")
STR(sylebex_dis_webaccess_CommonBL_one0oneComma, ",101,")
STR(sylebex_dis_webaccess_CommonBL_fourCommaDollar, ",4,$")
STR(sylebex_dis_webaccess_CommonBL_twoOnezeroCommaDollar, ",210,$")
STR(sylebex_dis_views_RazorpayWebActivity_checkSumPaymentSecretKey, "payment$")

STR(sylebex_dis_views_PaymentActivity_razorpayApiKey, "rzp_test_StandInKey001")
STR(sylebex_dis_views_PaymentActivity_razorpaySecretkey, "StandInRazorpaySecret001")
STR(sylebex_dis_views_PaymentActivity_razorpayApiKeyProd, "rzp_test_StandInKey002")
STR(sylebex_dis_views_PaymentActivity_razorpaySecretKeyProd, "StandInRazorpaySecret002")
STR(sylebex_dis_views_PaymentActivity_UpiEncryptionKey, UPI_KEY)
STR(sylebex_dis_parser_InitUPITransactionParser_UpiEncryptionKey, UPI_KEY)

/* the one static native method: it receives the class, not an instance */
JNIEXPORT jstring JNICALL Java_com_sylebex_dis_utility_StringUtils_UpiEncryptionKey(JNIEnv *env, jclass cls)
{ return (*env)->NewStringUTF(env, UPI_KEY); }
