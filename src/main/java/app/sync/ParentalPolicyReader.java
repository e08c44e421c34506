/*
 * Turns the parental JSON object into a ParentalSyncPolicy, filling defaults so that a sparse
 * object still yields a full policy: enabled true, version 0, PIN action KEEP and block mode
 * REPLACE.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the parental policy that a sync or reSync answer carries. */
public final class ParentalPolicyReader {
    /**
     * The "parental" object of a sync or reSync answer, or null when there is none. A missing
     * blockedChannelIds gives a null list (the blocked list stays as it is); blank ids are dropped.
     */
    public static ParentalSyncPolicy read(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArrayList<String> ids = null;
        JSONArray array = json.optJSONArray("blockedChannelIds");
        // An array that is present but empty still yields an empty list, which differs from a
        // missing array; order and duplicates are kept.
        if (array != null) {
            ids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i, "").trim();
                if (id.length() > 0) {
                    ids.add(id);
                }
            }
        }
        PinAction pinAction;
        // The value is trimmed and lowercased with Locale.ROOT, so " Force_Change " maps to
        // FORCE_CHANGE; any unknown value falls to KEEP.
        switch (json.optString("pinAction", "keep").trim().toLowerCase(Locale.ROOT)) {
            case "set":
                pinAction = PinAction.SET;
                break;
            case "clear":
                pinAction = PinAction.CLEAR;
                break;
            case "force_change":
                pinAction = PinAction.FORCE_CHANGE;
                break;
            default:
                pinAction = PinAction.KEEP;
                break;
        }
        // Only "merge", in any letter case, counts; an absent value or any other text gives
        // REPLACE.
        UpdateMode blockMode = "merge".equalsIgnoreCase(json.optString("blockMode", "replace").trim()) ? UpdateMode.MERGE : UpdateMode.REPLACE;
        return new ParentalSyncPolicy(json.optBoolean("enabled", true), json.optInt("policyVersion", 0), pinAction,
                text(json, "pinPlain"), text(json, "pinHash"), text(json, "pinSalt"), ids, blockMode);
    }

    // A string field, or null when absent, JSON null or blank.
    private static String text(JSONObject json, String key) {
        // isNull is true both for an absent key and for JSON null; optString alone would return
        // the text "null" for the latter.
        String value = json.isNull(key) ? "" : json.optString(key, "").trim();
        return value.length() == 0 ? null : value;
    }
}
