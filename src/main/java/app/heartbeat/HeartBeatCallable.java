package app.heartbeat;

import agent.UserAgentSource;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// mode 0 builds the compressed heartbeat header, mode 1 records a heartbeat
public final class HeartBeatCallable implements Callable {
    public final HeartBeatController controller;
    public final int mode;

    @Override
    public final Object call() throws IOException, JSONException {
        switch (this.mode) {
            case 0:
                HeartBeatController heartBeatController = this.controller;
                // The controller lock is also taken by mode 1, so no heartbeat can be stored
                // between the read and the delete.
                synchronized (heartBeatController) {
                    HeartBeatStorage storage = (HeartBeatStorage) heartBeatController.store.get();

                    ArrayList heartBeats = storage.getAllHeartBeats();
                    // Stored heartbeats are deleted before encoding. If encoding throws, they are
                    // lost.
                    storage.deleteAllHeartBeats();

                    JSONArray jSONArray = new JSONArray();
                    for (int i = 0; i < heartBeats.size(); i++) {
                        HeartBeatResult heartBeatResult = (HeartBeatResult) heartBeats.get(i);

                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("agent", heartBeatResult.userAgent);
                        jSONObject.put("dates", new JSONArray(heartBeatResult.usedDates));
                        jSONArray.put(jSONObject);
                    }
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("heartbeats", jSONArray);
                    // Empty storage still produces a header, with an empty "heartbeats" array.
                    jSONObject2.put("version", "2");

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Gzip writes through Base64 into the buffer. The inner stream closes first so
                    // the gzip trailer passes through Base64, then Base64 closes and emits its
                    // final characters. Reading the buffer earlier would give truncated output.
                    try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)) {
                        try (GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                            gZIPOutputStream.write(jSONObject2.toString().getBytes("UTF-8"));
                        }
                    }
                    // Base64 output is ASCII, so decoding it as UTF-8 is exact.
                    return byteArrayOutputStream.toString("UTF-8");
                }
            default:
                HeartBeatController heartBeatController2 = this.controller;
                synchronized (heartBeatController2) {
                    ((HeartBeatStorage) heartBeatController2.store.get()).storeHeartBeat(System.currentTimeMillis(), ((UserAgentSource) heartBeatController2.userAgentProvider.get()).getUserAgent());
                }
                return null;
        }
    }

    public HeartBeatCallable(HeartBeatController heartBeatController, int i) {
        this.mode = i;
        this.controller = heartBeatController;
    }
}
