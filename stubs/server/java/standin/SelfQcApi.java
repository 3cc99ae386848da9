// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.LoginApi.s;
import static standin.StandIn.data;
import static standin.StandIn.find;
import static standin.StandIn.obj;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the drivers' self-check service (app-api.example/api/driver/selfqc/): the checklist
 * of data-selfqc.json for a known cab, and the answers, accepted when every item of it is answered
 * Yes or No, or none (the self-check by photos). Replies carry their outcome in "code", as
 * ResponseHandler and PostQCParser read it.
 */
public final class SelfQcApi {

    private SelfQcApi() {
    }

    static void register() {
        route("app-api.example", "/api/driver/selfqc/get", r -> find("cars", "carno", r.p("cabno")) == null
                ? obj("code", 404, "status", "failure", "message", "Unknown cab.", "data", new JsonArray())
                : obj("code", 200, "status", "success", "message", "Success", "data", data().getAsJsonArray("selfqc")));
        route("app-api.example", "/api/driver/selfqc/update", SelfQcApi::update);
    }

    private static Object update(StandIn.Req r) {
        if (find("cars", "carno", r.p("cab_no")) == null) return obj("code", 404, "status", "failure", "message", "Unknown cab.");
        JsonObject answers = new JsonObject();
        for (JsonElement e : JsonParser.parseString(r.p("data").isEmpty() ? "[]" : r.p("data")).getAsJsonArray()) {
            String value = s(e.getAsJsonObject(), "value");
            if (value.equals("Yes") || value.equals("No")) answers.addProperty(s(e.getAsJsonObject(), "id"), value);
        }
        for (JsonElement item : data().getAsJsonArray("selfqc"))
            if (answers.size() > 0 && !answers.has(s(item.getAsJsonObject(), "id")))
                return obj("code", 400, "status", "failure", "message", "Please answer every question of the self QC.");
        table("selfqc").put(r.p("cab_no"), answers.toString());
        return obj("code", 200, "status", "success", "message", "Self QC submitted.");
    }
}
