/*
 * Stand-in for the SDK's account and payment server: it can't be had here. A small HTTP server on
 * the JDK's com.sun.net.httpserver that keeps accounts, tokens, third-party bindings and orders
 * in memory. Each call is a POST of a JSON object; each answer is a JSON object whose "code" is
 * "1" or "0". Nothing is lost between stop() and start().
 */
package com.zenranex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> thirdParties = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private HttpServer server;
    private int next;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The order as the server holds it, or null. */
    public synchronized JSONObject order(String order) {
        return orders.get(order);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            answer = answer(exchange.getRequestURI().getPath(), new JSONObject(body.toString("UTF-8")));
        } catch (JSONException | RuntimeException e) {
            answer = fail("bad request: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "/login/guest": {
                String deviceId = in.getString("deviceid");
                if (!devices.containsKey(deviceId)) devices.put(deviceId, newAccount("0", "guest"));
                return login(devices.get(deviceId));
            }
            case "/login/token": {
                String accountId = tokens.get(in.optString("token"));
                return accountId == null ? fail("unknown token") : login(accountId);
            }
            case "/login/third": {
                String key = in.getString("type") + ":" + in.getString("thirdid");
                if (!thirdParties.containsKey(key)) thirdParties.put(key, newAccount(in.getString("type"), in.getString("thirdid")));
                return login(thirdParties.get(key));
            }
            case "/bind/third": {
                String accountId = account(in), key = in.getString("type") + ":" + in.getString("thirdid");
                if (accountId == null) return fail("not logged in");
                String owner = thirdParties.get(key);
                if (owner != null && !owner.equals(accountId)) return fail("already bound to another account");
                thirdParties.put(key, accountId);
                accounts.get(accountId).put("usertype", in.getString("type"));
                return login(accountId);
            }
            case "/pay/google/order":
            case "/pay/mycard/order": {
                String accountId = account(in);
                if (accountId == null) return fail("not logged in");
                String id = "order" + (++next);
                JSONObject order = new JSONObject().put("order", id).put("accountid", accountId).put("sku", in.getString(""))
                        .put("paid", false);
                if (path.startsWith("/pay/mycard")) {
                    order.put("mycardauth", "auth-" + UUID.randomUUID()).put("mycardtradeseq", "seq" + next);
                }
                orders.put(id, order);
                return new JSONObject().put("code", "1").put("order", id).putOpt("mycardauth", order.opt("mycardauth"))
                        .putOpt("mycardtradeseq", order.opt("mycardtradeseq"));
            }
            case "/pay/google/verify": {
                JSONObject order = orders.get(in.optString("order"));
                JSONObject purchase = new JSONObject(in.optString("googlePurchaseData", "{}"));
                boolean valid = order != null && !order.getBoolean("paid") && !order.has("mycardauth")
                        && order.getString("order").equals(purchase.optString("developerPayload"))
                        && order.getString("sku").equals(purchase.optString("productId"));
                return paid(order, valid);
            }
            case "/pay/mycard/verify": {
                JSONObject order = orders.get(in.optString("order"));
                boolean valid = order != null && !order.getBoolean("paid") && order.has("mycardauth")
                        && order.getString("mycardauth").equals(in.optString("mycardauth"))
                        && order.getString("mycardtradeseq").equals(in.optString("mycardtradeseq"));
                return paid(order, valid);
            }
            default:
                return fail("no such call: " + path);
        }
    }

    private String newAccount(String userType, String name) throws JSONException {
        String id = String.valueOf(10000 + (++next)), token = UUID.randomUUID().toString();
        accounts.put(id, new JSONObject().put("accountid", id).put("realaccountname", name).put("usertype", userType).put("token", token));
        tokens.put(token, id);
        return id;
    }

    /** The account that the call's token belongs to, when it is the account that the call names. */
    private String account(JSONObject in) {
        String accountId = tokens.get(in.optString("token"));
        return accountId != null && accountId.equals(in.optString("accountid")) ? accountId : null;
    }

    private JSONObject login(String accountId) throws JSONException {
        return new JSONObject(accounts.get(accountId).toString()).put("code", "1").put("session", UUID.randomUUID().toString());
    }

    private static JSONObject paid(JSONObject order, boolean valid) throws JSONException {
        if (!valid) return fail("order not verified");
        order.put("paid", true);
        return new JSONObject().put("code", "1").put("order", order.getString("order"));
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("code", "0").put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
