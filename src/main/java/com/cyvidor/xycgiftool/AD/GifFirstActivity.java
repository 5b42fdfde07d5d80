/*
 * Full-screen launch screen that shows an agreement dialog on the first start, before initializing
 * the app and moving on. DataUtil's first-tip flag decides the path. While it is set, the dialog
 * must be accepted with its checkbox ticked, which clears the flag, calls MyApp's startInit and
 * dismisses the dialog. Once the flag is cleared, later starts run startInit straight away. Both
 * paths then call freshADThenMain, which asks ADSDK to refresh and opens MainActivity when it
 * reports back. Cancelling finishes the activity without init, and the back and home keys are
 * swallowed here.
 */
package com.cyvidor.xycgiftool.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.xycgiftool.Activity.MainActivity;
import com.cyvidor.xycgiftool.Activity.WebViewActivity;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.DataUtil;
import com.cyvidor.xycgiftool.Util.LayoutDialogUtil;

public class GifFirstActivity extends Activity {
    private static final String TAG = "SplashActivity00";
    private Intent mIntent;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gtv_splash);

        showTip();

    }

    /**
     * 首次启动时显示协议提示
     */
    private void showTip() {
        if (DataUtil.getFisrtTip(this)) {
            // Any dialog still showing is dismissed before the field is replaced, so it is not
            // left on screen unreferenced.
            if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            mDialog = LayoutDialogUtil.createDailog(this, R.layout.gif_dialog_xy_agreement);
            // Not cancelable, so back presses and outside touches cannot close it; the user must
            // pick cancel or agree.
            mDialog.setCancelable(false);
            TextView id_content = (TextView) mDialog.findViewById(R.id.id_content);
            TextView tv_server = (TextView) mDialog.findViewById(R.id.tv_server);
            TextView tv_private = (TextView) mDialog.findViewById(R.id.tv_private);
            TextView tv_cancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = (TextView) mDialog.findViewById(R.id.tv_sure);
            CheckBox id_checkbox = (CheckBox) mDialog.findViewById(R.id.id_checkbox);

            String showTip = "感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。";
            id_content.setText(showTip);
            // Both link handlers open WebViewActivity with a title and a page under ADSDK.HOST,
            // reusing mIntent.
            tv_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(GifFirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");
                    mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                    startActivity(mIntent);
                }
            });
            tv_private.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(GifFirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");
                    mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                    startActivity(mIntent);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exits without clearing the flag or initializing, so the next launch shows
                    // the dialog again.
                    mDialog.dismiss();
                    finish();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing is refused with a toast until the checkbox is ticked.
                    if (!id_checkbox.isChecked()) {
                        Toast.makeText(GifFirstActivity.this, "请先勾选同意按钮才可继续！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Clearing the flag first makes every later launch take the else branch below.
                    DataUtil.setFisrtTip(GifFirstActivity.this, false);
                    MyApp.getInstance().startInit();
                    mDialog.dismiss();
                    freshADThenMain();
                }
            });
        } else {
            MyApp.getInstance().startInit();
            freshADThenMain();
        }


    }

    private void freshADThenMain() {
        ADSDK.getInstance().freshAD(new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean result) {
                // The refresh result is ignored; main is opened whether it succeeded or not.
                jumpMain();
            }
        });
    }


    private void jumpMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so backing out of MainActivity does not return here.
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home, so neither can leave the launch screen through
        // this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
