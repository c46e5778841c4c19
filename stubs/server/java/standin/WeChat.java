/*
 * Plain stand-in for the WeChat sign-in service, which cannot be had here (worker/getWeixin): a
 * well-formed binding code (six digits, as the official account would send) stands for one WeChat
 * identity, derived from the code; any other code has none.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

class WeChat {

    static Map<String, Object> identity(String code) {
        if (code == null || !code.matches("\\d{6}")) {
            return null;
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("openId", "wx-open-" + code);
        user.put("nickName", "微信用户" + code.substring(2));
        user.put("imgUrl", "http://127.0.0.1:" + StandInServer.PORT + "/files/face.png");
        return user;
    }
}
