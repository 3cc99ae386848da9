/*
 * Sends one blocking HTTP request per call with the Apache HttpClient API and returns the response
 * body as a string. GET appends URL-encoded parameters to the query, while POST sends them as a
 * form body through a separately built client that registers only https on port 443 with a
 * browser-compatible hostname verifier. I/O failures are printed and give a null result; each
 * success also copies the body into a static field shared by all instances.
 */
package com.quasavo.merumobile.webaccess;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {
    /**
     * This field is static and never cleared; it holds the body of the last successful call from
     * any instance, or null if none has succeeded. Concurrent calls also share it.
     */
    static String response = null;

    /**
     * Only these two values select a request; any other value leaves httpResponse null when the
     * body is read.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    public String makeServiceCall(String url, int method) {
        return this.makeServiceCall(url, method, null);
    }

    /**
     * Making service call
     *
     * @url - url to make request
     * @method - http request method
     * @params - http request params
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // Stays null unless the request completes and its body is read, so any caught failure
        // returns null.
        String body = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;

            if (method == POST) {
                // The POST client registers only the https scheme on port 443, with this verifier
                // on its socket factory; the plain client built next supplies only default
                // parameters.
                X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

                HttpClient client = new DefaultHttpClient();

                SchemeRegistry registry = new SchemeRegistry();
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                socketFactory.setHostnameVerifier(hostnameVerifier);
                registry.register(new Scheme("https", socketFactory, 443));
                SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
                DefaultHttpClient httpClient1 = new DefaultHttpClient(mgr, client.getParams());

                // also sets the hostname verifier as the default for HttpsURLConnection
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

                HttpPost httpPost = new HttpPost(url);
                // adding post params
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params));

                }
                httpResponse = httpClient1.execute(httpPost);

            } else if (method == GET) {
                // appending params to url
                if (params != null) {
                    String paramString = URLEncodedUtils
                            .format(params, "utf-8");
                    // Example: params a=1 and b=x y encode as "a=1&b=x+y", so the URL gains
                    // "?a=1&b=x+y".
                    url += "?" + paramString;

                }
                HttpGet httpGet = new HttpGet(url);

                httpResponse = httpClient.execute(httpGet);

            }

            // The body is read whatever the HTTP status, so an error page comes back just like a
            // normal reply.
            body = EntityUtils.toString(httpResponse.getEntity());
            response = body;


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return body;

    }

}
