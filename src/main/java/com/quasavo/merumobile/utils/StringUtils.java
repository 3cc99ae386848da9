/*
 * Static helpers that turn text into numbers, booleans and JSON and back, check email, mobile and
 * alphanumeric input, and build request signatures and TLS trust. The number getters first try the
 * plain Java parse. Only on a NumberFormatException do they retry through formatHindiNo, passing
 * one of the private PARSE_ constants to choose the result type. If that retry also fails, the
 * getter keeps its zero default. buildSslSocketFactory asks allFiles for a certificate asset name,
 * then builds a socket factory whose trust comes from that single certificate.
 */
package com.quasavo.merumobile.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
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
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
    /**
     * Selector codes passed to formatHindiNo to choose the returned type; the values only need to
     * be distinct and to match the switch cases there.
     */
    private static final int PARSE_INTEGER_CONST = 1;
    private static final int PARSE_LONG_CONST = 3;
    private static final int PARSE_DOUBLE_CONST = 2;
    private static final int PARSE_FLOAT_CONST = 4;
    public static final int MY_FOREGROUND_SERVICE = 101;
    /**
     * Returns a fresh random (type 4) UUID string on each call, in the 36-character hyphenated
     * form.
     */
    public static String getUniqueUUID() {
        String vehicleMachineId = UUID.randomUUID().toString();
        return vehicleMachineId;
    }




    /**
     * Reads the whole stream as UTF-8 in chunks of up to 1024 chars and returns the text; a null
     * stream yields an empty string. Only the writer is closed here, so the caller still owns the
     * stream.
     */
    public static String convertStreamToString(java.io.InputStream is)
            throws java.io.IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"));
            int n;
            // read returns -1 only at end of stream, and n can be smaller than the buffer, so only
            // the first n chars are copied.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            String data = writer.toString();
            writer.close();
            return data;
        } else {
            return "";
        }
    }

    public static boolean isTimeAutomatic(Context c) {
        // True only when both automatic time and automatic time zone are set to 1; a missing
        // setting counts as 0, which means off.
        return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1 &&
                Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
    }
    public static boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_VALIDATOR = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_VALIDATOR);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * Splits each pair's name=value text on '=' and adds the first two pieces as a JSON string
     * property. If a name repeats, the later pair overwrites the earlier one in the JsonObject.
     */
    public static JsonObject convertinJson(List<BasicNameValuePair> params)
    {
        JsonObject object =new JsonObject();
        for(int i=0;i<params.size();i++){
            String[] val=params.get(i).toString().split("=");
            object.addProperty(val[0],val[1]);

        }

        return object;

    }


    /**
     * HMAC-SHA256 of checksumparam keyed with requestKey, both turned into bytes with the platform
     * default charset. The result is 64 lowercase hex chars (32 bytes, two digits each). Any
     * exception, including a null argument, returns null.
     */
    public static String calculateCheckSumForService(String checksumparam, String requestKey){
        byte[] bytes = null;
        try {
            LogUtils.error("checksumparam",checksumparam);
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec = new SecretKeySpec(requestKey.getBytes(), "HmacSHA256");
            mac.init(keySpec);
            //getting bytes
            bytes =  mac.doFinal(checksumparam.getBytes());
            String amsg = new String(bytes);

            //encoding them as hex
            String checkSum="";
            for(byte bb:bytes)
            {
                // %02x prints a signed byte in unsigned two-digit form, so byte -1 becomes "ff"
                // and byte 10 becomes "0a".
                checkSum+=String.format("%02x",bb);
            }
            //return hash value as a string
            return checkSum;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty text returns 0.
     */
    public static int getInt(String text) {
        int val = 0;
        try {
            if(text != null && !text.equalsIgnoreCase("")){

                // Pure digits parse directly. Text with a '.' is parsed as a double and rounded
                // half up, so "2.5" gives 3 and "-2.5" gives -2. Anything else, such as "-7",
                // falls through to Integer.parseInt.
                if (TextUtils.isDigitsOnly(text)) {
                    val = Integer.parseInt(text);
                }else if(text.contains(".")) {
                    double valdou = Double.parseDouble(text);
                    long roundLong = Math.round(valdou);
                    int roundedValue = (int)roundLong;
                    return roundedValue;
                } else {
                    val = Integer.parseInt(text);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only a parse failure triggers the locale fallback. For "99999999999" the fallback
            // yields a Long whose text still overflows Integer.parseInt, so it returns null and 0
            // is kept.
            if(ex instanceof NumberFormatException){
                Object result = formatHindiNo(text, PARSE_INTEGER_CONST);
                if(result != null)
                    val = (int) result;
            }
        }
        return val;
    }

    /**
     * Plain Long.parseLong for non-empty text, with the same fallback. If the fallback's number
     * prints with a fraction, Long.parseLong rejects it there and 0 is returned.
     */
    public static long getLong(String text) {
        long val = 0;
        try {
            if(text != null && !text.equalsIgnoreCase("")){

                val = Long.parseLong(text);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if(ex instanceof NumberFormatException){
                Object result = formatHindiNo(text, PARSE_LONG_CONST);
                if(result != null)
                    val = (long) result;
            }
        }
        return val;
    }

    public static double getDouble(String text) {
        double val = 0;
        try {
            // null, empty and "NA" in any letter case return 0.0 without any parsing.
            if(text != null && !text.equalsIgnoreCase("") && !text.equalsIgnoreCase("NA")){

                val = Double.parseDouble(text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if(ex instanceof NumberFormatException){
                Object result = formatHindiNo(text,PARSE_DOUBLE_CONST);
                if(result != null)
                    val = (double) result;
            }
        }
        return val;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case and does not throw.
     * Every other text, including null and empty, gives false.
     */
    public static boolean getBoolean(String text) {
        boolean val = false;
        try {
            if(text != null && !text.equalsIgnoreCase("")){

                val = Boolean.parseBoolean(text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return val;
    }

    public static float  getFloat(String text) {
        float val = 0.00f;
        try {
            // Empty text or a lone "." returns 0 at once.
            if(text != null && !text.equalsIgnoreCase("")&& !text.equalsIgnoreCase(".")){

                // Commas are stripped first, so "1,234.5" parses to 1234.5. The fallback below
                // still receives the original text, commas included.
                val = Float.parseFloat(text.replaceAll(",", ""));
            }else
                return 0.00f;
        } catch (Exception ex) {
            ex.printStackTrace();
            if(ex instanceof NumberFormatException){
                Object result = formatHindiNo(text, PARSE_FLOAT_CONST);
                if(result != null)
                    val = (float) result;
            }
        }
        return val;
    }

    /**
     * Builds an HMAC-SHA256 authorization value from keyId, the upper-cased method, the path, Unix
     * time in seconds, a random UUID nonce and a Base64 MD5 of the UTF-8 body. secretKey is
     * Base64-decoded to form the HMAC key. On the caught encoding, key or algorithm errors the
     * method returns an empty string.
     */
    public static String getAuthorizationHeader(String keyId, String secretKey,
                                                String requestMethod, String resourcePath, String requestBody) {

        String authHeader = "";
        try {

            final String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
            final String nonce = UUID.randomUUID().toString();

            // body hash
            String requestBodyAsBase64 = "";
            // A null or empty body contributes an empty hash segment instead of the MD5 of zero
            // bytes.
            if (requestBody != null && requestBody.length() > 0) {

                final byte[] requestBodyAsBytes = requestBody.getBytes("UTF-8");
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                final byte[] requestBodyHashedBytes = md5.digest(requestBodyAsBytes);
                requestBodyAsBase64 = android.util.Base64.encodeToString(requestBodyHashedBytes, android.util.Base64.NO_WRAP);
            }

            // The fields are concatenated with no separators in this fixed order, so the exact
            // order and the upper-casing decide the signed bytes.
            final String msgToSign = keyId + requestMethod.toUpperCase() + resourcePath + timestamp + nonce + requestBodyAsBase64;


            final byte[] secretKeyBytes = android.util.Base64.decode(secretKey, android.util.Base64.NO_WRAP);

            Mac hmacSha256 = null;

            hmacSha256 = Mac.getInstance("HmacSHA256");

            final SecretKeySpec secKey = new SecretKeySpec(secretKeyBytes, "HmacSHA256");
            hmacSha256.init(secKey);

            final byte[] hmacData = hmacSha256.doFinal(msgToSign.getBytes());

            final String signatureAsBase64 = android.util.Base64.encodeToString(hmacData, android.util.Base64.NO_WRAP);

            final String format = "%s:%s:%s:%s";
            // The output has the form keyId:signature:nonce:timestamp, so it carries the nonce and
            // time used in the message.
            String signature = String.format(format, keyId, signatureAsBase64, nonce, timestamp);
            // URL-encoding turns ':' into %3A, and the Base64 characters '+', '/' and '=' into
            // %2B, %2F and %3D.
            String encoded = URLEncoder.encode(signature, "UTF-8").toString();
            String apiPrefix = "amx ";
            authHeader = apiPrefix + encoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return authHeader;
    }

    // Fallback parse using the hi-IN number format
    public static Object formatHindiNo(String text, int paramType){
        // Parses with the hi-IN NumberFormat, then re-parses that Number's text as the type chosen
        // by paramType. An unknown paramType or any failure returns null, so the calling getter
        // keeps its default.
        Object result;
        String val = null;
        try {

            Locale HINDI = new Locale("hi","IN");
            NumberFormat indianFormat = NumberFormat.getInstance(HINDI);
            // NumberFormat.parse reads from the start of the text and returns a Long when the
            // value is whole and fits, otherwise a Double. A whole value therefore prints without
            // a fraction and suits the integer cases.
            Number number = indianFormat.parse(text);
            val = number.toString();


            switch (paramType) {
                case PARSE_INTEGER_CONST:
                    // A Double result prints as text like "2.5", which Integer.parseInt rejects;
                    // control goes to the catch and null is returned.
                    result = Integer.parseInt(val);
                    return result;
                case PARSE_LONG_CONST:
                    result = Long.parseLong(val);
                    return result;
                case PARSE_DOUBLE_CONST:
                    result = Double.parseDouble(val);
                    return  result;
                case PARSE_FLOAT_CONST:
                    result = Float.parseFloat(val);
                    return result;
                default:

                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Loads ssl_certificate/<name> as one X.509 certificate and stores it under alias "ca" in an
     * empty key store. It then returns the socket factory of a TLS context whose trust managers
     * come from that store. If allFiles finds nothing, the path ends in "null", open throws an
     * IOException, and null is returned.
     */
    public static SSLSocketFactory buildSslSocketFactory(Context context,String urlKey)
    {
        try {
            LogUtils.error("urlKey",urlKey);
            String certificate_file_Name = allFiles(context,urlKey);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = context.getAssets().open("ssl_certificate/"+certificate_file_Name);

            Certificate ca;
            try {
                ca = cf.generateCertificate(new BufferedInputStream(caInput));

            } finally {
                // The finally closes the asset stream even when certificate parsing throws.
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) initializes an empty store; setCertificateEntry throws a
            // KeyStoreException on a store that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context1 = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            context1.init(null, tmf.getTrustManagers(), null);
            return context1.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Lists the ssl_certificate asset folder and returns the entry whose name, after
     * replaceAll(".cer", ""), equals matcher ignoring case. With several matches the last one in
     * the list wins. With none, or when listing fails, null is returned.
     */
    public static String allFiles(Context context,String matcher){
        AssetManager assetManager = context.getAssets();

        String filename = null;
        try {
            String path ="ssl_certificate";

            String[] files =  assetManager.list(path);

            for (int i = 0; i < files.length; i++) {

                String se = "\n File :" + i + " Name => " + files[i];
                LogUtils.error("all_ssl_files", se);
                // compare the file name without its certificate extension
                if(files[i].replaceAll(".cer", "").equalsIgnoreCase(matcher)){
                    filename = files[i];
                    LogUtils.error("matched String",filename);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }


    public static boolean mobileNumberValidator(String mobileno) {
        Pattern pattern;
        Matcher matcher;
        // Exactly ten digits whose first is 1 to 9: "9876543210" passes, while "0123456789" and
        // "+919876543210" fail.
        final String MOBILE_VALIDATOR = "^[1-9][0-9]{9}$";
        pattern = Pattern.compile(MOBILE_VALIDATOR);
        matcher = pattern.matcher(mobileno);
        return matcher.matches();
    }
    public static boolean numberValidator(String password) {
        Pattern pattern;
        Matcher matcher;
        // Requires letters and digits only, with at least one of each: "abc123" passes, while
        // "123456", "abcdef" and "abc_12" fail.
        String PASSWRD_VALIDATOR = "^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]+)$";
        pattern = Pattern.compile(PASSWRD_VALIDATOR);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Same signing steps and header format as getAuthorizationHeader, but it also prints the body
     * and the intermediate values to standard output. It returns an empty string on the caught
     * errors.
     */
    public static String getAuthorizationHeader1(String keyId, String secretKey, String requestMethod, String resourcePath, String requestBody) {

        String authHeader = "";
        try {
            System.out.println(requestBody);

            final String timestamp = Long.toString(System.currentTimeMillis() / 1000L);
            System.out.println("Timestamp : " + timestamp);
            final String nonce = UUID.randomUUID().toString();
            System.out.println("Nonce : " + nonce);

            // body hash
            String requestBodyAsBase64 = "";
            if (requestBody != null && requestBody.length() > 0) {

                final byte[] requestBodyAsBytes = requestBody.getBytes("UTF-8");
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                final byte[] requestBodyHashedBytes = md5.digest(requestBodyAsBytes);
                requestBodyAsBase64 = android.util.Base64.encodeToString(requestBodyHashedBytes, android.util.Base64.NO_WRAP);
            }

            final String msgToSign = keyId + requestMethod.toUpperCase() + resourcePath + timestamp + nonce + requestBodyAsBase64;
            System.out.println("msgToSign : " + msgToSign);
            final byte[] secretKeyBytes = android.util.Base64.decode(secretKey, android.util.Base64.NO_WRAP);

            Mac hmacSha256 = null;

            hmacSha256 = Mac.getInstance("HmacSHA256");
            System.out.println("SecretKey : " + secretKeyBytes.toString());
            final SecretKeySpec secKey = new SecretKeySpec(secretKeyBytes, "HmacSHA256");
            hmacSha256.init(secKey);

            final byte[] hmacData = hmacSha256.doFinal(msgToSign.getBytes());

            final String signatureAsBase64 = android.util.Base64.encodeToString(hmacData, android.util.Base64.NO_WRAP);
            System.out.println("signatureAsBase64 : " + signatureAsBase64);
            final String format = "%s:%s:%s:%s";
            String signature = String.format(format, keyId, signatureAsBase64, nonce, timestamp);
            String encoded = URLEncoder.encode(signature, "UTF-8").toString();
            String apiPrefix = "amx ";
            authHeader = apiPrefix + encoded;
            System.out.println(authHeader);
            return authHeader;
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
     * Wraps each string as {"car_guid": value} inside a JSON array and returns its text; an empty
     * list gives "[]". stringToCarsJsonArray reads this shape back.
     */
    public static String arrayToJsonArray(ArrayList<String> stringArray) {
        JSONArray results = new JSONArray();
        try {
            for (String cars : stringArray) {
                JSONObject json = new JSONObject();
                json.put("car_guid", cars);
                results.put(json);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return results.toString();
    }

    /**
     * Same as arrayToJsonArray but under the key "driver_guid", the shape read back by
     * stringToDriverJsonArray.
     */
    public static String arrayToDriverJsonArray(ArrayList<String> stringArray) {
        JSONArray results = new JSONArray();
        try {
            for (String driver : stringArray) {
                JSONObject json = new JSONObject();
                json.put("driver_guid", driver);
                results.put(json);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return results.toString();
    }

    /**
     * Plain JSON array of the strings, in list order; stringArrayToArray reverses it.
     */
    public static String arrayToStringArray(ArrayList<String> stringArray) {
        JSONArray results = new JSONArray();
        try {
            for (String driver : stringArray) {
                results.put(driver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return results.toString();
    }


    /**
     * Parses JSON array text into a list of element strings. On any error the list keeps the
     * elements added before it, possibly none, so the result is never null.
     */
    public static ArrayList<String> stringArrayToArray(String jsonString) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        try {
            JSONArray results = new JSONArray(jsonString);
            for (int i = 0; i < results.length(); i++) {
                stringArrayList.add(results.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArrayList;
    }

    /**
     * Expects the shape written by arrayToDriverJsonArray. An element without "driver_guid", or
     * one that is not an object, stops the loop and leaves only the IDs read so far.
     */
    public static ArrayList<String> stringToDriverJsonArray(String jsonString) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        try {
            JSONArray results = new JSONArray(jsonString);
            for (int i = 0; i < results.length(); i++) {
                JSONObject jobj = results.getJSONObject(i);
                String driverID = jobj.getString("driver_guid");
                stringArrayList.add(driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArrayList;
    }
    /**
     * Mirror of stringToDriverJsonArray for "car_guid", the shape written by arrayToJsonArray.
     */
    public static ArrayList<String> stringToCarsJsonArray(String jsonString) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        try {
            JSONArray results = new JSONArray(jsonString);
            for (int i = 0; i < results.length(); i++) {
                JSONObject jobj = results.getJSONObject(i);
                String driverID = jobj.getString("car_guid");
                stringArrayList.add(driverID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArrayList;
    }
}
