/*
 * Opens a customer-service chat about one product. It first logs in as a visitor, then sets the
 * stored username as the chat nickname if one is saved. Finally it starts the chat, passing the
 * product's title, price and image.
 */
package com.calvirio.mlt.util;

import android.content.Context;
import android.text.TextUtils;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.interfaces.KFCallBack;

public class KfUtils {


	public static void startChat(Context mContext, String title, String money, String imgUrl) {
		KFAPIs.visitorLogin(mContext);
		if (!TextUtils.isEmpty(PrefUtils.getString(mContext, "username", "")))
			KFAPIs.setTagNickname(PrefUtils.getString(mContext, "username", ""), mContext);
		// The first message joins title, money and 元 before an HTML img tag. For example, title
		// "Ring" and money "99" give "Ring99元" followed by the image.
		KFAPIs.startECChat(mContext, "admin999", "联系客服", title + money + "元" + "<img src=\"" + imgUrl + "\">", false, 5, null, null,
				false, true, imgUrl, title, money + "元", null, null, false, new KFCallBack() {
					@Override public Boolean useTopRightBtnDefaultAction() {
						return null;
					}

					@Override public void OnChatActivityTopRightButtonClicked() {

					}

					@Override public void OnECGoodsImageViewClicked(String s) {

					}

					@Override public void OnECGoodsTitleDetailClicked(String s) {

					}

					@Override public void OnECGoodsPriceClicked(String s) {

					}

					@Override public void OnEcGoodsInfoClicked(String s) {

					}

					@Override public Boolean userSelfFaqAction() {
						return null;
					}

					@Override public void OnFaqButtonClicked() {

					}
				});
	}

}
