/*
 * Stand-in of the app's backend: the read-only catalogue (cities, filter lists, buildings, news,
 * banners, banks, settings) loaded from backend/data.json, and the reply shapes built from it.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalog {
    final JsonObject data;
    final JsonObject defaults;
    final List<Building> buildings = new ArrayList<>();

    /** One building with the numbers the filters use, computed from its house types. */
    static final class Building {
        final JsonObject json;
        final String id, cityId, name;
        final int price;
        int areaMin = Integer.MAX_VALUE, areaMax, totalMin = Integer.MAX_VALUE, totalMax;
        final Set<String> typeIds = new LinkedHashSet<>();

        Building(JsonObject json) {
            this.json = json;
            id = json.get("id").getAsString();
            cityId = json.get("cityId").getAsString();
            name = json.get("name").getAsString();
            price = json.get("price").getAsInt();
            for (JsonElement e : json.getAsJsonArray("houseTypes")) {
                JsonArray h = e.getAsJsonArray();
                int area = h.get(3).getAsInt();
                typeIds.add(h.get(1).getAsString());
                areaMin = Math.min(areaMin, area);
                areaMax = Math.max(areaMax, area);
                totalMin = Math.min(totalMin, total(area));
                totalMax = Math.max(totalMax, total(area));
            }
        }

        int total(int area) {
            return Math.round(price * (float) area / 10000f);
        }
    }

    Catalog() {
        InputStream in = Catalog.class.getResourceAsStream("/backend/data.json");
        if (in == null) throw new IllegalStateException("backend/data.json not on the class path");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        defaults = data.getAsJsonObject("buildingDefaults");
        for (JsonElement e : data.getAsJsonArray("buildings")) buildings.add(new Building(e.getAsJsonObject()));
    }

    // ---- small helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String img(String base, String name) {
        return name.startsWith("http") ? name : base + "images/" + name + ".png";
    }

    String prop(Building b, String key) {
        return b.json.has(key) ? s(b.json, key) : s(defaults, key);
    }

    Building building(String id) {
        for (Building b : buildings) if (b.id.equals(id)) return b;
        return null;
    }

    /** Name of an [id, name, ...] row in one of the id/name tables. */
    String name(String table, String id) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonArray a = e.getAsJsonArray();
            if (a.get(0).getAsString().equals(id)) return a.get(1).getAsString();
        }
        return "";
    }

    /** Names of a comma list of ids, joined with 、. */
    String names(String table, String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String n = name(table, id.trim());
            if (!n.isEmpty()) sb.append(sb.length() > 0 ? "、" : "").append(n);
        }
        return sb.toString();
    }

    List<Map<String, Object>> idNames(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonArray a = e.getAsJsonArray();
            out.add(m("id", a.get(0).getAsString(), "name", a.get(1).getAsString()));
        }
        return out;
    }

    String cityName(String id) {
        for (JsonElement e : data.getAsJsonArray("cities"))
            if (s(e.getAsJsonObject(), "id").equals(id)) return s(e.getAsJsonObject(), "name");
        return "";
    }

    JsonArray districts(String cityId) {
        JsonObject all = data.getAsJsonObject("districts");
        return all.has(cityId) ? all.getAsJsonArray(cityId) : new JsonArray();
    }

    String districtName(String cityId, String districtId) {
        for (JsonElement e : districts(cityId))
            if (s(e.getAsJsonObject(), "id").equals(districtId)) return s(e.getAsJsonObject(), "name");
        return "";
    }

    String districtStreet(Building b) {
        for (JsonElement e : districts(b.cityId)) {
            JsonObject dist = e.getAsJsonObject();
            if (!s(dist, "id").equals(s(b.json, "districtId"))) continue;
            for (JsonElement st : dist.getAsJsonArray("streets"))
                if (st.getAsJsonArray().get(0).getAsString().equals(s(b.json, "streetId")))
                    return s(dist, "name") + " " + st.getAsJsonArray().get(1).getAsString();
            return s(dist, "name");
        }
        return "";
    }

    // ---- filter lists ----

    Map<String, Object> openCities() {
        Map<String, List<Map<String, Object>>> byInitial = new java.util.TreeMap<>();
        List<Map<String, Object>> hot = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> city = m("id", s(c, "id"), "name", s(c, "name"));
            List<Map<String, Object>> list = byInitial.get(s(c, "initial"));
            if (list == null) byInitial.put(s(c, "initial"), list = new ArrayList<>());
            list.add(city);
            if (c.has("hot") && c.get("hot").getAsBoolean()) hot.add(city);
        }
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byInitial.entrySet())
            open.add(m("initial", e.getKey(), "city", e.getValue()));
        return m("openCity", open, "hotCity", hot);
    }

    List<Map<String, Object>> districtStreets(String cityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : districts(cityId)) {
            JsonObject dist = e.getAsJsonObject();
            List<Map<String, Object>> streets = new ArrayList<>();
            for (JsonElement st : dist.getAsJsonArray("streets"))
                streets.add(m("id", st.getAsJsonArray().get(0).getAsString(), "name", st.getAsJsonArray().get(1).getAsString()));
            out.add(m("id", s(dist, "id"), "name", s(dist, "name"), "urbanstreet", streets));
        }
        return out;
    }

    List<Map<String, Object>> ranges(JsonArray rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonArray a = e.getAsJsonArray();
            out.add(m("id", a.get(0).getAsString(), "name", a.get(1).getAsString(),
                    "startInterval", a.get(2).getAsString(), "closeInterval", a.get(3).getAsString()));
        }
        return out;
    }

    List<Map<String, Object>> priceRanges(String cityId, String type) {
        JsonObject all = data.getAsJsonObject("priceRanges");
        JsonObject city = all.has(cityId) ? all.getAsJsonObject(cityId) : all.getAsJsonObject("default");
        return ranges(city.has(type) ? city.getAsJsonArray(type) : new JsonArray());
    }

    // ---- buildings ----

    String commission(Building b) {
        JsonArray c = b.json.getAsJsonArray("commissionList");
        if (c.size() == 0) return "";
        String first = c.get(0).getAsJsonArray().get(1).getAsString();
        return c.size() == 1 ? first : first + "-" + c.get(c.size() - 1).getAsJsonArray().get(1).getAsString();
    }

    Map<String, Object> listItem(Building b, String base) {
        return m("id", b.id, "firstImg", img(base, "b" + b.id + "_1"), "name", b.name,
                "districtStreet", districtStreet(b),
                "houseTypeCoveredArea", b.areaMin == b.areaMax ? b.areaMin + "㎡" : b.areaMin + "-" + b.areaMax + "㎡",
                "averagePrice", b.price + "元/㎡", "saleStateName", name("saleStates", s(b.json, "saleStateId")),
                "estateTypeName", name("propertyTypes", s(b.json, "propertyTypeId")), "commission", commission(b));
    }

    /** [lo, hi) from "start,end"; an empty or bad part is open. */
    static double[] range(String s) {
        String[] p = s.split(",", -1);
        return new double[]{num(p[0], 0), p.length > 1 ? num(p[1], Double.MAX_VALUE) : Double.MAX_VALUE};
    }

    static double num(String s, double dflt) {
        try {
            return s.trim().isEmpty() ? dflt : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean anyOf(String commaList, Set<String> have) {
        for (String id : commaList.split(",")) if (have.contains(id.trim())) return true;
        return false;
    }

    static boolean given(Map<String, String> fields, String key) {
        return fields.containsKey(key) && !fields.get(key).isEmpty();
    }

    /** RealEstateList: every filter of MainFragment2 and SearchBuildActivity, then the sort. */
    List<Building> search(Map<String, String> fields) {
        List<Building> out = new ArrayList<>();
        for (Building b : buildings) {
            if (given(fields, "cityId") && !b.cityId.equals(fields.get("cityId"))) continue;
            if (given(fields, "key") && !b.name.contains(fields.get("key").trim())) continue;
            if (given(fields, "districtId") && !fields.get("districtId").equals(s(b.json, "districtId"))) continue;
            if (given(fields, "streetId") && !fields.get("streetId").equals(s(b.json, "streetId"))) continue;
            if (given(fields, "unitPriceInterval")) {
                double[] r = range(fields.get("unitPriceInterval"));
                if (b.price < r[0] || b.price >= r[1]) continue;
            }
            if (given(fields, "totalPriceInterval")) {
                double[] r = range(fields.get("totalPriceInterval"));
                if (b.totalMax < r[0] || b.totalMin >= r[1]) continue;
            }
            if (given(fields, "coveredAreaInterval")) {
                double[] r = range(fields.get("coveredAreaInterval"));
                if (b.areaMax < r[0] || b.areaMin >= r[1]) continue;
            }
            if (given(fields, "houseTypeId") && !anyOf(fields.get("houseTypeId"), b.typeIds)) continue;
            if (given(fields, "propertyTypeId") && !anyOf(fields.get("propertyTypeId"), Collections.singleton(s(b.json, "propertyTypeId")))) continue;
            if (given(fields, "saleStateId") && !anyOf(fields.get("saleStateId"), Collections.singleton(s(b.json, "saleStateId")))) continue;
            out.add(b);
        }
        String sort = fields.containsKey("sort") ? fields.get("sort") : "0";
        Comparator<Building> byPrice = new Comparator<Building>() {
            public int compare(Building a, Building b) { return Integer.compare(a.price, b.price); }
        };
        Comparator<Building> byOpening = new Comparator<Building>() {
            public int compare(Building a, Building b) { return s(a.json, "openingDate").compareTo(s(b.json, "openingDate")); }
        };
        if ("1".equals(sort)) Collections.sort(out, byPrice);
        else if ("2".equals(sort)) Collections.sort(out, Collections.reverseOrder(byPrice));
        else if ("3".equals(sort)) Collections.sort(out, Collections.reverseOrder(byOpening));
        else if ("4".equals(sort)) Collections.sort(out, byOpening);
        return out;
    }

    List<JsonObject> buildingNews(String realEstateId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("buildingNews"))
            if (s(e.getAsJsonObject(), "realEstateId").equals(realEstateId)) out.add(e.getAsJsonObject());
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return s(b, "date").compareTo(s(a, "date")); }
        });
        return out;
    }

    static List<String> imgs(String base, String prefix, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) out.add(img(base, prefix + "_" + i));
        return out;
    }

    /** News rows (news list and building news): id, title, date, imgList, url. */
    Map<String, Object> newsItem(JsonObject n, String base) {
        int count = n.get("imgs").getAsInt();
        return m("id", s(n, "id"), "title", s(n, "title"), "date", s(n, "date"),
                "imgList", imgs(base, "news" + s(n, "id"), count),
                "firstImg", count > 0 ? img(base, "news" + s(n, "id") + "_1") : "",
                "url", base + "informationDetail.html?id=" + s(n, "id"));
    }

    JsonObject newsById(String id) {
        for (String table : new String[]{"news", "buildingNews"})
            for (JsonElement e : data.getAsJsonArray(table))
                if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Album groups: renderings, photos, show flats, and one group per house type. */
    List<Map<String, Object>> album(Building b, String base) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[][] groups = {{"效果图", "3"}, {"实景图", "2"}, {"样板间", "2"}};
        for (int g = 0; g < groups.length; g++) {
            int n = Integer.parseInt(groups[g][1]);
            List<String> list = g == 0 ? imgs(base, "b" + b.id, n) : imgs(base, "b" + b.id + "g" + g, n);
            out.add(m("typeName", groups[g][0], "imgCount", String.valueOf(n),
                    "imgs", Collections.singletonList(m("name", groups[g][0], "imgList", list))));
        }
        List<Map<String, Object>> types = new ArrayList<>();
        int count = 0;
        for (JsonElement e : b.json.getAsJsonArray("houseTypes")) {
            JsonArray h = e.getAsJsonArray();
            types.add(m("name", h.get(2).getAsString(), "imgList", imgs(base, "ht" + h.get(0).getAsString(), 2)));
            count += 2;
        }
        out.add(m("typeName", "户型图", "imgCount", String.valueOf(count), "imgs", types));
        return out;
    }

    int albumCount(Building b) {
        return 7 + 2 * b.json.getAsJsonArray("houseTypes").size();
    }

    String phone(Building b) {
        return b.json.has("contactPhone") ? s(b.json, "contactPhone") : "400-800-" + (1000 + Integer.parseInt(b.id));
    }

    Map<String, Object> detail(final Building b, String base, boolean follow, boolean subscribed) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (JsonElement e : b.json.getAsJsonArray("houseTypes")) {
            JsonArray h = e.getAsJsonArray();
            String id = h.get(0).getAsString();
            types.add(m("id", id, "name", h.get(2).getAsString(), "coveredArea", h.get(3).getAsString(),
                    "sellPrice", "约" + b.total(h.get(3).getAsInt()) + "万/套", "firstImg", img(base, "ht" + id + "_1"),
                    "imgList", imgs(base, "ht" + id, 2)));
        }
        List<JsonObject> news = buildingNews(b.id);
        List<Map<String, Object>> newsList = new ArrayList<>();
        for (JsonObject n : news.subList(0, Math.min(3, news.size()))) newsList.add(newsItem(n, base));
        List<Building> others = new ArrayList<>();
        for (Building o : buildings) if (o != b && o.cityId.equals(b.cityId)) others.add(o);
        Collections.sort(others, new Comparator<Building>() {
            public int compare(Building x, Building y) { return Integer.compare(Math.abs(x.price - b.price), Math.abs(y.price - b.price)); }
        });
        List<Map<String, Object>> rec = new ArrayList<>();
        for (Building o : others.subList(0, Math.min(4, others.size()))) rec.add(listItem(o, base));
        List<Map<String, Object>> commissions = new ArrayList<>();
        for (JsonElement e : b.json.getAsJsonArray("commissionList"))
            commissions.add(m("interval", e.getAsJsonArray().get(0).getAsString(), "commission", e.getAsJsonArray().get(1).getAsString()));
        Map<String, Object> item = listItem(b, base);
        return m("id", b.id, "name", b.name, "firstImg", item.get("firstImg"), "imgCount", String.valueOf(albumCount(b)),
                "saleStateName", item.get("saleStateName"), "estateTypeName", item.get("estateTypeName"),
                "averagePrice", item.get("averagePrice"), "realEstateAddress", s(b.json, "address"),
                "realEstateLongitude", s(b.json, "lng"), "realEstateLatitude", s(b.json, "lat"),
                "allReportCount", prop(b, "reports"), "reportedCount", prop(b, "reports"),
                "allVisitCount", prop(b, "visits"), "allReachDealCount", prop(b, "deals"),
                "newscount", String.valueOf(news.size()), "contactPhone", phone(b),
                "isFollow", follow ? "1" : "0", "isSubscription", subscribed ? "1" : "0",
                "houseTypeCount", String.valueOf(types.size()), "houseTypeList", types, "newsList", newsList,
                "recRealEstate", rec, "commissionList", commissions);
    }

    Map<String, Object> moreInfo(Building b) {
        StringBuilder houseType = new StringBuilder();
        for (JsonElement e : b.json.getAsJsonArray("houseTypes"))
            houseType.append(houseType.length() > 0 ? "、" : "").append(e.getAsJsonArray().get(2).getAsString());
        String type = name("propertyTypes", s(b.json, "propertyTypeId"));
        return m("contactPhone", phone(b),
                "basic", m("name", b.name, "characteristic", prop(b, "characteristic"), "averagePrice", b.price + "元/㎡",
                        "sellPrice", b.totalMin + "-" + b.totalMax + "万/套", "propertyTypeName", type,
                        "buildingTypeName", prop(b, "buildingTypeName"), "propertyRightYears", prop(b, "propertyRightYears"),
                        "developer", prop(b, "developer"), "districtStreet", districtStreet(b),
                        "realEstateAddress", s(b.json, "address"), "realEstateLongitude", s(b.json, "lng"),
                        "realEstateLatitude", s(b.json, "lat")),
                "sales", m("saleStateName", name("saleStates", s(b.json, "saleStateId")), "salesOfficeAddress", s(b.json, "address"),
                        "houseType", houseType.toString(), "openingDate", s(b.json, "openingDate"),
                        "deliveryDate", prop(b, "deliveryDate")),
                "situation", m("floorSpace", prop(b, "floorSpace"), "coveredArea", prop(b, "coveredArea"),
                        "plotRatio", prop(b, "plotRatio"), "greeningRate", prop(b, "greeningRate"),
                        "household", prop(b, "household"), "propertyCompany", prop(b, "propertyCompany"),
                        "parkingPlace", prop(b, "parkingPlace")));
    }
}
