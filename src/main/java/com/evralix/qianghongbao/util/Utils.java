/*
 * Checks whether a given accessibility service class is currently switched on in the system
 * settings.
 */
package com.evralix.qianghongbao.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class Utils {

    /**
     * True when the service's component is listed in Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting is null or empty when no service is enabled.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName wanted = new ComponentName(context, service);
        // The setting is a colon-separated list of flattened component names, such as
        // "pkg/.Svc:other/.Svc2". unflattenFromString expands the short ".Svc" form, so an entry
        // matches the full class name.
        for (String name : enabled.split(":")) {
            // An entry that fails to parse gives null, which never equals wanted.
            if (wanted.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
