/*
 * Resolves localized display text for a key from stored nomenclature data for one selected
 * culture, and falls back to a default supplied by the caller. init picks the first culture
 * flagged as default, and setmNomenclatureCulture can replace it; getString reads that culture's
 * ids to build its cache key, so a culture must be set before the first lookup. A lookup goes from
 * the key name to a CodeValue id, then to an active NomenclatureValue row for the culture's
 * culture and nomenclature ids. Non-empty results stay in a static in-memory map until clearCache
 * is called, and initFromJson does not clear that map.
 */
package com.fennero.core.helpers;

import com.fennero.core.singletons.CApplication;
import com.fennero.core.utils.ITLog;

import core.client.entity.CodeValue;
import core.client.entity.CodeValueManager;
import core.client.entity.NomenclatureCulture;
import core.client.entity.NomenclatureCultureManager;
import core.client.entity.NomenclatureValue;
import core.client.entity.NomenclatureValueManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalizeHelper {

    private static final String TAG = "LocalizeHelper";

    private static final NomenclatureValueManager mNomeclatureValueManager = new NomenclatureValueManager();

    // Local cache used to cache values from nomenclature. Whenever the nomenclature is updated the cache should be emptied
    private static HashMap<String, String> mValueCache = new HashMap<>();

    private static NomenclatureCulture mNomenclatureCulture;

    public static void init() {
        NomenclatureCultureManager nomenCultMan = new NomenclatureCultureManager();

        // If no culture is flagged as default, mNomenclatureCulture keeps its previous value,
        // which is null on the first call.
        List<NomenclatureCulture> nomenclatureCultures = nomenCultMan.readAll(NomenclatureCulture.class, null, null);
        for (NomenclatureCulture nmc : nomenclatureCultures) {
            if (nmc.isDefault) {
                mNomenclatureCulture = nmc;
                break;
            }
        }
    }

    public static void initFromJson(JSONArray jsonNomenclatureValues) {
        if (jsonNomenclatureValues != null) {
            try {
                // A JSONException on any element ends the loop: the elements before it have
                // already had create called, and the ones after it are skipped.
                for (int i = 0; i < jsonNomenclatureValues.length(); i++) {
                    JSONObject nomenclatureValue = jsonNomenclatureValues.getJSONObject(i);
                    NomenclatureValue nom = GsonHelper.fromJson(nomenclatureValue.toString(), NomenclatureValue.class);
                    nom.create(null);
                }
            } catch (JSONException e) {
                ITLog.e(TAG, "Failed to init from json", e);
            }
        }
    }

    public static void clearCache() {
        mValueCache.clear();
    }

    /**
     * The string array resource holds the key at index 0 and its default text at index 1, and any
     * further entries are ignored.
     */
    public static String getString(int keyResId) {
        String localePair[] = CApplication.getInstance().getResStringArray(keyResId);

        if (localePair != null && localePair.length >= 2) {
            return getString(localePair[0], localePair[1]);
        } else {
            return "UNKNOWN_VALUE";
        }
    }

    public static String getString(String key) {
        return getString(key, "MISSING_LOCALE_VALUE");
    }

    public static String getString(String strKey, String strValue) {
        // The culture and nomenclature ids are part of the key, so key "title" with culture 3 and
        // nomenclature 7 is cached as "title-3-7", and a different culture gets its own entries
        // instead of stale text.
        final String strCacheKey = String.format("%s-%s-%s", strKey, mNomenclatureCulture.cultureId, mNomenclatureCulture.nomenclatureId);

        if (mValueCache.containsKey(strCacheKey)) {
            strValue = mValueCache.get(strCacheKey);
        } else {
            // If either id is null, the default is returned without a query and nothing is cached.
            if (mNomenclatureCulture.cultureId != null && mNomenclatureCulture.nomenclatureId != null) {

                String strCodeValueId = getCodeValueForKey(strKey);
                String strQuery = String.format("SELECT * FROM %s WHERE %s='%s' AND %s='%s' AND %s='%s' AND %s=1 ",
                        "NomenclatureValue",
                        "code_value_id", strCodeValueId,
                        "culture_id", mNomenclatureCulture.cultureId,
                        "nomenclature_id", mNomenclatureCulture.nomenclatureId,
                        "active_ind");

                // Only the first matching row is used; a missing row or an empty display leaves
                // the default in place, and because it is not cached the same query runs again on
                // the next call.
                List<NomenclatureValue> nomenclatureValues = mNomeclatureValueManager.readAll(NomenclatureValue.class, strQuery, null);
                if (nomenclatureValues.size() > 0) {
                    NomenclatureValue nomenclatureValue = nomenclatureValues.get(0);
                    if (nomenclatureValue.display != null && nomenclatureValue.display.length() > 0) {
                        strValue = nomenclatureValue.display;
                        // Only non-empty values found in the database are cached
                        mValueCache.put(strCacheKey, strValue);
                    }
                }
            }
        }

        return strValue;
    }

    private static String getCodeValueForKey(String strKey) {
        // Escape single quotes so the key cannot break out of the SQL string literal
        String strSafeKey = strKey == null ? null : strKey.replace("'", "''");
        String strQuery = String.format("SELECT * FROM %s WHERE %s='%s' AND %s=1 ",
                "CodeValue",
                "name", strSafeKey,
                "active_ind");

        CodeValueManager codeValueManager = new CodeValueManager();
        List<CodeValue> codeValues = codeValueManager.readAll(CodeValue.class, strQuery, null);

        // When several active CodeValues share the name, only the first one returned is used.
        if (codeValues.size() > 0)
            return codeValues.get(0).codeValueId.toString();

        return null;
    }

    public static NomenclatureCulture getmNomenclatureCulture() {
        return mNomenclatureCulture;
    }

    public static void setmNomenclatureCulture(NomenclatureCulture mNomenclatureCulture) {
        LocalizeHelper.mNomenclatureCulture = mNomenclatureCulture;
    }
}
