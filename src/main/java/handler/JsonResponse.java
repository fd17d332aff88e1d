package handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A server reply (or one object of it) as JSON: the clients fill it from the reply text and read
 * its fields. A missing field reads as "", 0 or the default that the caller gives; text fields
 * keep JSON's null as the text "null", which several readers replace by a default of their own.
 */
public class JsonResponse {

    private JSONObject json;

    public JsonResponse() {
        this(new JSONObject());
    }

    public JsonResponse(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** An object given as a JSONObject or as its JSON text (IllegalArgumentException if the text is no object). */
    public JsonResponse(Object json) {
        if (json instanceof JSONObject) {
            this.json = (JSONObject) json;
        } else if (json == null) {
            this.json = new JSONObject();
        } else {
            try {
                this.json = new JSONObject(json.toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    public void setJsonObject(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public void setJson(JSONObject json) {
        setJsonObject(json);
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getRootObject() {
        return json;
    }

    public JSONObject getBody() {
        return json;
    }

    public JSONObject toJsonObject() {
        return json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public boolean hasKey(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    /** The field as text (objects and arrays as their JSON), null when absent. */
    public String get(String key) {
        Object o = json.opt(key);
        return o == null ? null : o.toString();
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    /** The text of key, def when the field is missing. */
    public String getString(String key, String def) {
        return json.optString(key, def);
    }

    /** The text of key; a missing field, or one whose text equals except (e.g. "null"), gives def. */
    public String getString(String key, String except, String def) {
        if (!json.has(key)) {
            return def;
        }
        String s = json.optString(key, def);
        return except != null && except.equals(s) ? def : s;
    }

    public String getStringValue(String key, String def) {
        return getString(key, null, def);
    }

    public String getStringValue(String key, String except, String def) {
        return getString(key, except, def);
    }

    public String getStringReplacing(String key, String except, String def) {
        return getString(key, except, def);
    }

    public String getStringOrDefault(String key, String except, String def) {
        return getString(key, except, def);
    }

    public String getStringOr(String key, String except, String def) {
        return getString(key, except, def);
    }

    public String getStringExcept(String key, String except, String def) {
        return getString(key, except, def);
    }

    public String getReplacedString(String key, String except, String def) {
        return getString(key, except, def);
    }

    public String optString(String key, String def) {
        return json.optString(key, def);
    }

    /** The field as JSON text when it is an object or array, else its text. */
    public String getRawString(String key) {
        Object o = json.opt(key);
        return o == null ? "" : o.toString();
    }

    public String getDataString(String key) {
        return getRawString(key);
    }

    public int getInt(String key) {
        return json.optInt(key, 0);
    }

    public int getInt(String key, int def) {
        return json.optInt(key, def);
    }

    public int getIntValue(String key) {
        return json.optInt(key, 0);
    }

    public int getIntValue(String key, int def) {
        return json.optInt(key, def);
    }

    public int getIntOr(String key, int def) {
        return json.optInt(key, def);
    }

    public int optInt(String key, int def) {
        return json.optInt(key, def);
    }

    public long getLong(String key) {
        return json.optLong(key, 0L);
    }

    /** A time field as milliseconds: a number as it is, or a date text "yyyy-MM-dd HH:mm:ss". */
    public long getTimeValue(String key) {
        Object o = json.opt(key);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof String && !((String) o).isEmpty()) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException e) {
                try {
                    return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse((String) o).getTime();
                } catch (java.text.ParseException e2) {
                    return 0L;
                }
            }
        }
        return 0L;
    }

    public double getDouble(String key) {
        return json.optDouble(key, 0d);
    }

    public double getDouble(String key, double def) {
        return json.optDouble(key, def);
    }

    public double optDouble(String key, double def) {
        return json.optDouble(key, def);
    }

    public double getNumber(String key) {
        return json.optDouble(key, 0d);
    }

    public float getFloat(String key) {
        return (float) json.optDouble(key, 0d);
    }

    public boolean getBoolean(String key, boolean def) {
        return json.optBoolean(key, def);
    }

    /** An object field; an object given as JSON text is parsed. Null when absent or not an object. */
    public JSONObject getJsonObject(String key) {
        Object o = json.opt(key);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        if (o instanceof String) {
            try {
                return new JSONObject((String) o);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public JSONObject getJSONObject(String key) {
        return getJsonObject(key);
    }

    public JSONObject getObject(String key) {
        return getJsonObject(key);
    }

    /** An array field; an array given as JSON text is parsed. Empty when absent or not an array. */
    public JSONArray getJsonArray(String key) {
        Object o = json.opt(key);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        if (o instanceof String) {
            try {
                return new JSONArray((String) o);
            } catch (JSONException e) {
                return new JSONArray();
            }
        }
        return new JSONArray();
    }

    public JSONArray getJSONArray(String key) {
        return getJsonArray(key);
    }

    public JSONArray getArray(String key) {
        return getJsonArray(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
