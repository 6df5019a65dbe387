// Stand-in for Google Tag Manager's Container, read from a raw resource in this stand-in's own
// JSON format: {"values": {"title": "Hello", "greeting": {"macro": "greet", "parameters": {..}}},
// "tags": [{"function": "reward", "event": "levelDone", "parameters": {"coins": "10"}}]}.
// A value written as a macro is computed by the macro callback of that name each time it is read.
package com.google.android.gms.tagmanager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Container {
	public interface FunctionCallMacroCallback {
		Object getValue(String functionName, Map<String, Object> parameters);
	}

	public interface FunctionCallTagCallback {
		void execute(String tagName, Map<String, Object> parameters);
	}

	private final TagManager tagManager;
	private final String containerId;
	private final int resourceId;
	private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
	private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();
	private JSONObject values = new JSONObject();
	private JSONArray tags = new JSONArray();
	private long lastRefreshTime;

	Container(TagManager tagManager, String containerId, int resourceId) {
		this.tagManager = tagManager;
		this.containerId = containerId;
		this.resourceId = resourceId;
	}

	/** Reads and parses the resource; false, with the old content kept, when that fails. */
	boolean load() {
		try (InputStream in = tagManager.context.getResources().openRawResource(resourceId)) {
			JSONObject root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			values = root.has("values") ? root.getJSONObject("values") : new JSONObject();
			tags = root.has("tags") ? root.getJSONArray("tags") : new JSONArray();
			lastRefreshTime = System.currentTimeMillis();
			tagManager.log("Container " + containerId + " loaded");
			return true;
		} catch (Exception e) {
			tagManager.log("Container " + containerId + " failed to load: " + e);
			return false;
		}
	}

	void fire(String event) {
		for (int i = 0; i < tags.length(); i++) {
			JSONObject tag = tags.optJSONObject(i);
			String function = tag == null ? "" : tag.optString("function");
			FunctionCallTagCallback callback = tagCallbacks.get(function);
			if (callback != null && event.equals(tag.optString("event"))) {
				tagManager.log("Tag " + function + " fired on " + event);
				callback.execute(function, toMap(tag.optJSONObject("parameters")));
			}
		}
	}

	private Object value(String key) {
		Object value = values.opt(key);
		if (value instanceof JSONObject && ((JSONObject) value).has("macro")) {
			JSONObject macro = (JSONObject) value;
			String name = macro.optString("macro");
			FunctionCallMacroCallback callback = macroCallbacks.get(name);
			return callback == null ? null : callback.getValue(name, toMap(macro.optJSONObject("parameters")));
		}
		return value;
	}

	private static Map<String, Object> toMap(JSONObject object) {
		Map<String, Object> map = new LinkedHashMap<>();
		if (object != null) {
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.opt(key));
			}
		}
		return map;
	}

	private Number number(String key) {
		Object value = value(key);
		if (value instanceof Number) {
			return (Number) value;
		}
		try {
			return new BigDecimal(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getString(String key) {
		Object value = value(key);
		return value == null ? "" : value.toString();
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public long getLong(String key) {
		return number(key).longValue();
	}

	public double getDouble(String key) {
		return number(key).doubleValue();
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/** Every container here is the default one from the app's resources. */
	public boolean isDefault() {
		return true;
	}

	public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
		macroCallbacks.put(customMacroName, callback);
	}

	public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
		tagCallbacks.put(customTagName, callback);
	}
}
