/*
 * Long-running service that holds one MQTT client, subscribes it to the topics stored in the
 * UMPushService preferences, and relays each incoming message as a broadcast. actionStart may be
 * called repeatedly, but only the first start command builds the client. That command connects on
 * a separate thread, because the synchronous client's connect blocks. Paho then calls
 * messageArrived, which sorts each payload into one of three kinds by its JSON fields. onDestroy
 * disconnects the client.
 */
package com.quararex.thunder.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @ClassName: PushService   
 * @Description: 订阅各预警点的主题，把收到的消息以广播 "msg" 发给首页
 */
public class PushService extends Service implements MqttCallback {

    /** UMPushService 中保存订阅主题（逗号分隔）的键 */
    public static final String TOPIC = "topic";

    /**
     * Null until a start command builds it. It stays null when construction fails, so a later
     * start command tries again.
     */
    private MqttClient mClient;

    public static void actionStart(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // The method is synchronized, so two start commands cannot both pass this check. The
        // broker address comes from the system property thunder.mqtt. The client id is thunder_
        // plus the stored deviceID, or a generated one when none is stored. MemoryPersistence
        // keeps in-flight state in memory only.
        if (mClient == null) {
            SharedPreferences sp = getSharedPreferences("UMPushService", MODE_PRIVATE);
            final String deviceID = sp.getString("deviceID", null);
            final String topic = sp.getString(TOPIC, "");
            try {
                mClient = new MqttClient(System.getProperty("thunder.mqtt", "tcp://127.0.0.1:1883"),
                        deviceID == null ? MqttClient.generateClientId() : "thunder_" + deviceID, new MemoryPersistence());
            } catch (MqttException e) {
                Log.e("PushService", "client", e);
                // START_STICKY asks the system to restart the service if its process is killed,
                // which runs this method again with a null client.
                return START_STICKY;
            }
            mClient.setCallback(this);
            new Thread() {
                @Override
                public void run() {
                    connect(topic);
                }
            }.start();
        }
        return START_STICKY;
    }

    private void connect(String topic) {
        try {
            mClient.connect();
            // The topics are read once, when the client is built. A stored value of "a,,b"
            // subscribes a and b. An empty stored value subscribes nothing, because split yields
            // one empty piece.
            for (String t : topic.split(",")) {
                if (t.length() > 0) {
                    mClient.subscribe(t);
                }
            }
        } catch (MqttException e) {
            Log.e("PushService", "connect", e);
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // startTime is tested first, so a payload with both startTime and endTime is sent as type
        // one. endTime alone gives type two. Anything else, including text that is not a JSON
        // object, goes out as type three.
        String payload = new String(message.getPayload());
        Intent intent = new Intent("msg");
        try {
            JSONObject json = new JSONObject(payload);
            if (json.has("startTime")) {
                intent.putExtra("type", "one").putExtra("warningMassage", payload);
            } else if (json.has("endTime")) {
                intent.putExtra("type", "two").putExtra("relieveMassage", payload);
            } else {
                intent.putExtra("type", "three").putExtra("NewsMassage", payload);
            }
        } catch (JSONException e) {
            intent.putExtra("type", "three").putExtra("NewsMassage", payload);
        }
        sendBroadcast(intent);
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.e("PushService", "connection lost", cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void onDestroy() {
        try {
            if (mClient != null && mClient.isConnected()) {
                mClient.disconnect();
            }
        } catch (MqttException e) {
            Log.e("PushService", "disconnect", e);
        }
        super.onDestroy();
    }
}
