package com.belrorio.HiwearPlus.network.sse;

import androidx.annotation.NonNull;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.utils.SignUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * The chat assistant's answer, streamed by the server as server-sent events: the "data:" lines
 * of an event are joined and handed on when the blank line that ends it arrives.
 */
public class SSEManager {
    private static final SSEManager instance = new SSEManager();

    public static SSEManager getInstance() {
        return instance;
    }

    public void postChatContent(String content, SseCallback callback) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("content", content);
        map.put("sign", SignUtils.getSign(map, true));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(HttpUrl.get(NetWorkManager.getBaseUrl()).resolve("api/chat/stream"))
                .header("Accept", "text/event-stream")
                .post(body.build())
                .build();
        NetWorkManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful() || responseBody == null) {
                        callback.onFailure(response.code() + " " + response.message());
                        return;
                    }
                    callback.onOpen();
                    BufferedSource source = responseBody.source();
                    StringBuilder data = new StringBuilder();
                    String line;
                    while ((line = source.readUtf8Line()) != null) {
                        if (line.isEmpty()) {
                            if (data.length() > 0) {
                                callback.onEvent(data.toString());
                                data.setLength(0);
                            }
                        } else if (line.startsWith("data:")) {
                            if (data.length() > 0) data.append('\n');
                            data.append(line.startsWith("data: ") ? line.substring(6) : line.substring(5));
                        }
                    }
                    if (data.length() > 0) {
                        callback.onEvent(data.toString());
                    }
                    callback.onClosed();
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }
}
