package cn.net.liantigou.pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mivebex.shizhihang.utils.JsonUtil;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The data pool: one JSON tree addressed by dotted keys ("c.container.main", "p.user.profile"), with the
 * namespaces c (config), u (unit config), p (server data) and l (local state). Kept in a file.
 */
public class DataPool {
    /** Where the submit queues keep their actions: l.submit_queue.<name>.<id> */
    private static final String QUEUE = "l.submit_queue.";
    private final File file;
    /**
     * Starting from the clock makes places created after a restart unlikely to reuse an id still
     * kept in the file.
     */
    private long queueId = System.currentTimeMillis();
    private JSONObject root;

    DataPool(File file) {
        this.file = file;
        root = null;
        // A missing or unreadable file leaves an empty pool, and the next save overwrites the
        // file.
        if (file.exists()) {
            try {
                root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger.e("dp: " + e);
            }
        }
        if (root == null) root = new JSONObject();
    }

    /**
     * The value at key as text (JSON text for objects and arrays), or "" when absent.
     */
    public synchronized String get(String key) {
        return JsonUtil.getJsonData(root, key);
    }

    public synchronized JSONObject getJsonObject(String key) {
        return JsonUtil.toJSONObject(get(key));
    }

    public synchronized JSONArray getJsonArray(String key) {
        return JsonUtil.toJSONArray(get(key));
    }

    public String getJsonData(JSONObject obj, String path) {
        return JsonUtil.getJsonData(obj, path);
    }

    /**
     * Puts value at key, making the objects on the way, and saves the pool.
     */
    public synchronized void set(String key, Object value) {
        // For "a.b.c" the objects a and a.b are created when absent. A non-object value on the way
        // is replaced, and its value is lost.
        String[] parts = key.split("\\.");
        JSONObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = node.get(parts[i]);
            if (!(next instanceof JSONObject)) {
                next = new JSONObject();
                node.put(parts[i], next);
            }
            node = (JSONObject) next;
        }
        node.put(parts[parts.length - 1], value);
        save();
        // Only a non-null value under the queue prefix is sent. Clearing with null, as the submit
        // callback does, sends nothing.
        if (key.startsWith(QUEUE) && value != null) submit(key, value);
    }

    /**
     * A new place in the submit queue `name`: an action {action, datas} set there is sent to the server
     * (`submit/queue`) on every set, and leaves the queue once the server took it unchanged. The actions
     * the queue still holds are sent again now.
     */
    public synchronized String newSubmitQueue(String name) {
        JSONObject pending = getJsonObject(QUEUE + name);
        // A queue with nothing pending loops over an empty key set.
        for (String id : pending == null ? new JSONObject().keySet() : pending.keySet()) {
            submit(QUEUE + name + "." + id, pending.get(id));
        }
        // For example "l.submit_queue.order.q1700000000000". Each call moves to the next id.
        return QUEUE + name + ".q" + (queueId++);
    }

    private void submit(String key, Object value) {
        // The text is fixed at send time so the answer can be matched against what the place holds
        // then.
        String sent = JSON.toJSONString(value);
        new Api(Pdu.appContext, "submit/queue", sent, new ApiCallBack() {
            @Override
            public void onResponse(String response, boolean is_json) {
                // The answer arrives on the main thread. Holding the pool lock makes the compare
                // and the clear one step.
                synchronized (DataPool.this) {
                    // If a newer set replaced the action meanwhile, it stays for its own submit.
                    if (sent.equals(get(key))) set(key, null);
                }
            }

            @Override
            public void onError(String error) {
                Logger.e("submit queue: " + error);
            }
        }).request();
    }

    /**
     * Merges a server update: objects key by key, other values replace, null removes.
     */
    public synchronized void merge(JSONObject update) {
        merge(root, update);
        save();
    }

    /**
     * {a:{b:1,c:2}} merged with {a:{b:3}} gives {a:{b:3,c:2}}. {a:null} removes a, and an array
     * replaces the whole old value.
     */
    private static void merge(JSONObject target, JSONObject update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            Object value = e.getValue();
            Object old = target.get(e.getKey());
            if (value == null) {
                target.remove(e.getKey());
            } else if (value instanceof JSONObject && old instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) value);
            } else {
                target.put(e.getKey(), value);
            }
        }
    }

    private void save() {
        try {
            // The whole tree is rewritten on every set and merge. When the write fails, the memory
            // still holds the change.
            Files.write(file.toPath(), root.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e("dp: " + e);
        }
    }
}
