// Stands in for the VIP purchase screen: no such service in this build.
package com.cyvidor.xycgiftool.wxapi;

/**
 * The "开通会员" screen, saying the service is not available.
 */
public class PayVIPActivity extends NoServiceActivity {
    public PayVIPActivity() {
        super("开通会员");
    }
}
