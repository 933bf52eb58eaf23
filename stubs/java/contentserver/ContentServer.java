/*
 * Stand-in for the app's content servers, which cannot be reached here: the content, media and
 * search APIs (api.content.example, api.media.example, media.example, api.search.example), the VOD
 * dispatch/CDN host (data.video.global.cdn.example) and the image and stream hosts its data names
 * (img.media.example, live.media.example). It takes proxy-style requests and answers by host and
 * path, computing every answer from the catalogue file (stubs/contentserver/catalogue.json).
 */
package contentserver;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    private static final String CONTENT = "api.content.example", MEDIA_API = "api.media.example",
            MEDIA = "media.example", SEARCH = "api.search.example", CDN = "data.video.global.cdn.example",
            IMG = "img.media.example", LIVE = "live.media.example";
    private static final String JSON_TYPE = "application/json; charset=utf-8", M3U8 = "application/vnd.apple.mpegurl";
    private static final ZoneOffset CN = ZoneOffset.ofHours(8);
    private static final int EPG_DAYS_BACK = 3, SEGMENTS = 5, LIVE_SEGMENT = 10;

    private static ContentServer current;

    private final NanoHTTPD http;
    private final JSONObject data;
    private final byte[] png, ts = new byte[188 * 8];
    private final Map<Integer, JSONObject> albums = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> channels = new LinkedHashMap<>();
    private final Map<String, JSONObject> channelOf = new LinkedHashMap<>(), typeOf = new LinkedHashMap<>();
    private final Map<String, String> initialsOf = new LinkedHashMap<>();

    /** Starts in-process on the port (0 = any free one) as a daemon; returns the bound port. */
    public static synchronized int start(int port) {
        if (current == null) {
            try {
                current = new ContentServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return current.http.getListeningPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop();
            current = null;
        }
    }

    /** Starts on a free port and makes it the JVM's HTTP proxy; 127.0.0.1 stays direct. */
    public static int startAsProxy() {
        int port = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("content server on port " + start(Integer.parseInt(args[0])));
        Thread.currentThread().join();
    }

    private ContentServer(int port) throws IOException {
        File file = new File(System.getProperty("contentserver.data", "stubs/contentserver/catalogue.json")).getAbsoluteFile();
        data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        png = Files.readAllBytes(new File(file.getParentFile(), "placeholder.png").toPath());
        // MPEG-TS null packets: a valid transport stream with no programme in it
        Arrays.fill(ts, (byte) 0xFF);
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 3] = 0x10;
        }
        for (Object o : data.getJSONArray("albums")) {
            albums.put(((JSONObject) o).getIntValue("albumId"), (JSONObject) o);
        }
        // Channels are built from each type's compact [name, initials] list
        for (Object o : data.getJSONArray("liveTypes")) {
            JSONObject type = (JSONObject) o;
            JSONArray list = type.getJSONArray("channels");
            List<JSONObject> beans = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String code = type.getString("code") + (i + 1);
                JSONObject c = obj("tvId", type.getIntValue("id") * 100 + i + 1, "tvName", list.getJSONArray(i).getString(0),
                        "tvlogo", "http://" + IMG + "/logo/" + code + ".png",
                        "liveurl", "http://" + LIVE + "/live/" + code + "/index.m3u8", "isPay", type.getIntValue("isPay"),
                        "seq", i + 1, "epgCode", code, "viewbackUrl", "http://" + LIVE + "/lb/" + code + "/",
                        "channelTypeName", type.getString("typeName"));
                beans.add(c);
                channelOf.put(code, c);
                typeOf.put(code, type);
                initialsOf.put(code, list.getJSONArray(i).getString(1));
            }
            channels.put(type.getIntValue("id"), beans);
        }
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return answer(session);
            }
        };
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** One request: host without port, decoded path, query parameters, and the last path match. */
    private static final class Req {
        final String host, path;
        final Map<String, List<String>> params;
        Matcher m;

        Req(String host, String path, Map<String, List<String>> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        /** True when the host is want (null = any host) and the whole path matches regex. */
        boolean at(String want, String regex) {
            m = Pattern.compile(regex).matcher(path);
            return (want == null || want.equals(host)) && m.matches();
        }

        String group(int i) {
            return m.group(i);
        }

        long number(int i) {
            return Long.parseLong(m.group(i));
        }

        String param(String key, String def) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? def : v.get(0);
        }
    }

    private Response answer(IHTTPSession s) {
        // A proxy request names the absolute URL; a direct one names the host in its header
        String uri = s.getUri(), host = s.getHeaders().get("host");
        if (uri.startsWith("http://")) {
            int i = uri.indexOf('/', 7);
            host = uri.substring(7, i < 0 ? uri.length() : i);
            uri = i < 0 ? "/" : uri.substring(i);
        }
        Response r = route(new Req(host == null ? "" : host.replaceFirst(":\\d+$", ""), uri, s.getParameters()));
        return r != null ? r : newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }

    private Response route(Req q) {
        String roku = "/api/open/roku/", vip = "/api/open/vip/";
        if (q.at(CONTENT, roku + "FirstClassRokuList/1\\.0\\.json")) {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                int id = c.getIntValue("firstclassId");
                list.add(obj("firstclassId", id, "firstclassName", c.getString("firstclassName"),
                        "allowAssociated", c.getIntValue("allowAssociated"), "count", albumsOf(id).size()));
            }
            return json(obj("data", obj("result", list)));
        }
        if (q.at(CONTENT, roku + "AlbumRokuList/(\\d+-|-\\d+)-(\\d+)-(\\d+)-1\\.0\\.json")) {
            // The category id stands in the first slot or the second, the other slot is empty
            List<JSONObject> list = albumsOf(Integer.parseInt(q.group(1).replace("-", "")));
            return json(pageContent(albumBeans(page(list, q.number(2), q.number(3)))));
        }
        if (q.at(CONTENT, roku + "AlbumSeasrchRecommend/1\\.0\\.json")) {
            List<JSONObject> list = new ArrayList<>();
            for (Object id : data.getJSONArray("searchRecommend")) {
                list.add(albums.get(id));
            }
            return json(pageContent(albumBeans(list)));
        }
        if (q.at(MEDIA_API, roku + "AlbumRokuDetail/(\\d+)-1\\.0\\.json")) {
            JSONObject a = albums.get((int) q.number(1));
            if (a == null) {
                return null;
            }
            JSONObject bean = albumBean(a);
            if (a.getIntValue("episodeTotal") <= 1) {
                bean.put("vodBeanList", List.of(episode(a, 1)));
            }
            return json(obj("data", obj("result", bean)));
        }
        if (q.at(MEDIA_API, roku + "RokuAlbumVideoList/(\\d+)-(\\d+)-(\\d+)-1\\.0\\.json")) {
            JSONObject a = albums.get((int) q.number(1));
            if (a == null) {
                return null;
            }
            List<JSONObject> list = new ArrayList<>();
            for (int i = 1; i <= Math.max(1, a.getIntValue("episodeTotal")); i++) {
                list.add(episode(a, i));
            }
            return json(pageContent(page(list, q.number(3), q.number(2))));
        }
        if (q.at(MEDIA_API, roku + "getRokuRecommends/(\\d+)-(\\d+)-1\\.0\\.json")) {
            // The n albums that follow the given one in its category
            JSONObject a = albums.get((int) q.number(1));
            if (a == null) {
                return null;
            }
            List<JSONObject> same = albumsOf(a.getIntValue("classifyRoku"));
            List<JSONObject> list = new ArrayList<>();
            for (int k = 1; k < same.size() && list.size() < q.number(2); k++) {
                list.add(same.get((same.indexOf(a) + k) % same.size()));
            }
            return json(obj("data", obj("result", albumBeans(list))));
        }
        if (q.at(MEDIA, roku + "LiveChannelTypeRokuList/1\\.0\\.json")) {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("liveTypes")) {
                JSONObject t = (JSONObject) o;
                list.add(obj("id", t.getIntValue("id"), "typeName", t.getString("typeName"),
                        "count", channels.get(t.getIntValue("id")).size()));
            }
            return json(obj("data", obj("result", list)));
        }
        if (q.at(MEDIA, roku + "LiveTvRokuList/(\\d+)-(\\d+)-(\\d+)-1\\.0\\.json")) {
            List<JSONObject> list = channels.getOrDefault((int) q.number(1), List.of());
            return json(pageContent(page(list, q.number(2), q.number(3))));
        }
        if (q.at(MEDIA, vip + "live/getTypeTvList-.*-(\\d+)-(\\d+)\\.json")) {
            return json(obj("result", typeTvList(q.number(1), q.number(2))));
        }
        if (q.at(MEDIA, vip + "live/getTvEpg-(.*)\\.json")) {
            JSONArray result = new JSONArray();
            JSONObject type = typeOf.get(q.group(1));
            if (type != null) {
                JSONArray dates = new JSONArray();
                for (LocalDate d : epgDays()) {
                    JSONArray tv = new JSONArray();
                    for (Prog p : programmes(type, d)) {
                        tv.add(obj("title", p.title, "starttime", p.start, "endtime", p.end,
                                "epg_date", d.toString(), "showtime", p.time));
                    }
                    dates.add(obj("date", d.toString(), "tvEpg", tv));
                }
                result.add(obj("epgCode", q.group(1), "dateListEpg", dates));
            }
            return json(obj("result", result));
        }
        if (q.at(MEDIA, vip + "hotwords/getHotWordsList/(\\d+)-1\\.0\\.json")) {
            JSONArray list = new JSONArray();
            for (JSONObject w : hotWords((int) q.number(1))) {
                list.add(obj("seq", w.getIntValue("seq"), "wordId", w.getIntValue("wordId"), "wordName", w.getString("wordName")));
            }
            list.sort((a, b) -> ((JSONObject) a).getIntValue("seq") - ((JSONObject) b).getIntValue("seq"));
            return json(obj("data", obj("result", list)));
        }
        if (q.at(MEDIA, vip + "hotwords/getHotWordsContentByPremiere/(\\d+)-(\\d+)-(\\d+)-1\\.0\\.json")) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject w : hotWords(-1)) {
                int wordId = w.getIntValue("wordId");
                JSONArray ids = wordId == q.number(1) ? w.getJSONArray("albums") : new JSONArray();
                for (int i = 0; i < ids.size(); i++) {
                    JSONObject a = albums.get(ids.getInteger(i));
                    list.add(obj("wordContentId", wordId * 100 + i + 1, "wordId", wordId,
                            "albumId", String.valueOf(a.getIntValue("albumId")), "contentName", a.getString("albumName"),
                            "contentPic", picUrl(a), "contentType", 1, "isEffective", 1,
                            "isVip", a.getIntValue("isFree"), "seq", i + 1));
                }
            }
            return json(pageContent(page(list, q.number(3), q.number(2))));
        }
        if (q.at(SEARCH, "/search-api/open/s/getRokuList\\.json")) {
            String kw = q.param("kw", "").trim().toUpperCase(Locale.ROOT);
            int start = Integer.parseInt(q.param("start", "0")), limit = Integer.parseInt(q.param("limit", "50"));
            List<JSONObject> found = new ArrayList<>(), live = new ArrayList<>();
            for (JSONObject a : albums.values()) {
                if (matches(kw, a.getString("initials"), a.getString("albumName"))) {
                    found.add(a);
                }
            }
            for (Map.Entry<String, JSONObject> c : channelOf.entrySet()) {
                if (matches(kw, initialsOf.get(c.getKey()), c.getValue().getString("tvName"))) {
                    live.add(c.getValue());
                }
            }
            return json(obj("result", obj("albumroku", obj("result", albumBeans(slice(found, start, limit))),
                    "liveroku", obj("result", slice(live, start, limit)))));
        }
        if (q.at(CDN, "/dispatch/(\\d+)/(\\d+)")) {
            return episodeExists(q) ? json(obj("u", "http://" + CDN + "/vod/" + q.group(1) + "/" + q.group(2) + "/index.m3u8")) : null;
        }
        if (q.at(CDN, "/vod/(\\d+)/(\\d+)/index\\.m3u8")) {
            if (!episodeExists(q)) {
                return null;
            }
            double seconds = albums.get((int) q.number(1)).getIntValue("duration");
            return playlist("http://" + CDN + "/vod/" + q.group(1) + "/" + q.group(2) + "/", 0, SEGMENTS, seconds / SEGMENTS, true);
        }
        if (q.at(LIVE, "/live/(\\w+)/index\\.m3u8")) {
            long now = System.currentTimeMillis() / 1000 / LIVE_SEGMENT;
            return typeOf.containsKey(q.group(1)) ? playlist("http://" + LIVE + "/live/" + q.group(1) + "/", now - 2, 3, LIVE_SEGMENT, false) : null;
        }
        if (q.at(LIVE, "/lb/(\\w+)/(\\d{12})\\.m3u8")) {
            // Look-back exists only for a programme that starts at that minute in the channel's EPG
            JSONObject type = typeOf.get(q.group(1));
            for (LocalDate d : type != null ? epgDays() : new ArrayList<LocalDate>()) {
                for (Prog p : programmes(type, d)) {
                    if ((d.format(DateTimeFormatter.BASIC_ISO_DATE) + p.time.replace(":", "")).equals(q.group(2))) {
                        String base = "http://" + LIVE + "/lb/" + q.group(1) + "/" + q.group(2) + "/";
                        return playlist(base, 0, SEGMENTS, (p.end - p.start) / (double) SEGMENTS, true);
                    }
                }
            }
            return null;
        }
        if (q.at(null, ".*\\.ts")) {
            return newFixedLengthResponse(Response.Status.OK, "video/mp2t", new ByteArrayInputStream(ts), ts.length);
        }
        if (q.at(null, "(?i).*\\.(png|jpg|jpeg)")) {
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
        }
        return null;
    }

    private List<JSONObject> albumsOf(int categoryId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : albums.values()) {
            if (a.getIntValue("classifyRoku") == categoryId) {
                list.add(a);
            }
        }
        return list;
    }

    /** The hot words of a category, or of all categories for -1. */
    private List<JSONObject> hotWords(int categoryId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("categories")) {
            JSONObject c = (JSONObject) o;
            if ((categoryId == -1 || c.getIntValue("firstclassId") == categoryId) && c.containsKey("hotWords")) {
                list.addAll(c.getJSONArray("hotWords").toJavaList(JSONObject.class));
            }
        }
        return list;
    }

    private static String picUrl(JSONObject a) {
        return "http://" + IMG + "/album/" + a.getIntValue("albumId") + ".jpg";
    }

    /** An AlbumBean: the album's data without the search initials, plus the derived fields. */
    private static JSONObject albumBean(JSONObject a) {
        JSONObject bean = new JSONObject(true);
        bean.putAll(a);
        bean.remove("initials");
        bean.put("picUrl", picUrl(a));
        bean.put("contentType", 1);
        bean.put("episodeUpdated", a.getIntValue("episodeTotal"));
        bean.put("actors", a.getString("mainActors"));
        return bean;
    }

    private static List<JSONObject> albumBeans(List<JSONObject> list) {
        List<JSONObject> beans = new ArrayList<>();
        for (JSONObject a : list) {
            beans.add(albumBean(a));
        }
        return beans;
    }

    /** Episode seq (1-based) as an AlbumVideoBean; its m3u8Url is the dispatch URL. */
    private JSONObject episode(JSONObject a, int seq) {
        String name = a.getString("albumName");
        return obj("albumId", a.getIntValue("albumId"), "albumName", name,
                "name", a.getIntValue("episodeTotal") > 1 ? String.format(data.getString("episodeName"), name, seq) : name,
                "seq", seq, "picUrl", picUrl(a), "m3u8Url", "http://" + MEDIA_API + "/dispatch/" + a.getIntValue("albumId") + "/" + seq,
                "duration", String.valueOf(a.getIntValue("duration")), "episodeTotal", a.getIntValue("episodeTotal"));
    }

    /** Groups 1 and 2 of the match name an album and one of its episodes. */
    private boolean episodeExists(Req q) {
        JSONObject a = albums.get((int) q.number(1));
        return a != null && q.number(2) >= 1 && q.number(2) <= Math.max(1, a.getIntValue("episodeTotal"));
    }

    private static boolean matches(String kw, String initials, String name) {
        return !kw.isEmpty() && (initials.contains(kw) || name.toUpperCase(Locale.ROOT).contains(kw));
    }

    /** Page of the list; a size of 0 or beyond the list means all of it. */
    private static <T> List<T> page(List<T> list, long size, long page) {
        if (size <= 0 || size > list.size()) {
            size = Math.max(list.size(), 1);
        }
        return slice(list, (Math.max(page, 1) - 1) * size, size);
    }

    private static <T> List<T> slice(List<T> list, long from, long count) {
        return from >= list.size() ? new ArrayList<>() : list.subList((int) from, (int) Math.min(list.size(), from + count));
    }

    private static final class Prog {
        long start, end;
        String time, title;
    }

    /** The type's day schedule on day d (GMT+8); each programme runs until the next one starts. */
    private static List<Prog> programmes(JSONObject type, LocalDate d) {
        JSONArray epg = type.getJSONArray("epg");
        List<Prog> list = new ArrayList<>();
        for (int i = 0; i < epg.size(); i++) {
            Prog p = new Prog();
            p.time = epg.getJSONArray(i).getString(0);
            p.title = epg.getJSONArray(i).getString(1);
            p.start = d.atTime(LocalTime.parse(p.time)).toEpochSecond(CN);
            p.end = (i + 1 < epg.size() ? d : d.plusDays(1))
                    .atTime(LocalTime.parse(epg.getJSONArray((i + 1) % epg.size()).getString(0))).toEpochSecond(CN);
            list.add(p);
        }
        return list;
    }

    /** The EPG's days: a few back from today (GMT+8) to tomorrow. */
    private static List<LocalDate> epgDays() {
        LocalDate today = LocalDate.now(CN);
        List<LocalDate> days = new ArrayList<>();
        for (int k = -EPG_DAYS_BACK; k <= 1; k++) {
            days.add(today.plusDays(k));
        }
        return days;
    }

    /** TvTypeEpgBeans of every type with the EPG of the GMT+8 days (at most 7) from begin to end (epoch seconds). */
    private JSONArray typeTvList(long begin, long end) {
        long now = System.currentTimeMillis() / 1000;
        List<LocalDate> days = new ArrayList<>();
        LocalDate last = Instant.ofEpochSecond(end - 1).atOffset(CN).toLocalDate();
        for (LocalDate d = Instant.ofEpochSecond(begin).atOffset(CN).toLocalDate();
             end > begin && days.size() < 7 && !d.isAfter(last); d = d.plusDays(1)) {
            days.add(d);
        }
        JSONArray types = new JSONArray();
        int epgId = 0;
        for (Object o : data.getJSONArray("liveTypes")) {
            JSONObject type = (JSONObject) o;
            JSONArray list = new JSONArray();
            for (JSONObject c : channels.get(type.getIntValue("id"))) {
                JSONArray dates = new JSONArray();
                for (LocalDate d : days) {
                    JSONArray epg = new JSONArray();
                    for (Prog p : programmes(type, d)) {
                        epg.add(obj("epgId", ++epgId, "tvId", c.getIntValue("tvId"), "epgDate", d.toString(), "showTime", p.time,
                                "startTime", p.start, "endTime", p.end, "duration", p.end - p.start,
                                "playback", p.end < now ? 1 : 0, "title", p.title, "seq", epg.size() + 1));
                    }
                    dates.add(obj("date", d.toString(), "epgList", epg));
                }
                JSONObject bean = new JSONObject(true);
                bean.putAll(c);
                bean.put("dateList", dates);
                list.add(bean);
            }
            types.add(obj("typeName", type.getString("typeName"), "typeSeq", types.size() + 1,
                    "typeId", type.getIntValue("id"), "channelList", list));
        }
        return types;
    }

    /** A media playlist of n segments named by sequence number under base; live ones have no ENDLIST. */
    private static Response playlist(String base, long firstSeq, int n, double seconds, boolean ended) {
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((long) Math.ceil(seconds)).append("\n#EXT-X-MEDIA-SEQUENCE:").append(firstSeq).append('\n');
        for (long i = firstSeq; i < firstSeq + n; i++) {
            b.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%s%d.ts\n", seconds, base, i));
        }
        return newFixedLengthResponse(Response.Status.OK, M3U8, b.append(ended ? "#EXT-X-ENDLIST\n" : "").toString());
    }

    private static JSONObject pageContent(List<?> list) {
        return obj("data", obj("result", obj("pageContent", list)));
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static Response json(Object o) {
        return newFixedLengthResponse(Response.Status.OK, JSON_TYPE,
                JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
    }
}
