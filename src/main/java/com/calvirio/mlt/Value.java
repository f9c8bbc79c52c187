/*
 * Collects the server addresses the app calls, plus a version string. Every address except
 * SPLASHIMG is built by appending a route path to URL, which ends in a "url=" query parameter, so
 * the path becomes that parameter's value. For example, LOGIN ends in "?url=/user/signin".
 * SPLASHIMG is written out in full and does not follow URL.
 */
package com.calvirio.mlt;

/**
 * Every field is public, static and not final, and derived fields are computed once when the class
 * initializes. Reassigning URL at runtime therefore leaves every address already built from it
 * pointing at the old base; each derived field would have to be reassigned as well. VERSION is
 * kept as a string, not a number.
 */
public class Value {
  //版本号
  public static String VERSION = "1";
  // 域名
  public static String URL = "http://www.shop.example/ecmobile/?url=";
  // 广告
  public static String SJBANNER = URL + "/home/data_sj";
  // 闪屏广告图
  public static String SPLASHIMG = "http://www.shop.example/ecmobile/?url=/address/img_address";
  //兑换积分
  public static String EXCHANGEBONUS = URL + "/user/addbonus";
  //设置用户名
  public static String SETNICKNAME = URL + "/user/changeinfo";
  //绑定用户手机
  public static String BANDPHONE = URL + "/user/SignupSMS";
  //忘记密码
  public static String FORGETPAS = URL + "/user/changePwdSms";
  //推荐
  public static String RECOMMEND = URL + "/good/recommend";
  //配置
  public static String CONFIG = URL + "/config";
  //用户微信认证
  public static String SIGNUPWX = URL + "/user/SignupWX";
  //用户QQ认证
  public static String SIGNUPQQ = URL + "/user/SignupQQ";


  // 首页数据
  public static String MDHOME = URL + "/home/data2";

  // 所有商品分类
  public static String GOODSSELECT = URL + "/home/category2";

  // 品牌搜索
  public static String SELECT = URL + "/brand";

  // 用户头像
  public static String HEADIMG = URL + "/user/headerimg";

  //设置中心
  public static String SETTING = URL + "/settings";

  //取消订单
  public static String ORDERCANCEL = URL + "/order/cancel";

  //用户信息
  public static String USERINFO = URL + "/user/info2";

  //确认收货
  public static String ORDER_RECEIVER = URL + "/order/affirmReceived";

  //订单详情
  public static String ORDER_INFO = URL + "/order/info";

  //积分
  public static String BONUS = URL + "/user/bonus";

  //拼团
  public static String SALE = URL + "/home/group_buy";

  //收藏
  public static String COLLECTION_ADD = URL + "/user/collect/create";

  //收藏列表
  public static String COLLECTION_LIST = URL + "/user/collect/list";

  //删除收藏
  public static String COLLECTION_DEL = URL + "/user/collect/delete";

  //评论列表
  public static String COMMENTS = URL + "/comment/list";

  //设为默认地址
  public static String ADDRESS_SETDEFAULT = URL + "/address/setDefault";

  // 修改地址
  public static String ADDRESS_UPDATE = URL + "/address/update";

  //删除地址
  public static String ADDRESS_DEL = URL + "/address/delete";

  //地址列表
  public static String ADDRESS_LIST = URL + "/address/list";

  //地址 区
  public static String REGION = URL + "/region";

  //地址  添加
  public static String ADDRESS_ADD = URL + "/address/add";
  //地址 街道
  public static String STREET = URL + "/brand";

  //获取订单前请求数据
  public static String ORDERCHECK = URL + "/flow/checkOrder";
  //创建订单
  public static String ORDERCREATE = URL + "/flow/done";


  //更新购物车
  public static String UPDATEBUYCAR = URL + "/cart/update";
  //删除购物车商品
  public static String DELBUYCAR = URL + "/cart/delete";
  //购物车请求
  public static String BUYCAR = URL + "/cart/list";

  //加入购物车
  public static String CARCREATE=URL + "/cart/create";

  //订单列表
  public static String ORDER=URL + "/order/list";

  //商品详情
  public static String GOODS=URL + "/goods";

  //搜索
  public static String SEARCH =URL + "/search";

  // 登陆
  public static String LOGIN = URL + "/user/signin";
  //首页tab请求
  public static String TAB = URL + "/home/category";
  //注册
  public static String REG = URL + "/user/signup";
}
