package tb.mtgengine.mtg.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class PermissionUtil {

    public static boolean hasPermission(Context paramContext, String paramString) {
        return ContextCompat.checkSelfPermission(paramContext, paramString) == 0;
    }

}
