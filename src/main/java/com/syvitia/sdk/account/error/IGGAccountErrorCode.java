/*
 * Defines, as String constants on an interface, the error codes for account login, registration,
 * third-party and device binding, email and SMS verification, account transfer and
 * friend-relationship lookup. Interface fields are implicitly public static final, so callers use
 * them as IGGAccountErrorCode.NAME or implement the interface to use bare names. Constants set
 * from literals are inlined into callers at compile time, so changing a value needs callers
 * recompiled. Each operation has its own ten-digit block. Many blocks give the trailing 000, 001,
 * 002 and 003 to unknown, network, empty and format errors, but the transfer block puts network at
 * 002, so a suffix alone never identifies a case.
 */
package com.syvitia.sdk.account.error;

/**
 *  @Description 登陆、绑定、切换返回常用错误码
 */
public interface IGGAccountErrorCode {

  //************************************************************登陆及注册相关
    /**
     * APP（游戏）ID为空。建议重新集成整个IGG SDK。
     */
    String GUEST_LOGIN_ERROR_FOR_GUSET_ID_EMPTY = "1021011004";
    /**
     * IGG ID为空。IGG ID用于识别注册用户，缺少该数据将丢失游戏进度/购买记录等。建议ActionBar上提示用户缺少IGG账号数据
     */
    String GUEST_LOGIN_ERROR_FOR_IGGID_EMPTY = "1021011006";
    /**
     * 登陆失败。IGG Server未返回错误码，建议重新登陆并上报此log
     */
    String GUEST_LOGIN_ERROR_FOR_LOGIN_ERROR = "1021011005";
    /**
     * 返回数据为空
     */
    String GUEST_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021011002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的(请检查您的代理)代理请求错误/或IGG Server正在维护。<br>
     * 建议直接进入游戏游客模式。ActionBar上提示用户网络问题请检查网络及代理设置
     */
    String GUEST_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021011003";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。<br>
     * 建议直接进入游戏游客模式。ActionBar上提示用户网络问题请检查网络及代理设置
     */
    String GUEST_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021011001";
    /**
     * 未知异常。建议重新登陆并上报此log
     */
    String GUEST_LOGIN_ERROR_FOR_UNKNOW = "1021011000";

    /**
     * IGG账号登录和注册失败，待验证。
     */
    String AUTO_LOGIN_ERROR_FOR_UNKNOW = "1021011100";

    /**
     * iggid或者密码为空。
     */
    String IGG_LOGIN_ERROR_FOR_USERNAME_PASSWORD_NOT_MATCH = "1021019004";
    /**
     * 登陆失败。请使用异常流程处理返回错误
     */
    String IGG_LOGIN_ERROR_FOR_LOGIN_ERROR = "1021019005";
    /**
     * 未知异常。建议重新登陆并上报此log。
     */
    String IGG_LOGIN_ERROR_FOR_UNKNOW = "1021019000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。<br>
     * 建议直接进入游戏游客模式。ActionBar上提示用户网络问题请检查网络及代理设置
     */
    String IGG_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021019001";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的(请检查您的代理)代理请求错误/或IGG Server正在维护。<br>
     * 建议直接进入游戏游客模式。ActionBar上提示用户网络问题请检查网络及代理设置
     */
    String IGG_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021019003";
    /**
     * 返回数据为空。
     */
    String IGG_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021019002";


    /**
     * 用户名（邮箱）已存在。请更换新的用户名并重新注册。
     */
    String IGG_REGISTER_ERROR_FOR_USERNAME_UNAVAILABLE = "1021051005";
    /**
     * 注册失败。IGG Server未返回错误码，建议重新注册并上报此log
     */
    String IGG_REGISTER_ERROR_FOR_REGISTER_FAIL = "1021051011";
    /**
     * 密码无效。弹出提示并要求用户重新输入密码
     */
    String IGG_REGISTER_ERROR_FOR_INVALID_PASSWORD = "1021051007";
    /**
     * 邮箱无效。弹出提示并要求用户重新输入邮箱
     */
    String IGG_REGISTER_ERROR_FOR_EMAIL_PROBLEM = "1021051006";
    /**
     * 用户名无效。登陆参数中的用户名不正确。
     */
    String IGG_REGISTER_ERROR_FOR_INVALID_USERNAME = "1021051004";
    /**
     * 返回数据为空。IGG Server没有返回任何数据。
     */
    String IGG_REGISTER_ERROR_FOR_REMOTE_DATA_EMPTY = "1021051002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 建议直接进入游戏游客模式。ActionBar上提示用户网络问题请检查网络及代理设置
     */
    String IGG_REGISTER_ERROR_FOR_REMOTE_DATA_FORMAT = "1021051003";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。建议直接进入游戏游客模式。 <br>
     * ActionBar上提示用户网络问题请检查网络及代理设置
     */
    String IGG_REGISTER_ERROR_FOR_SYSTEM_NETWORK = "1021051001";
    /**
     * 未知异常
     */
    String IGG_REGISTER_ERROR_FOR_UNKNOW = "1021051000";

    /**
     * 返回数据为空
     */
    String FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021012002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新FaceBook登录。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook登录，为了更稳定的使用建议登录。
     */
    String FACEBOOK_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021012003";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新FaceBook登录。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook登录，为了更稳定的使用建议登录。
     */
    String FACEBOOK_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021012001";
    /**
     * 未知异常。继续进入游戏后尝试重新FaceBook登录。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook登录，为了更稳定的使用建议登录。
     */
    String FACEBOOK_LOGIN_ERROR_FOR_UNKNOW = "1021012000";
    /**
     * 返回的KEY为空。<br>
     * 继续进入游戏后尝试重新FaceBook登录。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook登录，为了更稳定的使用建议登录。
     */
    String FACEBOOK_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "1021012004";
    /**
     * FaceBook ID为空。继续进入游戏后尝试重新登陆。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook登录，为了更稳定的使用建议登录。
     */
    String FACEBOOK_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "1021012005";

    /**
     * 未知异常。继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat登录，为了更稳定的使用建议登录。
     */
    String WECHAT_LOGIN_ERROR_FOR_UNKNOW = "1021013000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat登录，为了更稳定的使用建议登录。
     */
    String WECHAT_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021013001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat登录，为了更稳定的使用建议登录。
     */
    String WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021013002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat登录，为了更稳定的使用建议登录。
     */
    String WECHAT_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021013003";
    /**
     * AuthCode为空。继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat登录，为了更稳定的使用建议登录。
     */
    String WECHAT_LOGIN_ERROR_FOR_AUTHCODE_EMPTY = "1021013004";

    /**
     * 未知异常。继续进入游戏后尝试重新VK登录。<br>
     * 主界面弹出Toast:您当前没有完成VK登录，为了更稳定的使用建议登录。
     */
    String VK_LOGIN_ERROR_FOR_UNKNOW = "1021015000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新VK登录。<br>
     * 主界面弹出Toast:您当前没有完成VK登录，为了更稳定的使用建议登录。
     */
    String VK_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021015001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新VK登录。<br>
     * 主界面弹出Toast:您当前没有完成VK登录，为了更稳定的使用建议登录。
     */
    String VK_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021015002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新VK登录。<br>
     * 主界面弹出Toast:您当前没有完成VK登录，为了更稳定的使用建议登录。
     */
    String VK_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021015003";
    /**
     * 返回的KEY为空。继续进入游戏后尝试重新VK登录。<br>
     * 主界面弹出Toast:您当前没有完成VK登录，为了更稳定的使用建议登录。
     */
    String VK_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "1021015004";
    /**
     * VK ID为空。继续进入游戏后尝试重新VK登录。<br>
     * 主界面弹出Toast:您当前没有完成VK登录，为了更稳定的使用建议登录。
     */
    String VK_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "1021015005";


    /**
     * 未知异常。继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter登录，为了更稳定的使用建议登录。
     */
    String TWITTER_LOGIN_ERROR_FOR_UNKNOW = "1021016000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter登录，为了更稳定的使用建议登录。
     */
    String TWITTER_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021016001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter登录，为了更稳定的使用建议登录。
     */
    String TWITTER_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021016002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter登录，为了更稳定的使用建议登录。
     */
    String TWITTER_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021016003";
    /**
     * 返回的KEY为空。继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter登录，为了更稳定的使用建议登录。
     */
    String TWITTER_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "1021016004";
    /**
     * Twitter ID为空。继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter登录，为了更稳定的使用建议登录。
     */
    String TWITTER_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "1021016005";

    /**
     * 未知异常。继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram登录，为了更稳定的使用建议登录。
     */
    String INSTAGRAM_LOGIN_ERROR_FOR_UNKNOW = "1021017000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram登录，为了更稳定的使用建议登录。
     */
    String INSTAGRAM_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021017001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram登录，为了更稳定的使用建议登录。
     */
    String INSTAGRAM_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021017002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram登录，为了更稳定的使用建议登录。
     */
    String INSTAGRAM_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021017003";
    /**
     * 返回的KEY为空。继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram登录，为了更稳定的使用建议登录。
     */
    String INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "1021017004";
    /**
     * Instagram ID为空。继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram登录，为了更稳定的使用建议登录。
     */
    String INSTAGRAM_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "1021017005";

    /**
     * 返回的KEY为空。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_TOKEN_EMPTY = "1021018008";
    /**
     * 登陆失败。IGG Server未返回错误码，继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_LOGIN_ERROR = "1021018007";
    /**
     * Token无效。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_TOKEN_ERROR = "1021018006";
    /**
     * 游客ID为空。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_GUSET_ID_EMPTY = "1021018009";
    /**
     * 游戏ID为空。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_GAME_ID_EMPTY = "1021018010";
    /**
     * 等陆失败
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_UNKNOW = "1021018000";
    /**
     * 网络错误。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021018001";
    /**
     * 返回内容为空。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021018002";
    /**
     * 返回数据格式错误。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021018003";
    /**
     * 返回的KEY为空。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "1021018004";
    /**
     * 返回的ID为空。继续进入游戏后尝试重新GooglePlay登录。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay登录，为了更稳定的使用建议登录。
     */
    String GOOGLEPLAY_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "1021018005";

    /**
     * 未知异常。继续进入游戏后尝试重新手机号登录。<br>
     * 主界面弹出Toast:您当前没有完成手机号登录，为了更稳定的使用建议登录。
     */
    String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_UNKNOW = "1021011300";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新手机号登录。<br>
     * 主界面弹出Toast:您当前没有完成手机号登录，为了更稳定的使用建议登录。
     */
    String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021011301";
    /**
     * 返回数据为空。继续进入游戏后尝试重新手机号登录。<br>
     * 主界面弹出Toast:您当前没有完成手机号登录，为了更稳定的使用建议登录。
     */
    String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021011302";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新手机号登录。<br>
     * 主界面弹出Toast:您当前没有完成手机号登录，为了更稳定的使用建议登录。
     */
    String MOBILE_PHONE_NUMBER_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021011303";

    /**
     * AMAZON登陆未知异常
     */
    String AMAZON_LOGIN_ERROR_FOR_UNKNOW = "1021014000";
    /**
     * AMAZON登陆失败，网路错误
     */
    String AMAZON_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021014001";
    /**
     * AMAZON登陆失败，返回内容为空
     */
    String AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021014002";
    /**
     * AMAZON登陆失败，返回格式错误
     */
    String AMAZON_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021014003";
    /**
     * AMAZON登陆失败，AuthCode为空
     */
    String AMAZON_LOGIN_ERROR_FOR_AUTHCODE_EMPTY = "1021014006";

    /**
     * LineDone登录异常
     */
    String LINE_LOGIN_ERROR_FOR_UNKNOW = "1021011200";
    /**
     * 网络错误
     */
    String LINE_LOGIN_ERROR_FOR_SYSTEM_NETWORK = "1021011201";
    /**
     * 返回数据为空
     */
    String LINE_LOGIN_ERROR_FOR_REMOTE_DATA_EMPTY = "1021011202";
    /**
     * 返回数据格式错误
     */
    String LINE_LOGIN_ERROR_FOR_REMOTE_DATA_FORMAT = "1021011203";
    /**
     * 返回的KEY为空。继续进入游戏后尝试重新登陆。
     */
    String LINE_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY = "1021011204";
    /**
     * ID为空
     */
    String LINE_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY = "1021011205";


    //************************************************************绑定相关
    /**
     * 绑定失败，参数错误
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_UNKNOW = "1021022000";
    /**
     * 绑定失败，网络错误
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021022001";
    /**
     * 绑定失败，返回数据为空
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021022002";
    /**
     * 绑定失败，返回数据格式错误
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021022003";
    /**
     * 绑定失败，父级账号密码不正确
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_PARENT_ACCOUNT_PASSWORD = "1021022004";
    /**
     * 绑定失败，目标账号不存在
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_ACCOUNT_NOT_EXIST = "1021022005";
    /**
     * 绑定失败，目标账号已绑定父级账号
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_HAS_BIND_TO_PARENT = "1021022006";
    /**
     * 绑定失败，父级账号已经被其他账号绑定
     */
    String EXISTINGACCOUNT_BIND_ERROR_FOR_PARENT_ACCOUNT_AFFILIATED = "1021022007";


    /**
     * 新建并绑定失败，参数错误
     */
    String NEWACCOUNT_BIND_ERROR_FOR_UNKNOW = "1021023000";
    /**
     * 新建并绑定失败，网络错误
     */
    String NEWACCOUNT_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021023001";
    /**
     * 新建并绑定失败，返回数据为空
     */
    String NEWACCOUNT_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021023002";
    /**
     * 新建并绑定失败，返回数据格式错误
     */
    String NEWACCOUNT_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021023003";
    /**
     * 新建并绑定失败，目标账号不可用
     */
    String NEWACCOUNT_BIND_ERROR_FOR_USERNAME_EXIST = "1021023004";
    /**
     * 新建并绑定失败，邮箱已经被绑定
     */
    String NEWACCOUNT_BIND_ERROR_FOR_EMAIL_EXIST = "1021023005";

    /**
     * 请求超时。继续进入游戏后尝试重新校验账号是否已绑定第三方平台。
     */
    String CHECK_BIND_ERROR_FOR_UNKNOW = "1021021300";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新校验账号是否已绑定第三方平台。
     */
    String CHECK_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021021301";
    /**
     * 返回数据为空。继续进入游戏后尝试重新校验账号是否已绑定第三方平台。
     */
    String CHECK_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021302";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新校验账号是否已绑定第三方平台。
     */
    String CHECK_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021303";

    /**
     * 请求超时，继续进入游戏后尝试绑定设备。<br>
     * 主界面弹出Toast:您当前没有完成设备绑定，为了更稳定的使用建议绑定。
     */
    String DEVICE_BIND_ERROR_FOR_UNKNOW = "1021021000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新校验账号是否已绑定设备。<br>
     * 主界面弹出Toast:您当前没有完成设备绑定，为了更稳定的使用建议绑定。
     */
    String DEVICE_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021021001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新校验账号是否已绑定设备。<br>
     * 主界面弹出Toast:您当前没有完成设备绑定，为了更稳定的使用建议绑定。
     */
    String DEVICE_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新校验账号是否已绑定设备。<br>
     * 主界面弹出Toast:您当前没有完成设备绑定，为了更稳定的使用建议绑定。
     */
    String DEVICE_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021003";
    /**
     * 没有验证过key（存储MacAndroid，IMEI）。删除本地数据库重新提交
     */
    String DEVICE_BIND_ERROR_FOR_SIGNED_KEY = "1021021004";
    /**
     * 没有验证过key（存储MacAndroid，IMEI）。删除本地数据库重新提交
     */
    String DEVICE_BIND_ERROR_FOR_B_KEY = "1021021005";
    /**
     * TYPE错误。删除本地数据库重新提交
     */
    String DEVICE_BIND_ERROR_FOR_TYPE = "1021021006";
    /**
     * 请求失败。IGG Server未返回错误码
     */
    String DEVICE_BIND_ERROR_FOR_NOT_SUPPORTED = "1021021008";
    /**
     * 请求失败。IGG Server未返回错误码
     */
    String DEVICE_BIND_ERROR_FOR_M_KEY = "1021021009";
    /**
     * 请求失败，该数据问题/旧版本配置问题。IGG Server未返回错误码
     */
    String DEVICE_BIND_ERROR_FOR_DATA = "1021021010";
    /**
     * 请求失败。IGG Server未返回错误码
     */
    String DEVICE_BIND_ERROR_FOR_VALID_KEY_INVALID = "1021021011";
    /**
     * IGG ID为空。IGG ID用于识别注册用户，缺少该数据将丢失游戏进度/购买记录等。建议ActionBar上提示用户缺少IGG账号数据
     */
    String DEVICE_BIND_ERROR_FOR_IGGID_EMPTY = "1021021012";
    /**
     * 设备已经绑定IGG Server未返回错误码
     */
    String DEVICE_BIND_ERROR_FOR_ALREADY_BIND = "1021021013";
    /**
     * 设备绑定失败。IGG Server未返回错误码
     */
    String DEVICE_BIND_ERROR_FOR_BIND_FAIL = "1021021014";


    /**
     * 未知错误。建议重新登陆并上报此log
     */
    String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_UNKNOW = "1021021400";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。请继续进入游戏后尝试重新手机号绑定。<br>
     * 主界面弹出Toast:您当前没有完成手机号绑定，为了更稳定的使用建议绑定。
     */
    String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021021401";
    /**
     * 返回数据为空。请继续进入游戏后尝试重新手机号绑定。<br>
     * 主界面弹出Toast:您当前没有完成手机号绑定，为了更稳定的使用建议绑定。
     */
    String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021402";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 请继续进入游戏后尝试重新手机号绑定。<br>
     * 主界面弹出Toast:您当前没有完成手机号绑定，为了更稳定的使用建议绑定。
     */
    String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021403";
    /**
     * token无效。请重新调用GetToken VPhoneToken无效或者丢失，删除本地数据库重新提交关联。<br>
     * 主界面弹出Toast:您当前没有完成手机号绑定，为了更稳定的使用建议绑定。
     */
    String MOBILE_PHONE_NUMBERBIND_ERROR_FOR_TOKEN_EMPTY = "1021021404";
    /**
     * 手机号已经绑定。该账号已经绑定其他数据，如果提示你即将绑定新ID并覆盖已有的旧ID绑定，可以尝试在二次确认后传入ClearOldId=1参数<br>
     * 主界面弹出Toast:您当前没有完成手机号绑定，为了更稳定的使用建议绑定。
     */
    String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_ID_HAS_BIND = "1021021405";
    /**
     * 绑定失败。<br>
     * 主界面弹出Toast:您当前没有完成手机号绑定，为了更稳定的使用建议绑定。
     */
    String MOBILE_PHONE_NUMBER_BIND_ERROR_FOR_BIND_FAIL = "1021021406";


    /**
     * 未知异常。继续进入游戏后尝试重新GooglePlay绑定。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_UNKNOW = "1021024000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新GooglePlay绑定。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021024001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新GooglePlay绑定。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021024002";
    /**
     * 返回数据格式错误。继续进入游戏后尝试重新GooglePlay绑定。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021024003";
    /**
     * Token为空。继续进入游戏后尝试重新GooglePlay绑定。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_TOKEN_EMPTY = "1021024004";
    /**
     * GooglePlay ID已经绑定。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_ID_HAS_BIND = "1021024005";
    /**
     * 绑定失败。<br>
     * 主界面弹出Toast:您当前没有完成GooglePlay绑定，为了更稳定的使用建议绑定。
     */
    String GOOGLEPLAY_BIND_ERROR_FOR_BIND_FAIL = "1021024006";


    /**
     * 未知异常。继续进入游戏后尝试重新FaceBook绑定。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook绑定，为了更稳定的使用建议绑定。
     */
    String FACEBOOK_BIND_ERROR_FOR_UNKNOW = "1021027000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新FaceBook绑定。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook绑定，为了更稳定的使用建议绑定。
     */
    String FACEBOOK_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021027001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新FaceBook绑定。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook绑定，为了更稳定的使用建议绑定。
     */
    String FACEBOOK_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021027002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新FaceBook绑定。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook绑定，为了更稳定的使用建议绑定。
     */
    String FACEBOOK_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021027003";
    /**
     * 请求失败。IGG Server未返回错误码，继续进入游戏后尝试重新FaceBook绑定。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook绑定，为了更稳定的使用建议绑定。
     */
    String FACEBOOK_BIND_ERROR_FOR_BIND_ERROR = "1021027004";
    /**
     * FACEBOOK ID已经绑定。该账号已经绑定其他数据，如果提示你即将绑定新ID并覆盖已有的旧ID绑定，可以尝试在二次确认后传入ClearOldId=1参数。<br>
     * 主界面弹出Toast:您当前没有完成FaceBook绑定，为了更稳定的使用建议绑定。
     */
    String FACEBOOK_BIND_ERROR_FOR_ID_HAS_BIND = "1021027005";


    /**
     * 未知异常。继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_UNKNOW = "1021025000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021025001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021025002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021025003";
    /**
     * AuthCode无效。继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_INVALID_AUTH_CODE = "1021025004";
    /**
     * WeChat已经绑定到其他IGG ID，继续进入游戏后尝试重新WeChat绑定。若用户确认后要重新绑定(新ID代替旧ID)，
     * 请传入ClearOldId=1再次发起绑定。，则继续进入游戏后尝试重新WeChat登录。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_THIS_WECHAT_ACCOUNT_HAS_BIND_TO_OTHER_IGGID = "1021025005";
    /**
     * 请求异常。继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_EXCEPTION = "1021025006";
    /**
     * 请求异常。继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_BIND_ERROR = "1021025007";
    /**
     * 请求异常。继续进入游戏后尝试重新WeChat绑定。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_MISSING_REQUEST_PARAMS = "1021025008";
    /**
     * 请求失败。<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_REQUEST_FAIL = "1021025009";
    /**
     * WeChat账号已经绑定IGG ID。该账号其他IGG ID绑定。如果继续进入游戏，请尝试WeChat登录方法速度IGGID!<br>
     * 主界面弹出Toast:您当前没有完成WeChat绑定，为了更稳定的使用建议绑定。
     */
    String WECHAT_BIND_ERROR_FOR_THIS_IGGID_HAS_BIND_TO_THIRD_ACCOUNT = "1021025010";


    /**
     * 未知异常。继续进入游戏后尝试重新VK绑定。<br>
     * 主界面弹出Toast:您当前没有完成VK绑定，为了更稳定的使用建议绑定。
     */
    String VK_BIND_ERROR_FOR_UNKNOW = "1021028000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新VK绑定。<br>
     * 主界面弹出Toast:您当前没有完成VK绑定，为了更稳定的使用建议绑定。
     */
    String VK_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021028001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新VK绑定。<br>
     * 主界面弹出Toast:您当前没有完成VK绑定，为了更稳定的使用建议绑定。
     */
    String VK_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021028002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新VK绑定。<br>
     * 主界面弹出Toast:您当前没有完成VK绑定，为了更稳定的使用建议绑定。
     */
    String VK_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021028003";
    /**
     * VK ID已经绑定。该VK是否关联过其他IGG，要发起二次确认是否需要换绑定，用户确认要绑定后，再发起绑定请求加入参数ClearOldId=1。<br>
     * 主界面弹出Toast:您当前没有完成VK绑定，为了更稳定的使用建议绑定。
     */
    String VK_BIND_ERROR_FOR_HAS_BIND = "1021028004";
    /**
     * 请求失败，IGG Server未返回错误码<br>
     * 主界面弹出Toast:您当前没有完成VK绑定，为了更稳定的使用建议绑定。
     */
    String VK_BIND_ERROR_FOR_BIND_ERROR = "1021028005";

    /**
     * 未知异常。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_UNKNOW = "1021029000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021029001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021029002";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021029003";
    /**
     * AuthCode无效。继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_INVALID_AUTH_CODE = "1021029004";
    /**
     * Twitter已经绑定到其他IGG ID，继续进入游戏后尝试重新Twitter绑定。若用户确认后要重新绑定(新ID代替旧ID)，
     * 请传入ClearOldId=1再次发起绑定。，则继续进入游戏后尝试重新Twitter登录。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_THIS_TWITTER_ACCOUNT_HAS_BIND_TO_OTHER_IGGID = "1021029005";
    /**
     * 请求异常。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_EXCEPTION = "1021029006";
    /**
     * 绑定失败，IGG Server未返回错误码。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_BIND_ERROR = "1021029007";
    /**
     * PlatformKey为空。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_PLATFORMKEY_EMPTY = "1021029008";
    /**
     * PlatformID为空。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_PLATFORMID_EMPTY = "1021029009";
    /**
     * 请求异常。继续进入游戏后尝试重新Twitter绑定。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_MISSING_REQUEST_PARAMS = "1021029010";
    /**
     * 请求失败。<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_REQUEST_FAIL = "1021029011";
    /**
     * Twitter账号已经绑定IGG ID。该账号其他IGG ID绑定。如果继续进入游戏，请尝试Twitter方法速度IGGID!<br>
     * 主界面弹出Toast:您当前没有完成Twitter绑定，为了更稳定的使用建议绑定。
     */
    String TWITTER_BIND_ERROR_FOR_THIS_IGGID_HAS_BIND_TO_THIRD_ACCOUNT = "1021029012";


    /**
     * 未知异常。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_UNKNOW = "1021021100";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021021101";
    /**
     * 返回数据为空。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021102";
    /**
     * 返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>
     * 继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021103";
    /**
     * AuthCode无效。继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_INVALID_AUTH_CODE = "1021021104";
    /**
     * Instagram已经绑定到其他IGG ID，继续进入游戏后尝试重新Instagram绑定。若用户确认后要重新绑定(新ID代替旧ID)，
     * 请传入ClearOldId=1再次发起绑定。，则继续进入游戏后尝试重新Instagram登录。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_THIS_INSTAGRAM_ACCOUNT_HAS_BIND_TO_OTHER_IGGID = "1021021105";
    /**
     * 请求异常。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_EXCEPTION = "1021021106";
    /**
     * 绑定失败，IGG Server未返回错误码。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_BIND_ERROR = "1021021107";
    /**
     * PlatformKey为空。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_PLATFORMKEY_EMPTY = "1021021108";
    /**
     * PlatformID为空。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_PLATFORMID_EMPTY = "1021021109";
    /**
     * 请求异常。继续进入游戏后尝试重新Instagram绑定。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_MISSING_REQUEST_PARAMS = "1021021110";
    /**
     * 请求失败。<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_REQUEST_FAIL = "1021021111";
    /**
     * Instagram账号已经绑定IGG ID。该账号其他IGG ID绑定。如果继续进入游戏，请尝试Instagram方法速度IGGID!<br>
     * 主界面弹出Toast:您当前没有完成Instagram绑定，为了更稳定的使用建议绑定。
     */
    String INSTAGRAM_BIND_ERROR_FOR_THIS_IGGID_HAS_BIND_TO_THIRD_ACCOUNT = "1021021112";


    //line
    String LINE_BIND_ERROR_FOR_UNKNOW = "1021021200";//未知异常。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * The Line bind codes run from 1021021200 to 1021021212 in one block. That block sits between
     * the Instagram bind codes, which end at 1021021112, and CHECK_BIND_ERROR_FOR_UNKNOW at
     * 1021021300, so a new Line bind code has to stay below 1021021300 to avoid taking a
     * check-bind value. This network case uses the trailing 01 that other bind groups also use for
     * network, such as 1021027001 for Facebook and 1021021101 for Instagram. Because the full
     * strings differ, a handler that treats all network failures alike must list each group's
     * value.
     */
    String LINE_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021021201";//网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * Compare a received code with equals, not ==. A string built at runtime with the text
     * "1021021202" is a different object from this literal, so == can be false while equals is
     * true. The empty-response case here takes suffix 02, the same slot the Instagram bind group
     * uses at 1021021102. Matching on the full value keeps the two groups apart. An empty response
     * is a separate code from the format error on the next constant, so callers that want the same
     * handling for both must test both values.
     */
    String LINE_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021202";//返回数据为空。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    String LINE_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021203";//返回数据错误。返回的数据不是IGG数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或IGG Server正在维护。<br>继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * Suffix meanings differ from one group to the next. Invalid auth code is 04 here, as in
     * WECHAT_BIND_ERROR_FOR_INVALID_AUTH_CODE (1021025004),
     * TWITTER_BIND_ERROR_FOR_INVALID_AUTH_CODE (1021029004) and
     * INSTAGRAM_BIND_ERROR_FOR_INVALID_AUTH_CODE (1021021104). In the Amazon bind group the same
     * case is 1021026006. In the VK bind group, 04 is VK_BIND_ERROR_FOR_HAS_BIND (1021028004).
     * Code that strips the group prefix and switches on the last digits would therefore misread VK
     * and Amazon results.
     */
    String LINE_BIND_ERROR_FOR_INVALID_AUTH_CODE = "1021021204";//AuthCode无效。继续进入游戏后尝试重新Line登录。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * This is the Line member of the per-platform "already bound elsewhere" codes. The others
     * include 1021025005 for WeChat, 1021029005 for Twitter, 1021021105 for Instagram, 1021026007
     * for Amazon, 1021027005 for Facebook, 1021028004 for VK, 1021024005 for GooglePlay and
     * 1021021405 for mobile phone. A caller that offers the confirm-and-rebind step for every
     * platform must match each of these values on its own. This code differs from
     * LINE_BIND_ERROR_FOR_THIS_IGGID_HAS_BIND_TO_THIRD_ACCOUNT at 1021021212, whose name states
     * the binding from the IGG ID side.
     */
    String LINE_BIND_ERROR_FOR_THIS_LINE_ACCOUNT_HAS_BIND_TO_OTHER_IGGID = "1021021205";//Line已经绑定到其他IGG ID，继续进入游戏后尝试重新Line绑定。若用户确认后要重新绑定(新ID代替旧ID)，<br>请传入ClearOldId=1再次发起绑定。，则继续进入游戏后尝试重新Line登录。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * The comments on this constant and on LINE_BIND_ERROR_FOR_MISSING_REQUEST_PARAMS start with
     * the same request-exception text, yet the values are 1021021206 and 1021021210. Code that
     * shows one message for both has to test both strings; finding one does not cover the other.
     * The Instagram and Twitter bind groups repeat this pairing at 1021021106 and 1021021110, and
     * 1021029006 and 1021029010.
     */
    String LINE_BIND_ERROR_FOR_EXCEPTION = "1021021206";//请求异常。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * This bind-failure slot covers a failure without a server error code, per the comment. It is
     * 07 here, as in INSTAGRAM_BIND_ERROR_FOR_BIND_ERROR (1021021107),
     * TWITTER_BIND_ERROR_FOR_BIND_ERROR (1021029007) and WECHAT_BIND_ERROR_FOR_BIND_ERROR
     * (1021025007). The Amazon, VK and Facebook bind groups place their bind-error constants at
     * 1021026009, 1021028005 and 1021027004. Any fallback that treats "bind failed" alike across
     * platforms needs all of these values listed.
     */
    String LINE_BIND_ERROR_FOR_BIND_ERROR = "1021021207";//绑定失败，IGG Server未返回错误码。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * Only the Line, Twitter and Instagram bind groups have PLATFORMKEY_EMPTY constants here, at
     * suffix 08: 1021021208, 1021029008 and 1021021108. The WeChat and Amazon bind groups declare
     * none. Login has its own key-empty code, LINE_LOGIN_ERROR_FOR_PLATFORM_KEY_EMPTY
     * (1021011204), which is a separate value from this bind code. A handler meant for both login
     * and bind must therefore check both.
     */
    String LINE_BIND_ERROR_FOR_PLATFORMKEY_EMPTY = "1021021208";//PlatformKey为空。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * This is the ID counterpart of the key-empty constant above, one higher at 09. Twitter
     * (1021029009) and Instagram (1021021109) follow the same layout. The matching login code is
     * LINE_LOGIN_ERROR_FOR_PLATFORM_ID_EMPTY at 1021011205. Note the name spellings: PLATFORMID
     * here has no underscore inside it, but PLATFORM_ID_EMPTY in the login group has one. Code
     * that builds constant names from strings or reflection has to use each name exactly as
     * declared.
     */
    String LINE_BIND_ERROR_FOR_PLATFORMID_EMPTY = "1021021209";//PlatformID为空。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * Missing request parameters is 10 in the Line, Twitter and Instagram bind groups (1021021210,
     * 1021029010, 1021021110). In the WeChat and Amazon bind groups it is 1021025008 and
     * 1021026010. As noted at the exception constant, this code shares its comment text with
     * 1021021206, but callers receive it as a different string and must match it on its own.
     */
    String LINE_BIND_ERROR_FOR_MISSING_REQUEST_PARAMS = "1021021210";//请求异常。继续进入游戏后尝试重新Line绑定。<br>主界面弹出Toast:您当前没有完成Line绑定，为了更稳定的使用建议绑定。
    /**
     * The request-failed slot is 11 here, as for Instagram (1021021111), Twitter (1021029011) and
     * Amazon (1021026011). In WeChat it is 1021025009. Its trailing comment is shorter than the
     * others in this group and gives no user-facing hint, so any message shown for this code has
     * to come from the caller rather than from this declaration.
     */
    String LINE_BIND_ERROR_FOR_REQUEST_FAIL = "1021021211"; //请求失败
    /**
     * This is the last Line bind code in the block. Values from 1021021213 up to 1021021299 are
     * not declared in this interface, so a new Line bind code can go there without meeting
     * CHECK_BIND_ERROR_FOR_UNKNOW at 1021021300. The same "current IGG ID already has a
     * third-party account" case is 1021021112 for Instagram, 1021029012 for Twitter, 1021026012
     * for Amazon and 1021025010 for WeChat. Each value is distinct, so a shared handler must list
     * them all.
     */
    String LINE_BIND_ERROR_FOR_THIS_IGGID_HAS_BIND_TO_THIRD_ACCOUNT = "1021021212"; //Line账号已经绑定IGG ID。该账号其他IGG ID绑定。如果继续进入游戏，请尝试Line方法速度IGGID


    /**
     * 未知异常。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_UNKNOW = "1021026000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_SYSTEM_NETWORK = "1021026001";
    /**
     * 返回数据为空。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1021026002";
    /**
     * 返回数据格式错误。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1021026003";
    /**
     * AuthCode无效。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_INVALID_AUTH_CODE = "1021026006";
    /**
     * Amazon已经绑定到其他IGG ID。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_THIS_AMAZON_ACCOUNT_HAS_BIND_TO_OTHER_IGGID = "1021026007";
    /**
     * 请求异常。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_EXCEPTION = "1021026008";
    /**
     * 绑定失败。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_BIND_ERROR = "1021026009";
    /**
     * 缺少请求参数。继续进入游戏后尝试重新Amazon绑定。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_MISSING_REQUEST_PARAMS = "1021026010";
    /**
     * 请求失败。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_REQUEST_FAIL = "1021026011";
    /**
     * 当前IGG ID已经绑定第三方账号。<br>
     * 主界面弹出Toast:您当前没有完成Amazon绑定，为了更稳定的使用建议绑定。
     */
    String AMAZON_BIND_ERROR_FOR_THIS_IGGID_HAS_BIND_TO_THIRD_ACCOUNT = "1021026012";


    //************************************************************邮箱相关
    /**
     * 未知异常
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_UNKNOW = "1021021500";
    /**
     * 网络错误
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_SYSTEM_NETWORK = "1021021501";
    /**
     * 返回结果为空
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021502";
    /**
     * 返回数据格式错误
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021503";
    /**
     * 没有验证过key（存储MacAndroid，IMEI）。删除本地数据库重新提交
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_SIGNED_KEY_EMPTY = "1021021504";
    /**
     * 缺少参数。游戏ID ($mGameId) 为空。从text.res启动切换账号SDK
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_GAME_ID_EMPTY = "1021021505";
    /**
     * Session过期
     */
    String CHECK_BIND_EMAIL_ERROR_FOR_SESSION_EXPIRED = "1021021506";

    /**
     * 未知错误
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_UNKNOW = "1021021600";
    /**
     * 网络错误
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_SYSTEM_NETWORK = "1021021601";
    /**
     * 返回数据为空
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021602";
    /**
     * 返回数据格式错误
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021603";
    /**
     * 没有验证过key（存储MacAndroid，IMEI）。删除本地数据库重新提交
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_SIGNED_KEY_EMPTY = "1021021604";
    /**
     * 缺少参数。游戏ID ($mGameId) 为空。从text.res启动切换账号SDK
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_GAME_ID_EMPTY = "1021021605";
    /**
     * Session已经过期
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_SESSION_EXPIRED = "1021021606";
    /**
     * 邮箱格式错误
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_INVALID_EMAIL = "1021021607";
    /**
     * 密码为空
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_PASSWORD_EMPTY = "1021021608";
    /**
     * 邮箱账号未创建
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_EMAIL_ACCOUNT_NOT_FOUND = "1021021609";
    /**
     * 邮箱账号已被其他用户绑定
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_IGGID_HAS_BOUND_THIS_EMAIL = "1021021610";
    /**
     * 邮箱账号已绑定
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_EMAIL_HAS_BOUND_IN_THIS_GAME = "1021021611";
    /**
     * 邮箱账号信息未找到
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_EMAIL_ACCOUNT_INFO_NOT_FOUND = "1021021612";
    /**
     * 密码不匹配
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_PASSWORD_NOT_MATCH = "1021021613";
    /**
     * 当前用户已经绑定其他邮件账号
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_IGGID_HAS_BOUND_EMAIL = "1021021614";
    /**
     * 绑定失败
     */
    String EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_BIND_ERROR = "1021021615";

    /**
     * 未知错误
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_UNKNOW = "1021021700";
    /**
     * 网络错误
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK = "1021021701";
    /**
     * 返回值为空
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA_EMPTY = "1021021702";
    /**
     * 返回数据格式错误
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA_FORMAT = "1021021703";
    /**
     * 没有验证过key（存储MacAndroid，IMEI）。删除本地数据库重新提交
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_SIGNED_KEY_EMPTY = "1021021704";
    /**
     * 缺少参数游戏ID ($mGameId 为空。从text.res启动切换账号SDK
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_GAME_ID_EMPTY = "1021021705";
    /**
     * Session已过期
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_SESSION_EXPIRED = "1021021706";
    /**
     * 邮箱格式错误
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_INVALID_EMAIL = "1021021707";
    /**
     * 缺少参数PASSWORD ($mPassword 为空。赋值为空值
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_PASSWORD_EMPTY = "1021021708";
    /**
     * 关联游戏为找到
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_GAME_ID_NOT_FOUND = "1021021709";
    /**
     * 缺少验证码
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_CODE_EMPTY = "1021021710";
    /**
     * 密码无效
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_INVALID_PASSWORD = "1021021711";
    /**
     * 验证码错误
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_VERIFICATION_CODE_INCORRECT = "1021021712";
    /**
     * 邮箱已被其他游戏使用
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_EMAIL_HAS_BOUND_IN_OTHER_GAME = "1021021713";
    /**
     * 此邮箱已经被其他用户绑定
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_MAIL_HAS_BOUND_IN_THIS_GAME = "1021021714";
    /**
     * 当前用户已经绑定邮箱
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_IGGID_HAS_BOUND_EMAIL = "1021021715";
    /**
     * 绑定失败
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_MAIL_BIND_FAILED = "1021021716";
    /**
     * 账号绑定失败
     */
    String EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_ACCOUNT_BIND_FAILED = "1021021717";


    /**
     * 未知错误
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_UNKNOW = "1021071000";
    /**
     * 网络错误
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK = "1021071001";
    /**
     * 返回结果为空
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA_EMPTY = "1021071002";
    /**
     * 返回数据格式错误
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA_FORMAT = "1021071003";
    /**
     * 短信验证失败
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SEND_MSG_VERIFY_FAILED = "1021071004";
    /**
     * 已经发送过短信
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_ALREADY_SEND_MSG = "1021071005";
    /**
     * IP地址超出限制
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SEND_MSG_LIMIT_BY_IP = "1021071006";
    /**
     * 邮箱发送验证码次数超出限制
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SEND_MSG_LIMIT_BY_ = "1021071007";
    /**
     * 用户发送验证码次数超出限制
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SEND_MSG_LIMIT_BY_IGGID = "1021071008";
    /**
     * 网络发送失败
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SEND_MSG_NETWORK_FAILURE = "1021071009";
    /**
     * 缺少参数Sign ($mSigned 为空。赋值为空值
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_MISSING_SIGNED_KEY = "1021071010";
    /**
     * 缺少参数邮箱 ($mMail 为空。赋值为空值
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_MISSING_EMAIL = "1021071011";
    /**
     * 邮箱格式错误
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_INVALID_EMAIL = "1021071012";
    /**
     * 缺少参数游戏ID ($mGameId 为空。从text.res启动切换账号SDK / 参数错误。请重试或重新安装客户端。
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_MISSING_M_GAME_ID = "1021071013";
    /**
     * Session过期。请重新登录
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_SESSION_EXPIRED = "1021071014";
    /**
     * 无效邮箱格式错误
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_INVALID_M_DATA = "1021071015";
    /**
     * 邮箱已被其他游戏使用
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_EMAIL_ALREADY_BIND_OTHER_GAME = "1021071016";
    /**
     * 此邮箱已经被其他用户绑定
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_EMAIL_ALREADY_BIND_THIS_GAME = "1021071017";
    /**
     * 当前用户已经绑定邮箱
     */
    String EMAIL_VERIFICATIONCODE_ERROR_FOR_IGGID_HAS_BIND_EMAIL = "1021071018";


    /**
     * 未知错误
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_UNKNOW = "1021081000";
    /**
     * 网络错误
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_SYSTEM_NETWORK = "1021081001";
    /**
     * 返回结果为空
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_REMOTE_DATA_EMPTY = "1021081002";
    /**
     * 返回数据格式错误
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_REMOTE_DATA_FORMAT = "1021081003";
    /**
     * 没有验证过key（存储MacAndroid，IMEI）
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_SIGNED_KEY_EMPTY = "1021081004";
    /**
     * 缺少参数游戏ID ($mGameId) 为空。从text.res启动切换账号SDK
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_GAME_ID_EMPTY = "1021081005";
    /**
     * Session过期。
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_SESSION_EXPIRED = "1021081006";
    /**
     * 邮箱格式错误。
     */
    String EMAIL_AVAILABLE_CHECK_ERROR_FOR_INVALID_EMAIL = "1021081007";

    //************************************************************其它
    /**
     * 手机号已经绑定。 短信验证成功，短信接口返回手机号已经绑定免密登录
     */
    String VERIFICATIONCODE_ERROR_FOR_PHONE_NO_ALREADY_BIND = "1021061019";
    /**
     * 手机号未绑定。短信验证成功，在登录模块返回手机号未绑定免密登录。延续未绑定登录流程。
     */
    String VERIFICATIONCODE_ERROR_FOR_PHONE_NO_NOT_BIND = "1021061018";
    /**
     * 验证码无效
     */
    String VERIFICATIONCODE_ERROR_FOR_INVALID_M_DATA = "1021061017";
    /**
     * Session过期
     */
    String VERIFICATIONCODE_ERROR_FOR_SESSION_EXPIRED = "1021061016";
    /**
     * 无效操作场景
     */
    String VERIFICATIONCODE_ERROR_FOR_INVALID_SCENARIO = "1021061015";
    /**
     * 缺少参数Sign为空
     */
    String VERIFICATIONCODE_ERROR_FOR_MISSING_SIGNED_KEY = "1021061010";
    /**
     * 短信验证失败
     */
    String VERIFICATIONCODE_ERROR_FOR_SEND_MSG_VERIFY_FAILED = "1021061004";
    /**
     * 已经发送过短信
     */
    String VERIFICATIONCODE_ERROR_FOR_ALREADY_SEND_MSG = "1021061005";
    /**
     * IP超过当日上限
     */
    String VERIFICATIONCODE_ERROR_FOR_SEND_MSG_LIMIT_BY_IP = "1021061006";
    /**
     * 手机(多个IGGID使用同一手机)超过当日上限
     */
    String VERIFICATIONCODE_ERROR_FOR_SEND_MSG_LIMIT_BY_PHONENUMBER = "1021061007";
    /**
     * 用户发送验证码次数超出限制
     */
    String VERIFICATIONCODE_ERROR_FOR_SEND_MSG_LIMIT_BY_IGGID = "1021061008";
    /**
     * 网络发送失败
     */
    String VERIFICATIONCODE_ERROR_FOR_SEND_MSG_NETWORK_FAILURE = "1021061009";
    /**
     * 缺少参数PhoneNo (用户提交的手机号码 ($mPhoneNo) 为空。赋值为空值
     */
    String VERIFICATIONCODE_ERROR_FOR_MISSING_PHONE_NO = "1021061011";
    /**
     * 手机号码格式错误。
     */
    String VERIFICATIONCODE_ERROR_FOR_INVALID_PHONE_NO = "1021061012";
    /**
     * 缺少参数游戏ID ($mGameId $mGameId) 为空。从text.res启动切换账号SDK
     */
    String VERIFICATIONCODE_ERROR_FOR_MISSING_M_GAME_ID = "1021061013";
    /**
     * 缺少参数Scenario (1=已登录用户操作/2=未登录用户操作) ($mScenario) 为空。赋值为2。
     */
    String VERIFICATIONCODE_ERROR_FOR_MISSING_SCENARIO = "1021061014";
    /**
     * 未知异常。
     */
    String VERIFICATIONCODE_ERROR_FOR_UNKNOW = "1021061000";
    /**
     * 网络状况差/可能是DNS屏蔽/IGG Server维护。
     */
    String VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK = "1021061001";
    /**
     * 返回数据为空。
     */
    String VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA_EMPTY = "1021061002";
    /**
     * 返回数据格式错误！返回的数据不是 IGG 数据提供商的数据
     */
    String VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA_FORMAT = "1021061003";


    //转移 用户中心
    /**
     * 转移msg_type为空。SDK 版本过低，不支持转移。
     */
    String GETTRANSFERKEY_ERROR_FOR_BUSINESS_ERROR = "1021041004";
    /**
     * 参数错误。
     */
    String GETTRANSFERKEY_ERROR_FOR_REMOTE_DATA_EMPTY = "1021041002";
    /**
     * 获取转移二维码数据失败。
     */
    String GETTRANSFERKEY_ERROR_FOR_REMOTE_DATA_FORMAT = "1021041003";
    /**
     * 网络问题
     */
    String GETTRANSFERKEY_ERROR_FOR_SYSTEM_NETWORK = "1021041001";
    /**
     * 未知问题。
     */
    String GETTRANSFERKEY_ERROR_FOR_UNKNOW = "1021041000";
    /**
     * 转移msg_type为空。SDK 版本过低，不支持转移。
     */
    String GETTRANSFERDATA_ERROR_FOR_BUSINESS_ERROR = "1021042004";
    /**
     * 网络问题
     */
    String GETTRANSFERDATA_ERROR_FOR_SYSTEM_NETWORK = "1021042001";
    /**
     * 参数错误。
     */
    String GETTRANSFERDATA_ERROR_FOR_REMOTE_DATA_EMPTY = "1021042002";
    /**
     * 返回数据格式错误！返回的数据不是 IGG 数据提供商的数据。数据是其他错误页面的（请检查您的代理）代理请求错误/或 IGG Server正在维护。
     */
    String GETTRANSFERDATA_ERROR_FOR_REMOTE_DATA_FORMAT = "1021042003";
    /**
     * 未知问题。
     */
    String GETTRANSFERDATA_ERROR_FOR_UNKNOW = "1021042000";



    /**
     * 网络状况差。
     */
    String TRANSFER_ERROR_FOR_SYSTEM_NETWORK = "1021043002";
    /**
     * 参数错误。
     */
    String TRANSFER_ERROR_FOR_REMOTE_DATA_EMPTY = "1021043003";
    /**
     * 返回数据错误。
     */
    String TRANSFER_ERROR_FOR_REMOTE_DATA_FORMAT = "1021043004";
    /**
     * 未知问题。
     */
    String TRANSFER_ERROR_FOR_UNKNOW = "1021043000";
    /**
     * 转移对象的IGG ID与当前账号ID一致。
     */
    String TRANSFER_ERROR_FOR_SAME_IGGID = "1021043005";
    /**
     * 转移失败。
     */
    String TRANSFER_ERROR_FOR_TRANSFER_BUT_REQUEST_OK = "1021043006";

    //好友关系

    /**
     * 网络问题。
     */
    String RELATIONSHIP_FIND_ERROR_FOR_SYSTEM_NETWORK = "1031071001";
    /**
     * 未知问题。
     */
    String RELATIONSHIP_FIND_ERROR_FOR_UNKNOW = "1031071000";
    /**
     * 参数错误。
     */
    String RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA_EMPTY = "1031071002";
    /**
     * 返回数据错误。
     */
    String RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA_FORMAT = "1031071003";
}
