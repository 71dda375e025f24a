/*
 * Merges attribution data from a callback into a shared map and stores that map as a JSON string
 * under "deeplinkAttribution" through AppsFlyerLib, but only while the context can still be
 * reached. On success the map is then passed to AppsFlyerLib.access$5400. On error the map is
 * saved and the error text is forwarded only when AppsFlyerLib.ͺ is non-null.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibClosure implements p.a {
    private AppsFlyerLib lib;
    /**
     * Held by reference and changed in place, so the caller's map also sees every merged key.
     */
    private Map attributionMap;
    private WeakReference contextRef;

    AppsFlyerLibClosure(AppsFlyerLib lib, Map attributionMap, WeakReference contextRef) {
        this.lib = lib;
        this.attributionMap = attributionMap;
        this.contextRef = contextRef;

    }

    @Override
    public final void ˎ(Map<String, String> attribData) {

        // Incoming keys overwrite existing ones with the same name.
        for (String key : attribData.keySet()) attributionMap.put(key, attribData.get(key));

        saveDeeplinkAttribution(attributionMap);

        AppsFlyerLib.access$5400(attributionMap);
    }

    @Override
    public final void ˋ(String errTxt) {
        // When null, nothing is saved either.
        if (AppsFlyerLib.ͺ != null) {
            saveDeeplinkAttribution(attributionMap);
            AppsFlyerLib.ͺ.onAttributionFailure(errTxt);
        }
    }

    private void saveDeeplinkAttribution(Map<String, String> attributionMap) {
        // The context is held weakly, so once it has been collected the save is skipped without
        // error.
        if (contextRef.get() != null) {
            JSONObject jsonObject = new JSONObject(attributionMap);
            AppsFlyerLib.access$3900((Context) contextRef.get(), "deeplinkAttribution", jsonObject.toString());
        }
    }
}
