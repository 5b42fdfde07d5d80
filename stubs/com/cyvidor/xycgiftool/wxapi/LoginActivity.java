// Stands in for the login screen: no such service in this build.
package com.cyvidor.xycgiftool.wxapi;

/**
 * The "登录" screen, saying the service is not available.
 */
public class LoginActivity extends NoServiceActivity {
    public LoginActivity() {
        super("登录");
    }
}
