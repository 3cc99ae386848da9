/*
 * Drives a logged-in driver through the cab choice and the self-QC checklist, answering yes on
 * every row, then checks that the submit posts the chosen cab's update and opens the home. A
 * second splash start the same day must then lead straight to the home.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelfQCActivityTest extends AppTest {

    @Test
    public void answeredChecklistGoesHomeOnceADay() throws Exception {
        setUpDevice();
        login("9876543210", true);
        next();
        Activity cabs = next();
        await(() -> cabs.findViewById(R.id.item_cab_selection_item_view) != null);
        cabs.findViewById(R.id.item_cab_selection_item_view).performClick();
        cabs.findViewById(R.id.cab_selection_bt_submit_btn).performClick();
        Activity qc = next();
        RecyclerView checklist = qc.findViewById(R.id.recycler_view);
        // The adapter is set only once the checklist has loaded; until then getAdapter() is null
        // and the loop bound would throw.
        await(() -> checklist.getAdapter() != null);
        for (int i = 0; i < checklist.getAdapter().getItemCount(); i++) {
            final int row = i;
            // RecyclerView binds only rows near the visible window, so each row is scrolled to and
            // awaited before its yes button is clicked; an off-screen row has no view holder.
            checklist.scrollToPosition(row);
            await(() -> checklist.findViewHolderForAdapterPosition(row) != null);
            checklist.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.radio_btn_yes).performClick();
        }
        qc.findViewById(R.id.self_qc_bt_submit_btn).performClick();
        assertEquals(BaseActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The recorded request keeps its JSON as a string in a body field, so it is parsed twice:
        // once for the record, once for that body.
        JsonObject sent = JsonParser.parseString(requests("app-api.example", "selfqc/update").get(0).getAsJsonObject().get("body").getAsString())
                .getAsJsonObject();
        assertEquals("MH01AB1234", sent.get("cab_no").getAsString());
        assertEquals(10, sent.getAsJsonArray("data").size());
        // Started again the same day, the app goes through the lock check straight to the home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(BaseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
