/*
 * Hands signing and signature checking of order strings to the app server by posting the plain
 * text, and optionally a partner id, to two endpoints under APIContants.API_BASE. The sign
 * variants return the "sign" field parsed from the response. The doCheck variants count a response
 * as verified when it carries a usable orderId. Each pair of variants differs only in whether a
 * partnerId parameter is added.
 */
package cn.talrenor.hotel.pay;

import cn.talrenor.hotel.bean.APIContants;
import cn.talrenor.hotel.net.NetManger;
import cn.talrenor.hotel.net.ParseManger;
import cn.talrenor.hotel.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;

public class RemoteSign {

    private static final String signURL = APIContants.API_BASE+ "pay/fPhonePaySign.jsp";

    private static final String doCheckURL = APIContants.API_BASE+ "pay/fPhoneSignVerify.jsp";

    /**
     * IOException propagates to the caller; PayListActivity's sign methods catch it and show a
     * failure toast.
     */
    public static String sign(String plain) throws IOException {
        String result;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("plain", plain);
        String sign_url = NetManger.doPost(signURL, params);
        LogUtil.printInfo("-----使用旧签名 !");
        result = ParseManger.getSignStr(sign_url, "sign");
        return result;
    }

    public static String sign(String partnerId, String plain) throws IOException {
        String result;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("partnerId", partnerId);
        params.put("plain", plain);
        String sign_url = NetManger.doPost(signURL, params);
        LogUtil.printInfo("-----使用新签名 !");
        result = ParseManger.getSignStr(sign_url, "sign");
        return result;
    }

    /**
     * The charset argument is not sent to the server. Any exception yields false. Example: an
     * orderId of "" or "null" gives false, while "123" gives true.
     */
    public static boolean doCheck(String content, String sign, String charset) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("plain", content);
            params.put("sign", sign);

            String result = NetManger.doPost(doCheckURL, params);
            // 将result转化为orderId
            String orderId = ParseManger.getSignStr(result, "orderId");
            LogUtil.printInfo("orderId=" + orderId);
            if (!"".equals(orderId) && (orderId != null)
                    && (!"null".equals(orderId))) {
                LogUtil.printInfo("-----旧id签名验证成功 !");
                return true;
            } else {
                LogUtil.printInfo("-----旧id签名验证失败 !");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as the three-argument check, with partnerId added to the posted parameters.
     */
    public static boolean doCheck(String content, String sign,
                                  String partnerId, String charset) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("partnerId", partnerId);
            params.put("plain", content);
            params.put("sign", sign);

            String result = NetManger.doPost(doCheckURL, params);
            // 将result转化为orderId
            String orderId = ParseManger.getSignStr(result, "orderId");
            LogUtil.printInfo("orderId=" + orderId);
            if (!"".equals(orderId) && (orderId != null)
                    && (!"null".equals(orderId))) {
                LogUtil.printInfo("-----新id签名验证成功 !");
                return true;
            } else {
                LogUtil.printInfo("-----新id签名验证失败 !");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
