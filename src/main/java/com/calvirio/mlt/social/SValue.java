/*
 * Holds the server addresses the social screens call. Each endpoint is the shared base URL plus a
 * fixed path, joined once when the class is initialized.
 */
package com.calvirio.mlt.social;

public class SValue {

        /**
         * Every field below is built from URL in its own initializer, which runs once at class
         * load. Reassigning URL later does not change the endpoints already built from it; they
         * would need to be reassigned one by one.
         */
        public static String URL = "http://203.0.113.10:8080/socai/";

    //    首页最新
    public static String ALLFEED = URL + "NewMltSocial/NewGetFeedAll";
    //        根据话题获得发言
    public static String TOPICFEED = URL + "NewMltSocial/NewGetTowTopicFeed";
    //        根据用户ID获取我的关注列表
    public static String FOUCSFEED = URL + "NewMltSocial/NewGetFeedFoucs";
    //        模聘广场获取列表
    public static String RECOMMENDFEED = URL + "NewMltSocial/NewGetFeedChoose";

    //        根据条件获取Feed列表
    public static String FEEDDETAIL = URL + "NewMltSocial/NewGetFeedByid";

    //    用户登录
    public static String USERLOGIN = URL + "MltSocialUser/getUser";
    //    获取用户的首条信息
    public static String USERHEAD = URL + "MltSocialUser/apiGetUser";
    //    获取用户的首条信息，返回其Feed
    public static String USERFEED = URL + "MltSocialFeed/NewapiGetFeedHome";
    //    添加关注用户
    public static String USERFOCUSADD = URL + "MltSocialUserFocus/addUserFocus";
    //    取消关注用户
    public static String USERFOCUSCANCEL = URL + "MltSocialUserFocus/updataUserFocus";
    //    添加关注话题
    public static String USERADDTOPIC = URL + "MltSocialTopicFocus/addTopicFocus";
    //    查询是否关注话题
    public static String USERSELECTTOPIC = URL + "MltSocialTopicFocus/getTopicFocus";
    //    取消关注话题
    public static String USERCANCELTOPIC = URL + "MltSocialTopicFocus/updataTopicFocus";

    //    点赞
    public static String ADDFEEDPRAISE = URL + "MltSocialFeedPraise/addFeedPraise";
    //    取消赞
    public static String CANCELFEEDPRAISE = URL + "MltSocialFeedPraise/updataFeedPraise";
    /**
     * These six endpoints follow the same base-plus-path pattern as the labelled ones above.
     */
    public static String POSTFEED = URL + "MltSocialFeed/addFeed";
    public static String TOPICSELE = URL + "MltSocialTopic/NewgetTopic";
    public static String FEEDDETAIL_EVA = URL + "NewMltSocial/NewGetFeedEvaluate";
    public static String POSTRECOMMEND = URL + "MltSocialFeedEvaluate/addFeedEvaluate";
    public static String NEWS = URL + "MltSocialNews/getNews";
    public static String JPUSH = URL + "jpush/init";


}
