/*
 * Helpers for lenient parsing, email checks, hashing and building signed request headers. The
 * parsers return 0 or false for null, empty or bad text instead of throwing. The three header
 * builders share one recipe: a Unix-seconds timestamp and a random UUID nonce join the key,
 * upper-cased method, URL and a body hash, the result is signed, and key, signature, nonce and
 * timestamp are joined with colons behind "amx ". Loading the class loads the native library that
 * UpiEncryptionKey needs.
 */
package com.sylebex.dis.utility;

import android.util.Base64;

import com.valdenix.merchanttoolkit.security.UPISecurity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * String utility for any String operations required
 */
public class StringUtils {

    public static String TAG = "StringUtils";

    static {

        // Runs once at class initialization, so the native method is bound before any builder
        // calls it; if the library cannot load, initialization fails and no method of this class
        // can be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks; a null stream gives an empty string.
     * The stream is not closed here, so the caller still owns it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            String result = writer.toString();
            writer.close();
            return result;
        } else {
            return "";
        }
    }

    public static String getUniqueUUID() {
        UUID uniqueKey = UUID.randomUUID();
        return uniqueKey.toString();
    }

    public static boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Returns the HMAC-SHA256 of data under key as 64 lowercase hex chars, using default-charset
     * bytes; any exception, such as a null argument, returns null.
     */
    public static String calculateCheckSumForService(String data, String key) {

        try {
            // Getting instance of HmacSHA256
            Mac mac = Mac.getInstance("HmacSHA256");

            // Initializing a new SecretKeySpec
            // passing the key and algorithm type.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "HmacSHA256");


            // Initializing Mac with secret key.
            mac.init(secretKeySpec);

            // Output will be stored in byte array
            byte[] rawHmac = mac.doFinal(data.getBytes());

            String result = new String(rawHmac);

            String mac1 = "";


            // Hex-encode the raw HMAC
            for (byte aByte : rawHmac) {
                // %02x prints the unsigned value of each byte as two digits, e.g. -1 becomes ff
                // and 10 becomes 0a.
                mac1 = mac1 + String.format("%02x", aByte);
            }

            return mac1;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 for null, empty or unparsable text, e.g. "12a" or "3000000000", which is beyond
     * int range.
     */
    public static int getInt(String intStr) {
        int value = 0;
        if (intStr != null && !intStr.equalsIgnoreCase("")) {
            try {
                value = Integer.parseInt(intStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Only "true" in any letter case gives true; all other text gives false.
     */
    public static boolean getBoolean(String booleanStr) {
        boolean value = false;
        if (booleanStr != null && !booleanStr.equalsIgnoreCase("")) {
            try {
                value = Boolean.parseBoolean(booleanStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Removes every comma before parsing, so "1,234.5" gives 1234.5; null, empty, a lone "." or
     * bad text give 0.
     */
    public static float getFloat(String floatStr) {
        float value = 0;


        if (floatStr != null && !floatStr.equalsIgnoreCase("") && !floatStr.equalsIgnoreCase(".")) {
            try {
                value = Float.parseFloat(floatStr.replaceAll(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Same rules as getFloat at double precision: "2,500" gives 2500.0.
     */
    public static double getDouble(String doubleStr) {
        double value = 0;
        if (doubleStr != null && !doubleStr.equalsIgnoreCase("") && !doubleStr.equalsIgnoreCase(".")) {
            try {
                value = Double.parseDouble(doubleStr.replaceAll(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns Authorization header from given data
     *
     * @param apiKey     Login ID configured for application
     * @param secretKey  Access key from server
     * @param httpMethod Http Method(POST,PUT,GET etc)
     * @param url        Complete Url of server for sending request
     * @param bodyString Request body string
     *
     */

    public static String getAuthorizationHeader(String apiKey, String secretKey, String
            httpMethod, String url, String bodyString) {

        try {


            String endpoint = url;

            // Whole seconds since the epoch; the long division already truncates, so no rounding
            // is needed.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String nonce = UUID.randomUUID().toString();
            String bodyHash = "";


            // A null or empty body leaves bodyHash empty, so the message ends at the nonce;
            // otherwise it is the 24-char Base64 of the MD5 of the UTF-8 body.
            if (bodyString != null && bodyString.length() > 0) {
                byte[] bodyBytes = bodyString.getBytes("UTF-8");
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bodyMD5 = md.digest(bodyBytes);
                bodyHash = Base64.encodeToString(bodyMD5, Base64.NO_WRAP);
            }

            // Fields are joined without separators, so any change in their order changes the
            // signature; a null httpMethod throws here, and none of the catches below handle it.
            String msgToSign = apiKey + httpMethod.toUpperCase() + endpoint + timestamp + nonce + bodyHash;


            LogUtils.error(TAG, "msgToSign : " + msgToSign);
            // The secret must be Base64; its decoded bytes are the HMAC key.
            byte[] decodedKey = Base64.decode(secretKey, Base64.NO_WRAP);
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            LogUtils.error(TAG, "SecretKey : " + decodedKey.toString());
            sha256_HMAC.init(new SecretKeySpec(decodedKey, "HmacSHA256"));
            String signatureAsBase64 = Base64.encodeToString(sha256_HMAC.doFinal(msgToSign.getBytes()), Base64.NO_WRAP);

            LogUtils.error(TAG, "signatureAsBase64 : " + signatureAsBase64);
            String signHeader = ":" + signatureAsBase64;
            String nonceHeader = ":" + nonce;
            String timeStampHeader = ":" + timestamp;

            // Gives "amx <apiKey>:<signature>:<nonce>:<timestamp>"; an encoding, key or algorithm
            // failure returns an empty string instead.
            String authorizationHeader = "amx " + apiKey + signHeader + nonceHeader + timeStampHeader;


            LogUtils.error(TAG, "authorizationHeader : " + authorizationHeader);

            return authorizationHeader;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the same signature as getAuthorizationHeader, but URL-encodes everything after the
     * prefix, so colons become %3A and Base64's +, / and = become %2B, %2F and %3D.
     */
    public static String getAuthorizationHeader1(String apiKey, String secretKey, String
            httpMethod, String url, String bodyString) {

        try {


            String endpoint = url;

            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String nonce = UUID.randomUUID().toString();
            String bodyHash = "";


            if (bodyString != null && bodyString.length() > 0) {
                byte[] bodyBytes = bodyString.getBytes("UTF-8");
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] bodyMD5 = md.digest(bodyBytes);
                bodyHash = Base64.encodeToString(bodyMD5, Base64.NO_WRAP);
            }

            String msgToSign = apiKey + httpMethod.toUpperCase() + endpoint + timestamp + nonce + bodyHash;

            byte[] decodedKey = Base64.decode(secretKey, Base64.NO_WRAP);
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            sha256_HMAC.init(new SecretKeySpec(decodedKey, "HmacSHA256"));
            String signatureAsBase64 = Base64.encodeToString(sha256_HMAC.doFinal(msgToSign.getBytes()), Base64.NO_WRAP);

            String signHeader = ":" + signatureAsBase64;
            String nonceHeader = ":" + nonce;
            String timeStampHeader = ":" + timestamp;

            String authorizationHeader = apiKey + signHeader + nonceHeader + timeStampHeader;

            return "amx " + URLEncoder.encode(authorizationHeader, "UTF-8").toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Signs with UPISecurity.encrypt under the native key; the catch-all Exception clause makes
     * any failure, including a null body, return an empty string.
     */
    public static String getAuthorizationHeaderUPISecretKey(String apiKey, String secretKey, String
            httpMethod, String url, String bodyString) {

        try {


            String endpoint = url;

            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String nonce = UUID.randomUUID().toString();
            String bodyHash = "";


            bodyHash = StringUtils.getMD5(bodyString);

            // Unlike the other builders, the hash comes first and is 32 hex chars rather than
            // Base64.
            String msgToSign = bodyHash + apiKey + httpMethod.toUpperCase() + endpoint + timestamp + nonce;
            UPISecurity upiSecurity = new UPISecurity();
            String signatureAsBase64 = upiSecurity.encrypt(msgToSign, UpiEncryptionKey());

            String mSignatureAsBase64 = upiSecurity.encrypt(msgToSign, UpiEncryptionKey());

            String signHeader = ":" + signatureAsBase64;
            String nonceHeader = ":" + nonce;
            String timeStampHeader = ":" + timestamp;

            String authorizationHeader = apiKey + signHeader + nonceHeader + timeStampHeader;

            return "amx " + URLEncoder.encode(authorizationHeader, "UTF-8").toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns the MD5 of the default-charset bytes as 32 lowercase hex chars; a null body throws
     * NullPointerException to the caller.
     */
    private static String getMD5(String bodyString) {
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bodyString.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking maps the signed byte to 0..255, so no ffffff prefix appears; a value
                // such as 10 comes back as "a" and is padded to "0a".
                String hexStr = Integer.toHexString(0XFF & b);
                while (hexStr.length() < 2) {
                    // 0 pad to length 2
                    hexStr = "0" + hexStr;
                }
                sb.append(hexStr);
            }


            return sb.toString();


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Supplies the key used by getAuthorizationHeaderUPISecretKey; its body lives in the native
     * library loaded above.
     */
    public native static String UpiEncryptionKey();
}
