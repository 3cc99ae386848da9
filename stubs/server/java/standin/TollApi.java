// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.StandIn.data;
import static standin.StandIn.obj;
import static standin.StandIn.reply;
import static standin.StandIn.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the toll services, from data-toll.json: the plaza list of a city changed since the
 * app's SyncDate (TollAutomation V1 Data), the Bangalore/Hyderabad junction master with its
 * entry/exit fares and the Delhi state-pair fares (V1 BangaloreData), and the post of a job's toll
 * records, which takes only records of tolls it knows.
 */
public final class TollApi {

    private TollApi() {
    }

    static void register() {
        route(LoginApi.MM, "/TollAutomation/V1/Data/", r -> {
            JsonArray tolls = new JsonArray();
            for (JsonElement e : of("tolls", "CityId", r.p("CityId")))
                if (LoginApi.s(e.getAsJsonObject(), "Modified").compareTo(r.p("SyncDate")) > 0) tolls.add(e);
            return answer(r, "Data", tolls);
        });
        route(LoginApi.MM, "/TollAutomation/V1/BangaloreData/", r -> answer(r, "Master", of("blrHydTolls", "CityID", r.p("CityId")),
                "Mapping", of("blrHydMappings", "CityID", r.p("CityId")), "TollDetailsList", of("delhiTolls", "CityID", r.p("CityId"))));
        route("mobileapp.cabservice.example", "/CdsTollAutomation/Toll/Post", TollApi::post);
    }

    /** The entries of data array `name` whose `key` is cityId. */
    private static JsonArray of(String name, String key, String cityId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray(name))
            if (LoginApi.s(e.getAsJsonObject(), key).equals(cityId)) out.add(e);
        return out;
    }

    private static JsonObject answer(StandIn.Req r, Object... lists) {
        JsonObject o = obj("status", "Success", "Message", "Toll data of city " + r.p("CityId"),
                "LastSyncTime", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME), "isEnable", "0");
        for (JsonElement e : data().getAsJsonArray("tollCities"))
            if (LoginApi.s(e.getAsJsonObject(), "CityId").equals(r.p("CityId"))) o.addProperty("isEnable", LoginApi.s(e.getAsJsonObject(), "isEnable"));
        for (int i = 0; i < lists.length; i += 2) o.add((String) lists[i], (JsonArray) lists[i + 1]);
        return o;
    }

    /** 200 when every record names a known toll (plaza, junction, entry/exit pair or Delhi state pair), else 400. */
    private static Object post(StandIn.Req r) {
        Set<String> known = new HashSet<>();
        String[][] ids = {{"tolls", "TollMasterID"}, {"blrHydTolls", "TollID"}, {"blrHydMappings", "MappingId"}, {"delhiTolls", "ID"}};
        for (String[] id : ids)
            for (JsonElement e : data().getAsJsonArray(id[0])) known.add(LoginApi.s(e.getAsJsonObject(), id[1]));
        JsonArray records = LocationApi.array(r.body);
        if (records == null || records.size() == 0)
            return reply(400, obj("Status", "Failure", "Message", "No toll records", "StatusCode", 400));
        for (JsonElement e : records)
            if (!e.isJsonObject() || !known.contains(LoginApi.s(e.getAsJsonObject(), "TollID")))
                return reply(400, obj("Status", "Failure", "Message", "Unknown toll in " + e, "StatusCode", 400));
        return obj("Status", "Success", "Message", records.size() + " toll record(s) saved", "StatusCode", 200);
    }
}
