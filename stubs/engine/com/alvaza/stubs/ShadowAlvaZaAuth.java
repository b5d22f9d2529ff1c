package com.alvaza.stubs;

import android.content.Context;

import com.alvaza.base.auth.AlvaZaAuth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the licence natives of libAlvaZa (com.alvaza.base.auth.AlvaZaAuth). It always
 * refuses: no item is enabled (AUTH_NONACTIVATED) and the export check answers "not enabled"
 * (code 2002) through the SDK's own getExportJson.
 */
@Implements(AlvaZaAuth.class)
public class ShadowAlvaZaAuth {

    @Implementation
    protected static int enableItem(int index) {
        return AlvaZaAuth.AUTH_NONACTIVATED;
    }

    @Implementation
    protected static boolean inited() {
        return false;
    }

    @Implementation
    protected static void checkExport(Context context, String appkey) {
        AlvaZaAuth.getExportJson("{\"code\":2002,\"message\":\"" + AlvaZaAuth.AUTH_NONACTIVATED_STR + "\"}");
    }
}
