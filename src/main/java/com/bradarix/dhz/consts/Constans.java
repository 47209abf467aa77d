/*
 * Holds mutable app-wide static values: the debug flag that APPRestClient reads when choosing
 * hosts, and session, device, parking and phone strings.
 */
package com.bradarix.dhz.consts;

/********************************************************************
 * Component：Constans
 * 描述：  常量
 *******************************************************************/
public class Constans {
    /** 是DEBUG模式还是RELEASE模式 */
    public static boolean IS_DEBUG = true;

    /**
     * imei 手机唯一识别码
     */
    public static String imei = "";

    public static String SESSION_ID = "";//登陆凭证
    public static String PARK_ID = "1";//地图附近停车场车位
    public static String PHONE = "";//用户手机号

}
