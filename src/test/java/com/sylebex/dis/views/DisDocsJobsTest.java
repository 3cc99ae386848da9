package com.sylebex.dis.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quasavo.merumobile.AppTest;
import com.sylebex.dis.R;
import com.sylebex.dis.adapter.HomePageGridAdapter;
import com.sylebex.dis.dataobjects.GridItemDO;
import com.sylebex.dis.fragments.CarDocumentsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The DIS screens of documents, quality, service requests, demand and supply, cancelled trips and
 * navigation, opened from the DIS home (HomepageActivity) after the DIS login has stored the
 * LoginCredentials, against the stand-in (DisDocsApi).
 */
public class DisDocsJobsTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void documentUploadFromTheHub() throws Exception {
        Activity docs = open(hub("9876500002"), R.string.label_documentation);
        CarDocumentsFragment car = tab(docs, "Car");
        row(car, "Permit").performClick();
        car.getView().findViewById(R.id.btn_upload_new_document).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(docs).getNextStartedActivityForResult();
        Activity upload = Robolectric.buildActivity(DocumentUploadActivity.class, ask.intent).setup().get();
        upload.findViewById(R.id.select_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        upload.findViewById(R.id.upload_photo).performClick();

        JSONObject sent = new JSONObject(requests("dis.example", "/PostDISDocuments").getJSONObject(0).getString("body"));
        assertEquals("Car MH01AB1234 Permit", sent.getString("entity") + " " + sent.getString("owner") + " " + sent.getString("documentname"));
        await(upload::isFinishing);
        shadowOf(docs).receiveResult(ask.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        car = tab(docs, "Car");
        assertEquals(docs.getString(R.string.label_upload_status), ((TextView) row(car, "Permit").findViewById(R.id.hintExpirePending)).getText().toString());
    }

    /** The row of the document shown under that name. */
    private static View row(Fragment tab, String name) {
        RecyclerView rows = tab.getView().findViewById(R.id.car_documents_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.document_name)).getText().toString().equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** A small JPEG, as a camera or gallery leaves it. */
    private File photo() throws Exception {
        File f = new File(app.getCacheDir(), "picked.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Logs in at the DIS OTP service and stores LoginCredentials as the DIS auth exchange does; the hub once its profile is in. */
    private HomepageActivity hub(String mobile) throws Exception {
        http("https://dis.example:7443/PostDISGenerateOTP", "{\"MobileNo\":\"" + mobile + "\"}");
        String otp = new JSONObject(http("https://standin.example/sms?to=" + mobile, null)).getString("otp");
        JSONObject login = new JSONObject(http("https://dis.example:7443/PostDISVerfiyOTP", "{\"MobileNo\":\"" + mobile + "\",\"OTP\":\"" + otp + "\"}"));
        app.getSharedPreferences("LoginCredentials", 0).edit().putString("AuthToken", login.getString("auth"))
                .putString("loginPersonId", login.getString("personid")).putString("role", login.getString("role"))
                .putString("loginPersonName", login.getString("name")).putString("loginPersonMobileNo", mobile).commit();
        app.getSharedPreferences("SplashService", 0).edit().putString("carnum", "MH01AB1234").commit();
        HomepageActivity hub = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        requests("dis.example", "/PostDISGetDocumentCount");
        return hub;
    }

    /** Taps the hub's grid item of that label and starts the screen it opens. */
    private Activity open(HomepageActivity hub, int label) {
        GridView grid = hub.findViewById(R.id.gvDashboard);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((GridItemDO) grid.getAdapter().getItem(i)).label.equals(hub.getString(label))) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertNotNull(next);
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects the documents tab of that entity once the documents are in; its fragment once its rows are laid out. */
    private static CarDocumentsFragment tab(Activity docs, String entity) {
        TabLayout tabs = docs.findViewById(R.id.documentation_tab_layout);
        await(() -> tabs.getTabCount() > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (entity.equals(tabs.getTabAt(i).getTag())) tabs.getTabAt(i).select();
        }
        for (Fragment f : ((FragmentActivity) docs).getSupportFragmentManager().getFragments()) {
            CarDocumentsFragment c = (CarDocumentsFragment) f;
            if (c.isAdded() && !c.isRemoving() && c.mDocumentationReportData.get(0).entity.equals(entity)) {
                RecyclerView rows = c.getView().findViewById(R.id.car_documents_recycler_view);
                await(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    return rows.getChildCount() > 0;
                });
                return c;
            }
        }
        throw new AssertionError("no tab " + entity);
    }

    /** The requests the stand-in has received for host and path, once there is one. */
    private static JSONArray requests(String host, String path) throws Exception {
        String url = "https://standin.example/requests?host=" + host + "&path=" + path;
        await(() -> {
            try {
                return new JSONArray(http(url, null)).length() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return new JSONArray(http(url, null));
    }

    /** GET, or POST of a JSON body. */
    private static String http(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
