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

import java.util.Map;

/**
 * Stand-in for the Learning Academy (app-api.example/api/noticeboard/training, data-academy.json):
 * a driver's pending and completed courses, a course's languages, the file of the language chosen,
 * and the start and end events of a video, which move the course on (started: RESUME; ended:
 * completed). Answers carry "code" as the app's parsers read it.
 */
public final class AcademyApi {
    private static final String HOST = "app-api.example", BASE = "/api/noticeboard/training";

    private AcademyApi() {
    }

    static void register() {
        route(HOST, BASE + "/getall", AcademyApi::all);
        route(HOST, BASE + "/language", AcademyApi::languages);
        route(HOST, BASE + "/language/post", AcademyApi::choose);
        route(HOST, BASE + "/event_update/", AcademyApi::event);
    }

    private static JsonObject status(int code, String message) {
        return obj("code", code, "status", code == 200 ? "success" : "failure", "message", message);
    }

    /** The progress of a mobile number in a course: null, or language_id, languagename, state (started, ended) and at. */
    private static JsonObject progress(String mobile, JsonObject course) {
        Map<String, JsonObject> events = table("training");
        JsonObject p = events.get(mobile + ":" + s(course, "posts_id"));
        if (p != null) return p;
        for (JsonElement e : data().getAsJsonArray("trainingDone")) {
            JsonObject d = e.getAsJsonObject();
            if (s(d, "mobile").equals(mobile) && s(d, "posts_id").equals(s(course, "posts_id")))
                return obj("language_id", s(d, "language_id"), "state", "ended", "at", s(d, "at"));
        }
        return null;
    }

    private static JsonObject language(JsonObject course, String id) {
        for (JsonElement e : course.getAsJsonArray("languages"))
            if (s(e.getAsJsonObject(), "language_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static Object all(StandIn.Req r) {
        JsonObject person = find("persons", "mobile", r.p("mobile_number"));
        if (person == null || !s(person, "personid").equals(r.p("user_id"))) return status(401, "You are an unauthorised user.");
        JsonArray pending = new JsonArray(), completed = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject(), p = progress(r.p("mobile_number"), c);
            JsonObject item = obj("posts_id", s(c, "posts_id"), "post_title", s(c, "post_title"), "post_description", s(c, "post_description"),
                    "content_type", s(c, "content_type"), "file_path", s(c, "file_path"), "post_at", s(c, "post_at"), "expires_in", s(c, "expires_in"),
                    "language_id", p == null ? "" : s(p, "language_id"), "last_languageid", p == null ? "" : s(p, "language_id"),
                    "last_languagename", p == null ? "" : s(language(c, s(p, "language_id")), "languagename"));
            if (p != null && s(p, "state").equals("ended")) {
                item.addProperty("user_view_status", "completed");
                item.addProperty("post_at", s(p, "at"));
                completed.add(item);
            } else {
                item.addProperty("user_view_status", p == null ? "new" : "started");
                item.addProperty("cta_text", p == null ? "START" : "RESUME");
                item.addProperty("status_text", p == null ? "Not started" : "In progress");
                pending.add(item);
            }
        }
        JsonObject o = status(200, "Success");
        o.add("data", obj("pending", pending, "completed", completed));
        return o;
    }

    private static Object languages(StandIn.Req r) {
        JsonObject c = find("courses", "posts_id", r.p("posts_id"));
        if (c == null || find("persons", "mobile", r.p("mobile_number")) == null) return status(404, "No such course.");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("languages")) {
            JsonObject l = e.getAsJsonObject();
            list.add(obj("language_id", s(l, "language_id"), "languagename", s(l, "languagename"), "localname", s(l, "localname")));
        }
        JsonObject o = status(200, "Success");
        o.add("data", list);
        return o;
    }

    /** The file of the chosen language; the course is started over in it. */
    private static Object choose(StandIn.Req r) {
        JsonObject c = find("courses", "posts_id", r.p("posts_id"));
        JsonObject l = c == null ? null : language(c, r.p("language_id"));
        if (l == null || find("persons", "mobile", r.p("mobile_number")) == null) return status(404, "Video not found.");
        JsonArray list = new JsonArray();
        list.add(obj("posts_id", s(c, "posts_id"), "post_title", s(c, "post_title"), "content_type", s(c, "content_type"),
                "file_path", s(l, "file_path"), "post_at", s(c, "post_at"), "language_id", s(l, "language_id")));
        JsonObject o = status(200, "Success");
        o.add("data", list);
        return o;
    }

    private static Object event(StandIn.Req r) {
        JsonObject c = find("courses", "posts_id", r.p("posts_id"));
        String state = r.p("event_type");
        if (c == null || language(c, r.p("language_id")) == null || find("persons", "mobile", r.p("mobile_number")) == null
                || !(state.equals("started") || state.equals("ended")))
            return status(400, "Invalid event.");
        table("training").put(r.p("mobile_number") + ":" + s(c, "posts_id"), obj("language_id", r.p("language_id"), "state", state, "at", r.p("event_time")));
        return status(200, "Event updated.");
    }
}
