// Stand-in for the host app's HTTP client: POSTs a functionId's params as JSON to the API gateway.
package com.jingdong.jdsdk.network.toolbox;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpGroup {

    /** Sends the request on a background thread; the listener is called on that thread. */
    public void add(HttpSetting setting) {
        new Thread(() -> send(setting), "HttpGroup-" + setting.functionId).start();
    }

    private static void send(HttpSetting setting) {
        String url = System.getProperty("gateway.url", "http://localhost:8765/api") + "?functionId=" + setting.functionId;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JDJSON.toJSONString(setting.params).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                setting.listener.onError(new HttpError("HTTP " + code + " for " + setting.functionId, code));
                return;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            setting.listener.onEnd(new HttpResponse(body));
        } catch (IOException e) {
            setting.listener.onError(new HttpError(e.toString(), 0));
        }
    }

    public static class HttpSetting {
        private String functionId;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private OnAllListener listener;

        public void setFunctionId(String functionId) {
            this.functionId = functionId;
        }

        public String getFunctionId() {
            return functionId;
        }

        public void putJsonParam(String key, Object value) {
            params.put(key, value);
        }

        public void setListener(OnAllListener listener) {
            this.listener = listener;
        }
    }

    public interface OnAllListener {
        void onEnd(HttpResponse response);

        void onError(HttpError error);
    }

    public static class HttpResponse {
        private final String body;

        HttpResponse(String body) {
            this.body = body;
        }

        public String getString() {
            return body;
        }

        public JDJSONObject getFastJsonObject() {
            return JDJSON.parseObject(body);
        }
    }

    public static class HttpError {
        private final String message;
        private final int responseCode;

        HttpError(String message, int responseCode) {
            this.message = message;
            this.responseCode = responseCode;
        }

        public String getMessage() {
            return message;
        }

        /** The HTTP status, or 0 when no answer came. */
        public int getResponseCode() {
            return responseCode;
        }
    }
}
