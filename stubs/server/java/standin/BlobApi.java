// Stand-in for the dispatch company's servers, which can't be had (stubs/server; see StandIn).
package standin;

import static standin.StandIn.obj;
import static standin.StandIn.reply;
import static standin.StandIn.route;
import static standin.StandIn.table;

import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Azure Blob storage account of the app's uploads (azure-blob.example, the
 * BlobEndpoint of native-lib's connection string): the part of the Blob REST API that the
 * azure-storage-android calls use. Containers are created (HEAD tells whether one exists, PUT
 * creates it or answers 409 ContainerAlreadyExists, PUT ?comp=acl sets its public access); block
 * blobs are put whole or as blocks and a block list. Blobs are kept in memory by container and
 * name; https://standin.example/blobs?container= lists them with their sizes (and the text of
 * small ones), and /blobs/fail?container= makes puts into a container answer 403 until the reset (the library does not retry it).
 */
public final class BlobApi {
    static final String HOST = "azure-blob.example";
    private static final AtomicLong ETAG = new AtomicLong(0x8DC0000000L);
    private static final Pattern BLOCK = Pattern.compile("<(?:Latest|Committed|Uncommitted)>([^<]*)</");

    private BlobApi() {
    }

    static void register() {
        route(HOST, "/*", BlobApi::serve);
        route(StandIn.CONTROL, "/blobs", r -> list(r.p("container")));
        route(StandIn.CONTROL, "/blobs/fail", r -> {
            table("blobFail").put(r.p("container"), Boolean.TRUE);
            return obj("failing", r.p("container"));
        });
    }

    /** container name -> public access ("" private, "blob", "container"); first those of data "blobContainers". */
    static Map<String, String> containers() {
        Map<String, String> c = table("containers");
        if (c.isEmpty())
            StandIn.data().getAsJsonObject("blobContainers").entrySet().forEach(e -> c.putIfAbsent(e.getKey(), e.getValue().getAsString()));
        return c;
    }

    /** "container/blob" -> content. */
    static Map<String, byte[]> blobs() {
        return table("blobs");
    }

    private static Object serve(StandIn.Req r) {
        String[] parts = r.path.substring(1).split("/", 2);
        String container = parts[0], blob = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
        if (!r.header("authorization").startsWith("SharedKey standinstore:"))
            return error(403, "AuthenticationFailed", "Server failed to authenticate the request.");
        if (blob.isEmpty() && r.p("restype").equals("container")) {
            boolean exists = containers().containsKey(container);
            if (r.method.equals("HEAD") || r.method.equals("GET"))
                return exists ? ok(200).header("x-ms-blob-public-access", containers().get(container))
                        : headers(reply(404, "")).header("x-ms-error-code", "ContainerNotFound");
            if (!r.method.equals("PUT")) return error(405, "UnsupportedHttpVerb", r.method);
            if (r.p("comp").equals("acl")) {
                if (!exists) return error(404, "ContainerNotFound", "The specified container does not exist.");
                containers().put(container, r.header("x-ms-blob-public-access"));
                return ok(200);
            }
            if (exists) return error(409, "ContainerAlreadyExists", "The specified container already exists.");
            containers().put(container, r.header("x-ms-blob-public-access"));
            return ok(201);
        }
        if (!r.method.equals("PUT") || blob.isEmpty()) return error(400, "UnsupportedOperation", r.method + " " + r.path);
        if (!containers().containsKey(container)) return error(404, "ContainerNotFound", "The specified container does not exist.");
        if (table("blobFail").containsKey(container)) return error(403, "AuthorizationFailure", "This request is not authorized to perform this operation.");
        String key = container + "/" + blob;
        Map<String, byte[]> uncommitted = table("blocks:" + key);
        if (r.p("comp").equals("block")) {
            uncommitted.put(r.p("blockid"), r.bytes);
            return ok(201);
        }
        if (r.p("comp").equals("blocklist")) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            Matcher m = BLOCK.matcher(r.body);
            while (m.find()) {
                byte[] b = uncommitted.get(m.group(1));
                if (b == null) return error(400, "InvalidBlockList", "The specified block list is invalid.");
                all.writeBytes(b);
            }
            uncommitted.clear();
            blobs().put(key, all.toByteArray());
            return ok(201);
        }
        if (!r.header("x-ms-blob-type").equals("BlockBlob")) return error(400, "InvalidHeaderValue", "x-ms-blob-type");
        blobs().put(key, r.bytes);
        return ok(201);
    }

    private static JsonArray list(String container) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, byte[]> e : new TreeMap<>(blobs()).entrySet()) {
            String[] cb = e.getKey().split("/", 2);
            if (!container.isEmpty() && !cb[0].equals(container)) continue;
            byte[] b = e.getValue();
            boolean text = b.length < 4096 && new String(b, StandardCharsets.UTF_8).chars().allMatch(c -> c >= 9 && c != 0xFFFD);
            out.add(obj("container", cb[0], "name", cb[1], "size", b.length,
                    "url", "https://" + HOST + "/" + e.getKey(), "text", text ? new String(b, StandardCharsets.UTF_8) : null));
        }
        return out;
    }

    /** Whether a blob URL that the app reports (https://azure-blob.example/container/name) is stored. */
    static boolean stored(String url) {
        String prefix = "https://" + HOST + "/";
        return url.startsWith(prefix) && blobs().containsKey(URLDecoder.decode(url.substring(prefix.length()), StandardCharsets.UTF_8));
    }

    private static StandIn.Reply ok(int status) {
        return headers(reply(status, ""))
                .header("ETag", "\"0x" + Long.toHexString(ETAG.incrementAndGet()).toUpperCase() + "\"")
                .header("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
    }

    private static StandIn.Reply error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "\nRequestId:" + UUID.randomUUID() + "</Message></Error>";
        return headers(reply(status, xml)).header("x-ms-error-code", code).header("Content-Type", "application/xml");
    }

    private static StandIn.Reply headers(StandIn.Reply r) {
        return r.header("x-ms-request-id", UUID.randomUUID().toString()).header("x-ms-version", "2017-04-17");
    }
}
