// Stands in for the account deletion screen: no such service in this build.
package com.cyvidor.xycgiftool.wxapi;

/**
 * The "注销账号" screen, saying the service is not available.
 */
public class DelUserActivity extends NoServiceActivity {
    public DelUserActivity() {
        super("注销账号");
    }
}
