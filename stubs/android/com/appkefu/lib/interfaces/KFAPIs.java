// Stand-in for the appkefu chat SDK (customer-service chat, not served by any registry), written for this
// app: there is no chat service, so the sign-in calls do nothing and a chat only says it is unavailable.
package com.appkefu.lib.interfaces;

import android.content.Context;
import android.widget.Toast;

public class KFAPIs {

    public static void visitorLogin(Context context) {
    }

    public static void setTagNickname(String nickname, Context context) {
    }

    public static void startECChat(Context context, String agentId, String title, String message,
                                   boolean option1, int count, String extra1, String extra2,
                                   boolean option2, boolean option3, String goodsImage, String goodsTitle,
                                   String goodsPrice, String extra3, String extra4,
                                   boolean option4, KFCallBack callBack) {
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
