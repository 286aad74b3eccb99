package app.sdk;

import util.StringDecoder;

public class EventNames {

  public static String userLauncherApp = "user_launcher_app";
  public static String userConnSocketStart = "user_conn_socket_start";
  public static String userConnSocketConnected = "user_conn_socket_connected";
  public static String userConnHandshakeStart = "user_conn_handshake_start";
  public static String userConnHandshakeSucceed = "user_conn_handshake_succeed";
  public static String userConnLoginStart = "user_conn_login_start";
  public static String userConnLoginSucceed = "user_conn_login_succeed";
  public static String userConnSocketConnectedTime = "user_conn_socket_connected_time";
  public static String userConnFirstLoginSucceedTime = "user_conn_first_login_succeed_time";
  public static String newUserLauncherApp = "new_user_launcher_app";
  public static String newUserConnSocketStart = "new_user_conn_socket_start";
  public static String newUserConnSocketConnected = "new_user_conn_socket_connected";
  public static String newUserConnHandshakeStart = "new_user_conn_handshake_start";
  public static String newUserConnHandshakeSucceed = "new_user_conn_handshake_succeed";
  public static String newUserConnLoginStart = "new_user_conn_login_start";
  public static String newUserConnLoginSucceed = "new_user_conn_login_succeed";
  public static String newUserConnSocketConnectedTime = "new_user_conn_socket_connected_time";
  public static String newUserConnFirstLoginSucceedTime = "new_user_conn_first_login_succeed_time";
  public static String emptyValue = "";

  // The initial values are replaced by decoded ones when the class loads
  static {
    userLauncherApp = StringDecoder.decode(new byte[]{}, "");
    userConnSocketStart = StringDecoder.decode(new byte[]{}, "");
    userConnSocketConnected = StringDecoder.decode(new byte[]{}, "");
    userConnHandshakeStart = StringDecoder.decode(new byte[]{}, "");
    userConnHandshakeSucceed = StringDecoder.decode(new byte[]{}, "");
    userConnLoginStart = StringDecoder.decode(new byte[]{}, "");
    userConnLoginSucceed = StringDecoder.decode(new byte[]{}, "");
    userConnSocketConnectedTime = StringDecoder.decode(new byte[]{}, "");
    userConnFirstLoginSucceedTime = StringDecoder.decode(new byte[]{}, "");
    newUserLauncherApp = StringDecoder.decode(new byte[]{}, "");
    newUserConnSocketStart = StringDecoder.decode(new byte[]{}, "");
    newUserConnSocketConnected = StringDecoder.decode(new byte[]{}, "");
    newUserConnHandshakeStart = StringDecoder.decode(new byte[]{}, "");
    newUserConnHandshakeSucceed = StringDecoder.decode(new byte[]{}, "");
    newUserConnLoginStart = StringDecoder.decode(new byte[]{}, "");
    newUserConnLoginSucceed = StringDecoder.decode(new byte[]{}, "");
    newUserConnSocketConnectedTime = StringDecoder.decode(new byte[]{}, "");
    newUserConnFirstLoginSucceedTime = StringDecoder.decode(new byte[]{}, "");

    emptyValue = StringDecoder.decode(new byte[]{}, "");
  }
}
