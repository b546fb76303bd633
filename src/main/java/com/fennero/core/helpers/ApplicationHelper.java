package com.fennero.core.helpers;

import com.fennero.core.serviceclient.LibraryService;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.NomenclatureCulture;

import java.util.List;

import org.json.JSONObject;

/**
 * Applies bundled application data: nomenclature cultures and the presentation library.
 */
public class ApplicationHelper {

    private static final String TAG = "ApplicationHelper";

    /**
     * The cultures and their values are already saved by the configuration's create() or update(),
     * baseline or not, so this only makes LocalizeHelper use them.
     */
    public static void installNomenclatureCultures(List<NomenclatureCulture> nomenclatureCultures, boolean isBaseline) {
        // Cached display values may be stale, and the default culture may have changed.
        LocalizeHelper.clearCache();
        LocalizeHelper.init();
        ITLog.d(TAG, "installNomenclatureCultures: " + (nomenclatureCultures == null ? 0 : nomenclatureCultures.size()) + " cultures, baseline " + isBaseline);
    }

    /**
     * Saves a library JSON of the form {"Content": GetLibraryResponse}, e.g. the bundled
     * PresentationLibrary.json, the same way as a GetLibrary reply for the session's application.
     */
    public static boolean handlePresentationLibraryJson(JSONObject json) {
        return LibraryService.processLibraryUpdate(UserSession.getInstance().getApplicationId(), json);
    }
}
