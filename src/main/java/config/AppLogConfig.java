package config;

/**
 * Build settings that the bridge reads. Fields are plain statics so that a build (or a test) can set
 * them before the bridge starts.
 */
public class AppLogConfig {
    //1 表示调试包
    public static int debugMode = 0;
    public static boolean isNetRelease = true;
    public static String releaseVersion = "1.0.0";
    public static String androidVersion = "1";
    //是否允许打开广告聚合调试界面
    public static boolean mediationDebuggerEnabled = false;
    //错误上报前缀
    public static String errorPrefix = "AndroidError";
    //登录打点使用的键
    public static String loginLogType = "loginType";
    public static String LOGIN_LOG_ID = "loginLogId";
    public static String GOOGLE_LOGIN_TAG = "GoogleLogin";
    public static String PLAY_GAMES_LOGIN_TAG = "PlayGamesLogin";
    //Play Games 服务端授权使用的 Web 客户端 ID
    public static String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
}
