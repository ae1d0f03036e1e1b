package app.twa.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import async.AsyncCall;
import async.AsyncCallback;

import com.dplms.digital_pathshala.twa.LauncherActivity;

import handler.CallbackRunnable;

import java.util.concurrent.CountDownLatch;

import messaging.ImmediateExecutor;
import messaging.LatchReleaseListener;
import messaging.MessengerClient;
import messaging.MessengerRequest;
import messaging.ReceivedMessage;

import org.json.JSONObject;

import tasks.AsyncResult;
import util.AppUtils;

// mode 0 dispatches a JS event, mode 1 acknowledges a received message, mode 2 runs a call and posts its result
public final class DeferredTask implements Runnable {
    public final int mode;
    public Object payload;
    public Object extra;
    public Object target;

    @Override
    public final void run() {
        // Mode 0 and mode 1 get their fields from their constructors. The no-arg constructor gives
        // mode 2 and leaves payload, extra and target for the caller to set.
        switch (this.mode) {
            case 0:
                LauncherActivity activity = (LauncherActivity) this.target;
                // Nothing happens when there is no WebView or push is unavailable.
                if (activity.webView != null) {
                    if (LauncherActivity.isPushAvailable(activity)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("window.dispatchEvent(new CustomEvent(");
                        // JSONObject.quote turns both values into JS string literals, so quotes in
                        // the name or the detail cannot end the script early. A null detail is
                        // sent as an empty string.
                        sb.append(JSONObject.quote((String) this.payload));
                        sb.append(",{detail:");
                        String detail = (String) this.extra;
                        if (detail == null) {
                            detail = "";
                        }
                        sb.append(JSONObject.quote(detail));
                        sb.append("}));");
                        activity.webView.evaluateJavascript(sb.toString(), null);
                    }
                }
                return;
            case 1:
                ReceivedMessage message = (ReceivedMessage) this.extra;
                Intent intent = message.intent;
                String stringExtra = intent.getStringExtra("google.message_id");
                // The id is read from "google.message_id", falling back to "message_id". With no
                // id, nothing is sent and the result completes at once with null.
                boolean empty = TextUtils.isEmpty(stringExtra == null ? intent.getStringExtra("message_id") : stringExtra);
                Integer productId = null;
                AsyncResult result;
                if (empty) {
                    result = AppUtils.completedResult(null);
                } else {
                    Bundle bundle = new Bundle();
                    String messageId = intent.getStringExtra("google.message_id");
                    bundle.putString("google.message_id", messageId == null ? intent.getStringExtra("message_id") : messageId);
                    if (intent.hasExtra("google.product_id")) {
                        // The product id is added only when the intent carries it. The default of
                        // 0 is never sent.
                        productId = intent.getIntExtra("google.product_id", 0);
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }
                    bundle.putBoolean("supports_message_handled", true);
                    MessengerClient client = MessengerClient.getInstance((Context) this.payload);
                    int requestId;
                    // The increment happens under the client's lock, so concurrent
                    // acknowledgements get distinct request ids.
                    synchronized (client) {
                        requestId = client.nextRequestId++;
                    }
                    result = client.send(new MessengerRequest(requestId, 2, bundle, 0));
                }
                CountDownLatch countDownLatch = (CountDownLatch) this.target;
                // Both paths attach the same listener, so the latch is handled the same way
                // whether or not a message was sent.
                result.addCompletionListener(ImmediateExecutor.INSTANCE, new LatchReleaseListener(countDownLatch));
                return;
            default:
                Object callResult;
                try {
                    // If the call throws, the callback receives the exception instead of a value,
                    // so a failure cannot pass for a null result.
                    callResult = ((AsyncCall) this.payload).call();
                } catch (Exception e) {
                    callResult = e;
                }
                ((Handler) this.target).post(new CallbackRunnable((AsyncCallback) this.extra, callResult, 6));
                return;
        }
    }

    public DeferredTask() {
        this.mode = 2;
    }

    public DeferredTask(Context context, ReceivedMessage receivedMessage, CountDownLatch countDownLatch) {
        this.mode = 1;
        this.payload = context;
        this.extra = receivedMessage;
        this.target = countDownLatch;
    }

    public DeferredTask(LauncherActivity activity, String str, String str2) {
        this.mode = 0;
        this.target = activity;
        this.payload = str;
        this.extra = str2;
    }
}
