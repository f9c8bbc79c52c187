// Stand-in for the callback of the appkefu chat SDK (outside service, not served by any registry), written
// for this app: the methods KfUtils implements.
package com.appkefu.lib.interfaces;

public interface KFCallBack {

    Boolean useTopRightBtnDefaultAction();

    void OnChatActivityTopRightButtonClicked();

    void OnECGoodsImageViewClicked(String url);

    void OnECGoodsTitleDetailClicked(String title);

    void OnECGoodsPriceClicked(String price);

    void OnEcGoodsInfoClicked(String info);

    Boolean userSelfFaqAction();

    void OnFaqButtonClicked();
}
