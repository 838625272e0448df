// Stand-in for the app's API gateway (flashBottomTab, seckillNewBrand, flashRankList): a local HTTP server answering from gateway.json.
package com.jingdong.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

/**
 * Answers POST /api?functionId=ID whose body is the JSON object of the request's params. What it
 * doesn't hold is answered 404, a bad request 400, both as {"code","message"}.
 */
public class GatewayServer {
    private final JSONObject data;
    private final String img;
    private final Map<String, JSONObject> brands = new LinkedHashMap<>();

    public GatewayServer() throws IOException {
        try (InputStream in = GatewayServer.class.getResourceAsStream("/gateway.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        img = data.getString("imgBase");
        data.getJSONArray("brands").forEach(b -> brands.put(((JSONObject) b).getString("id"), (JSONObject) b));
    }

    /** Starts on the loopback address at the port (0: any free one) and gives the bound port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = new GatewayServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("gateway on http://localhost:" + port + "/api");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            String id = URLDecoder.decode(query.replaceAll("(^|.*&)functionId=([^&]*).*", "$2"), "UTF-8");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject params = body.isBlank() ? new JSONObject() : JSON.parseObject(body);
            answer = switch (id) {
                case "flashBottomTab" -> bottomTabs(params);
                case "seckillNewBrand" -> newBrand(params);
                case "flashRankList" -> rankList(params);
                default -> throw new NoSuchElementException("unknown functionId " + id);
            };
        } catch (RuntimeException e) {
            status = e instanceof NoSuchElementException ? 404 : 400;
            answer = obj("code", String.valueOf(status), "message", String.valueOf(e.getMessage()));
        }
        // Image paths point at this server, which holds no images: a fetch fails and the view keeps its
        // placeholder.
        String host = "\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
        byte[] bytes = JSON.toJSONString(answer).replace("\"/img/", host).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject bottomTabs(JSONObject params) {
        if (params.getIntValue("businessId") != data.getIntValue("businessId")) {
            throw new NoSuchElementException("no bottom tabs for businessId " + params.get("businessId"));
        }
        return obj("code", "0", "useNewTitle", data.get("useNewTitle"), "tabList", data.get("bottomTabs"));
    }

    /** type 1: a page of a category tab's brands; type 2: one brand's landing page. */
    private JSONObject newBrand(JSONObject params) {
        int type = params.getIntValue("type");
        if (type == 2) {
            String id = params.getString("brandId");
            return brandJson(brand(id == null || id.isEmpty() ? params.getString("newBrandId") : id), 99).fluentPut("code", "0");
        }
        if (type != 1) {
            throw new IllegalArgumentException("unknown type " + type);
        }
        int tabId = params.getIntValue("tabId");
        List<JSONObject> order = new ArrayList<>();
        for (JSONObject brand : brands.values()) {
            if (brand.getIntValue("tab") == tabId) {
                // The brand named by the link's topbrandid leads its tab.
                order.add(brand.getString("id").equals(params.getString("topbrandid")) ? 0 : order.size(), brand);
            }
        }
        if (order.isEmpty()) {
            throw new NoSuchElementException("no category tab " + tabId);
        }
        JSONObject answer = obj("code", "0", "biImpr", "bi_tab_" + tabId);
        List<JSONObject> page = new ArrayList<>();
        JSONArray asked = params.getJSONArray("brandIdList");
        if (asked == null) {
            // First page: ten brands, the ids of all, and the tab's banners.
            page.addAll(order.subList(0, Math.min(10, order.size())));
            JSONArray all = new JSONArray();
            order.forEach(b -> all.add(b.getString("id")));
            JSONArray banners = new JSONArray();
            for (Object id : (JSONArray) data.getJSONObject("tabBanners").getOrDefault(String.valueOf(tabId), new JSONArray())) {
                banners.add(obj("id", String.valueOf(id)));
            }
            answer.fluentPut("allBrandsList", all).fluentPut("tabBanners", banners);
        } else {
            asked.forEach(id -> page.add(order.stream().filter(b -> b.getString("id").equals(String.valueOf(id))).findFirst()
                    .orElseThrow(() -> new NoSuchElementException("no brand " + id + " in tab " + tabId))));
        }
        JSONArray brandList = new JSONArray();
        page.forEach(b -> brandList.add(brandJson(b, 3)));
        return answer.fluentPut("brandList", brandList);
    }

    private JSONObject brand(String id) {
        return Optional.ofNullable(brands.get(id)).orElseThrow(() -> new NoSuchElementException("no brand " + id));
    }

    /** A brand as BrandEntity reads it, with at most maxGoods goods. */
    private JSONObject brandJson(JSONObject b, int maxGoods) {
        String id = b.getString("id");
        String name = b.getString("name");
        JSONObject json = obj("id", b.getIntValue("id"), "brandName", name, "title", name, "subTitle", b.get("sub"),
                "logoImg", img + "logo/" + id + ".png", "backgroundImg", img + "brand/" + id + ".jpg",
                "promoTagImg", b.containsKey("promo") ? img + b.getString("promo") : null, "jump", brandJump(id),
                "biinfo", "bi_" + b.get("tab") + "_" + id, "isSelected", b.getOrDefault("choice", "0"),
                "isAlternate", b.getOrDefault("alt", "0"));
        if (b.containsKey("startIn")) {
            // Starts at the first full hour startIn minutes from now.
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime start = now.plusMinutes(b.getIntValue("startIn") + 59).truncatedTo(ChronoUnit.HOURS);
            long days = ChronoUnit.DAYS.between(now.toLocalDate(), start.toLocalDate());
            String day = days == 0 ? "今天" : days == 1 ? "明天" : start.getMonthValue() + "月" + start.getDayOfMonth() + "日";
            json.put("startTime", start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            json.put("startTimeShow", String.format("%s %02d:%02d 开抢", day, start.getHour(), start.getMinute()));
        }
        JSONArray goods = b.getJSONArray("goods");
        JSONArray goodsList = new JSONArray();
        for (int i = 0; i < goods.size() && i < maxGoods; i++) {
            JSONArray g = goods.getJSONArray(i);
            String sku = id + String.format("%02d", i + 1);
            String price = g.getString(1);
            String jdPrice = g.getString(2);
            // Only a price below the full price has a discount, in tenths of it (e.g. 5.0).
            double ratio = jdPrice.isEmpty() ? 1 : Double.parseDouble(price) / Double.parseDouble(jdPrice);
            goodsList.add(obj("wareId", sku, "wname", g.get(0), "imageUrl", img + "sku/" + sku + ".jpg",
                    "miaoShaPrice", price, "jdPrice", jdPrice.isEmpty() ? null : jdPrice,
                    "discount", ratio < 1 ? String.format("%.1f", ratio * 10) : null,
                    "brandId", b.getIntValue("id"), "brandName", name, "biInfo", "bi_" + sku, "jump", productJump(sku)));
        }
        return json.fluentPut("goodsList", goodsList);
    }

    /** Every rank tab with its products by sales; the rankId tab selected (the first when none), its topSku first. */
    private JSONObject rankList(JSONObject params) {
        List<JSONObject> ranks = data.getJSONArray("ranks").toJavaList(JSONObject.class);
        String rankId = params.getString("rankId");
        rankId = rankId == null || rankId.isEmpty() ? ranks.get(0).getString("rankId") : rankId;
        int selected = -1;
        JSONArray tabList = new JSONArray();
        for (JSONObject rank : ranks) {
            List<JSONObject> products = rank.getJSONArray("products").toJavaList(JSONObject.class);
            products.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("sold")));
            if (rank.getString("rankId").equals(rankId)) {
                selected = tabList.size();
                products.sort(Comparator.comparing(p -> !p.getString("sku").equals(params.getString("topSku"))));
            }
            JSONArray productList = new JSONArray();
            for (JSONObject p : products) {
                String sku = p.getString("sku");
                JSONObject brand = brand(p.getString("brand"));
                productList.add(obj("id", productList.size() + 1, "wareId", sku, "wname", p.get("name"),
                        "imageUrl", img + "sku/" + sku + ".jpg", "price", p.get("price"), "jdPrice", p.get("jdPrice"),
                        "saleNum", "已售" + p.getIntValue("sold") + "件", "brandTitle", brand.get("name"),
                        "shopLogo", img + "logo/" + brand.get("id") + ".png", "bi", p.getIntValue("bi") == 1,
                        "areaStock", p.getIntValue("soldOut") == 1, "jump", productJump(sku), "brandJump", brandJump(brand.get("id"))));
            }
            tabList.add(obj("rankId", rank.get("rankId"), "tabText", rank.get("tabText"),
                    "rankName", rank.get("rankName"), "productList", productList));
        }
        if (selected < 0) {
            throw new NoSuchElementException("no rank " + rankId);
        }
        return obj("code", "0", "tabList", tabList);
    }

    private static JSONObject productJump(String sku) {
        return obj("des", "productDetail", "params", obj("skuId", sku));
    }

    private static JSONObject brandJump(Object brandId) {
        return obj("des", "brandInner", "params", obj("brandId", String.valueOf(brandId), "newBrandId", String.valueOf(brandId)));
    }

    /** A JSON object of key, value pairs; null values are left out. */
    private static JSONObject obj(Object... pairs) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return json;
    }
}
