package signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Google, WeChat and QQ sign-in services, which are not rebuilt: it answers the
 * identity of the phone's user at the chosen service, made once per service and kept.
 */
public class ThirdPartySignIn {

    /** The user's id at the service ("google", "wechat" or "qq"). */
    public static String signIn(Context context, String service) {
        SharedPreferences sp = context.getSharedPreferences("third_party_sign_in", Context.MODE_PRIVATE);
        String id = sp.getString(service, null);
        if (id == null) {
            id = service + "-" + UUID.randomUUID();
            sp.edit().putString(service, id).apply();
        }
        return id;
    }
}
