/*
 * Runs the app's home screen: a grid with one cell per ToolEnum constant, and a side drawer with
 * account, membership, feedback, sharing and policy entries. onCreate binds the views, wires the
 * listeners and fills the grid. Outside debug builds it also exits the app when the YYSDK
 * signature check fails. Tapping a grid cell passes a network check and a membership gate before
 * dogif opens the tool; the camera tool also waits for a permission result. Each onResume
 * rearranges the drawer by the ADSDK.mIsGDT flag and, when that flag is off, refreshes account
 * details through getUserData, findUserBean and freshView.
 */
package com.cyvidor.xycgiftool.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycgiftool.AD.ADSDK;
import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.AD.OnBasicListener;
import com.cyvidor.xycgiftool.GifTool.ToolEnum;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.ActivityUtil;
import com.cyvidor.xycgiftool.Util.DebugUtli;
import com.cyvidor.xycgiftool.Util.LayoutDialogUtil;
import com.cyvidor.xycgiftool.wxapi.AboutUsActivity;
import com.cyvidor.xycgiftool.wxapi.DelUserActivity;
import com.cyvidor.xycgiftool.wxapi.HttpUtilXYPro;
import com.cyvidor.xycgiftool.wxapi.LoginActivity;
import com.cyvidor.xycgiftool.wxapi.PayVIPActivity;
import com.cyvidor.xycgiftool.wxapi.PhoneUtil;
import com.cyvidor.xycgiftool.wxapi.YYPaySDK;

/**
 * Implements View.OnClickListener so that the two share entries registered in initView are
 * dispatched by view id in onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private TitleBarView mIdTitleBar;
    /**
     * Set from ToolEnum.values() in showGridView. The adapter's count and its cell contents both
     * read this array by position, so it must be filled before the adapter is attached.
     */
    private ToolEnum[] mGifToolEnums;
    private GridView mIdListview;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    /**
     * Shared by the policy-page handlers. Each click builds a new intent into this field before
     * starting it, so it only ever holds the last intent launched.
     */
    private Intent mIntent;
    private MyNameDetailView mBtShareList, mBtShareSdk;
    private LinearLayout mIdGdtLayout;
    private RoundedImageView mImgUserLogo;
    private TextView mIdUserName, mIdUserId, mIdOfftime;
    private LinearLayout mIdUserIdLayout;
    private ImageView mIdVipYes;
    private RelativeLayout mIdVipLayout;
    private MyNameDetailView mIdBtQuetion, mIdBtUpdate, mIdBtShare,mIdServer;
    private View mIdServerLine;
    private MyNameDetailView mIdPrivate, mIdAboutUs, mIdDelUser;
    private MyNameDetailView mIdLoginOut;
    private TextView mIdBtExit;
    private LinearLayout mIdLoginLayout;
    private ImageView mIdUserIdCopy;
    private ScrollView mIdScrollvewi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_main_new);
        // initView must run first, because initSetting and showGridView dereference the fields it
        // assigns and would throw NullPointerException on nulls.
        initView();
        initSetting();
        showGridView();

        // In non-debug builds the signing signature is compared with the value that YYSDK expects
        // for SignEnum.cyvidor, and the app exits on a mismatch. This runs after the views are
        // already built.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {            //不是debug
            boolean signResult = YYSDK.getInstance().isRightSign(SignEnum.cyvidor);       //判断签名
            if (!signResult) {           //签名不正确
                MyApp.getInstance().exit();
            }
        }
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // The title bar's back button is reused to slide the side drawer open from the
                // start edge.
                mIdDrawlayout.openDrawer(Gravity.START);
            }

            @Override
            public void onMenuClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, BaseHistoryListActivity.class);
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }


    private void showGridView() {
        // values() returns the constants in declaration order, so the grid shows the tools in the
        // order they are declared in ToolEnum.
        mGifToolEnums = ToolEnum.values();
        mIdListview.setAdapter(new MyGridviewAdapter());
    }

    private class MyGridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One grid cell per tool constant.
            return mGifToolEnums.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call, so scrolling rebuilds cells each time;
            // convertView is not reused.
            View view = View.inflate(MainActivity.this, R.layout.gif_item_main, null);
            RoundedImageView img = view.findViewById(R.id.id_img);
            TextView tv = view.findViewById(R.id.id_name);
            final ToolEnum anEnum = mGifToolEnums[position];
            // Glide loads the tool's image resource into the rounded cell image, bound to this
            // activity's lifecycle.
            Glide.with(MainActivity.this).load(anEnum.getImg()).into(img);
            tv.setText(anEnum.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tool needs a connection, so a tap with no active network only shows a
                    // warning and stops there.
                    if (!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())) {
                        ToastUtil.warning("请先打开网络");
                        return;
                    }
                    // Tools open at once on the mIsGDT channel or for members. Everyone else goes
                    // through the install-age trial check below.
                    if (ADSDK.mIsGDT || YYPaySDK.getVip(MyApp.getContext())) {       //是广点通渠道，或vip
                        dogif(anEnum);
                    } else {
                        // Minutes since install, as reported by ADSDK.
                        long minutes = ADSDK.getInstance().getInstallMin(MyApp.getContext());
                        // 60 * 24 = 1440 minutes, one day. For example, at 2000 minutes a
                        // non-member gets the membership prompt, while at 900 minutes the tool
                        // still opens as a trial.
                        if (minutes > 60 * 24 && !YYPaySDK.getVip(MyApp.getContext())) {     //安装超过1天且不是vip
                            YYPaySDK.checkVIP(MainActivity.this, "您好，请开通会员后再继续使用哦！");
                        } else {
                            dogif(anEnum);
                        }
                    }
                }
            });
            return view;
        }
    }

    private void shareapk() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a store page URL with this app's package name appended, so it tracks
        // the package that is actually running.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
        shareIntent.setType("text/plain");
        //设置分享列表的标题，并且每次都显示分享列表
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
    }

    /**
     * Reads versionName for this package from PackageManager. Any lookup failure is printed and
     * turned into an empty string.
     */
    private String getVersion() {
        try {
            String pn = getPackageName();
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(pn, 0);
            return info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    private void initView() {
        // Every view is looked up once here and cached in a field. A missing id would leave the
        // field null and fail later, when it is used.
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdListview = (GridView) findViewById(R.id.id_listview);
        mIdLeft = (LinearLayout) findViewById(R.id.id_left);
        mIdDrawlayout = (DrawerLayout) findViewById(R.id.id_drawlayout);


        mBtShareList = (MyNameDetailView) findViewById(R.id.bt_share_list);
        mBtShareSdk = (MyNameDetailView) findViewById(R.id.bt_share_sdk);
        // Only these two entries use the activity itself as a click listener. The other drawer
        // rows get their own listeners in initSetting.
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
        mIdGdtLayout = (LinearLayout) findViewById(R.id.id_gdt_layout);

        mImgUserLogo = (RoundedImageView) findViewById(R.id.img_user_logo);
        mIdUserName = (TextView) findViewById(R.id.id_user_name);
        mIdUserId = (TextView) findViewById(R.id.id_user_id);
        mIdUserIdCopy = (ImageView) findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = (LinearLayout) findViewById(R.id.id_user_id_layout);
        mIdOfftime = (TextView) findViewById(R.id.id_offtime);
        mIdVipYes = (ImageView) findViewById(R.id.id_vip_yes);
        mIdLoginLayout = (LinearLayout) findViewById(R.id.id_login_layout);

        mIdVipLayout = (RelativeLayout) findViewById(R.id.id_vip_layout);

        mIdBtQuetion = (MyNameDetailView) findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = (MyNameDetailView) findViewById(R.id.id_bt_update);
        mIdBtShare = (MyNameDetailView) findViewById(R.id.id_bt_share);
        mIdServer = (MyNameDetailView) findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = (MyNameDetailView) findViewById(R.id.id_private);
        mIdAboutUs = (MyNameDetailView) findViewById(R.id.id_about_us);
        mIdDelUser = (MyNameDetailView) findViewById(R.id.id_del_user);
        mIdLoginOut = (MyNameDetailView) findViewById(R.id.id_login_out);
        mIdBtExit = (TextView) findViewById(R.id.id_bt_exit);
        mIdScrollvewi = (ScrollView) findViewById(R.id.id_scrollvewi);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each case opens a share screen, a confirm dialog,
        // the feedback mail, the share chooser or a policy web page.
        switch (v.getId()) {
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(this);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(this);
                break;
            case R.id.id_bt_exit:
                // The app exits only when the dialog reports a confirm (b is true). Cancelling
                // leaves everything as it was.
                LayoutDialogUtil.showSureDialog(this, "温馨提示",
                        "您是否要退出APP?", true,
                        true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean b) {
                                if (b) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
                break;
            case R.id.id_bt_quetion:        //邮件
                sendMail();
                break;
            case R.id.id_bt_update:

                ToastUtil.info("已经是最新版本");
                break;
            case R.id.id_bt_share:     //分享
                shareapk();
                break;
            case R.id.id_server:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                // WebViewActivity gets both the page title and a URL built from ADSDK.HOST, in the
                // extras "title" and "url".
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;
            case R.id.id_private:
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;

        }
    }

    private void dogif(ToolEnum tool) {
        // CameraToGif first needs camera permission. Every other tool is started directly from the
        // activity class that its constant supplies.
        switch (tool) {
            case CameraToGif:
                cameraGif(tool);
                break;
            default:
                startActivity(new Intent(this, tool.getCls()));
                break;
        }
    }

    private void cameraGif(final ToolEnum anEnum) {
        // cameraThree shows the rationale text and reports back through OnPerListener. The tool
        // screen opens only when go is true; otherwise a warning toast is shown.
        YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean go, String per) {
                if (go) {
                    Intent intent = new Intent(MainActivity.this, anEnum.getCls());
                    startActivity(intent);
                } else {
                    ToastUtil.warning("缺少必要权限！");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from login, payment or account deletion updates
        // the drawer. On the mIsGDT channel the login, logout and delete-account rows are hidden,
        // and no account fetch is made.
        if (ADSDK.mIsGDT) {        //是广点通渠道
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);
            mIdLoginOut.setVisibility(View.GONE);
            mIdDelUser.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);
            mIdLoginOut.setVisibility(View.VISIBLE);
            mIdDelUser.setVisibility(View.VISIBLE);
            getUserData();
        }
    }

    private void initSetting() {
        // checkLogin's result decides whether the membership purchase screen opens. When it
        // returns true, PayVIPActivity is not started from here.
        mIdVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YYPaySDK.getInstance().checkLogin(MainActivity.this)) {
                    ActivityUtil.skipActivity(MainActivity.this, PayVIPActivity.class);
                }
            }
        });
        mIdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the login area relies on checkLogin alone; its return value is ignored.
                YYPaySDK.getInstance().checkLogin(MainActivity.this);
            }
        });
        // The update row shows the version reported by PhoneUtil.getVersion, not the getVersion
        // method of this class.
        mIdBtUpdate.setDetail("当前版本" + PhoneUtil.getVersion());
        // This exit button closes the app at once, with no confirm dialog.
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().exit();
            }
        });
        mIdUserIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID copied is the same PhoneUtil.getIMEI value that freshView shows in the
                // user-id row.
                setCopyText(MyApp.getContext(), PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
            }
        });
        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {
            }

            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, DelUserActivity.class);
            }
        });
        mIdAboutUs.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, AboutUsActivity.class);
            }
        });
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                // Logout runs only after the dialog is confirmed. freshView then redraws the
                // drawer in its logged-out state, because the session is no longer present.
                LayoutDialogUtil.showSureDialog(MainActivity.this, "温馨提示", "您是否要退出登录么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean b) {
                        if (b) {
                            YYPaySDK.getInstance().loginOut();
                            freshView();
                        }
                    }
                });

            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                // Opens the same service-terms page as the id_server case in onClick, using the
                // same title and URL extras.
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                ToastUtil.info("已经是最新版本！");
            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                sendMail();
            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

            }

            @Override
            public void onItemClick(View v) {
                // Calls ShareApk, which differs from shareapk only in the chooser title: a literal
                // string here, the share_to resource there.
                ShareApk();
            }
        });
    }

    /**
     * 获取用户资料信息
     */
    private void getUserData() {
        // With no network, or with no stored session, the drawer is drawn from local state only. A
        // server fetch is made only when the device is online and a session ID is stored.
        if (!isNetworkConnected(MyApp.getContext())) {
            freshView();
        } else {
            if (TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {    //没有登录
                freshView();
            } else {
                findUserBean();
            }
        }
    }

    /**
     * A null context, or no active network, gives false; otherwise the result is whether the
     * active network reports itself available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取用户信息
     */
    void findUserBean() {
        // Draws the stored state at once, so the drawer is not blank while the request is pending,
        // then draws again when the server result arrives.
        freshView();
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean isLoadSuccess, String msg) {
                // Redraws whether or not the load succeeded, because freshView reads everything
                // from YYPaySDK's stored values.
                freshView();
            }
        }, new HttpUtilXYPro.OnOffLine() {
            @Override
            public void result(boolean offLine) {
                // offLine means the stored session is no longer accepted. The drawer is redrawn,
                // and the user must choose between logging in again and exiting.
                if (offLine) {
                    freshView();

                    YYPaySDK.getInstance().showSureDialog(MainActivity.this,
                            true, "温馨提示", "您的登录信息已过期，请重新登录！", true,
                            true, "退出系统", "重新登录", new YYPaySDK.OnResultClickListener() {
                                @Override
                                public void result(boolean b) {
                                    if (b) {
                                        Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                                        // The activity is started from the application context
                                        // rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
                                        // required.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyApp.getContext().startActivity(intent);
                                    } else {
                                        MyApp.getInstance().exit();
                                    }
                                }
                            });

                }
            }
        });
    }

    private void freshView() {
        // Any exception while reading stored values or updating views is printed and swallowed,
        // leaving the drawer partly updated instead of crashing.
        try {
            // A non-empty session ID counts as logged in. An empty or null one falls through to
            // the logged-out layout further down.
            if (!TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {           //已经登录
                mIdUserIdLayout.setVisibility(View.VISIBLE);
                mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));
                // The Wx login shows the stored nickname and avatar. Any other login shows the
                // device brand and model together with the bundled icon.
                if (YYPaySDK.getLoginByWx(MyApp.getContext())) {        //微信
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(YYPaySDK.getWxNickName(MyApp.getContext()));
                    Glide.with(this).load(YYPaySDK.getWxImg(MyApp.getContext())).into(mImgUserLogo);
                } else {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel());      //用户名称
                    Glide.with(this).load(R.drawable.icon).into(mImgUserLogo);
                }
                if (YYPaySDK.getVip(MyApp.getContext())) {      //是会员
                    mIdOfftime.setVisibility(View.VISIBLE);
                    // After the offtime row is shown above, this branch decides its final
                    // visibility: it is hidden on the mIsGDT channel and shown otherwise.
                    if (ADSDK.mIsGDT) {         //是广点通渠道
                        mIdOfftime.setVisibility(View.GONE);
                    } else {
                        mIdOfftime.setVisibility(View.VISIBLE);
                    }
                    String time = YYPaySDK.getOffTime(MyApp.getContext());
                    // An expiry text beginning with "21" is displayed as a permanent membership
                    // instead of as a date. Any other text is displayed as it is.
                    if (time.startsWith("21")) {
                        mIdOfftime.setText("到期时间：永久会员");
                    } else {
                        mIdOfftime.setText("到期时间：" + time);   //到期时间
                    }
                    // Members see the VIP badge and lose the purchase entry; non-members get the
                    // opposite in the branch below.
                    mIdVipYes.setVisibility(View.VISIBLE);
                    mIdVipLayout.setVisibility(View.GONE);
                } else {//不是会员
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdOfftime.setText("普通用户");
                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.VISIBLE);
                }
            } else {            //没有登录
                mIdUserIdLayout.setVisibility(View.GONE);
                mIdOfftime.setVisibility(View.VISIBLE);
                mIdUserName.setText("登录账号");
                Glide.with(this).load(R.drawable.http_login_bg).into(mImgUserLogo);
                mIdOfftime.setText("登录账号，畅享专属权益");
                mIdVipYes.setVisibility(View.GONE);
                mIdVipLayout.setVisibility(View.GONE);
                mIdLoginOut.setVisibility(View.GONE);
                mIdDelUser.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openByMarket(Context context, String packageName) {
        try {
            // An ACTION_VIEW intent for the store listing of packageName. NEW_TASK allows a
            // non-activity context, and CLEAR_TOP reuses an existing instance of the target.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
        Intent data = new Intent(Intent.ACTION_SENDTO);
        try {

            StringBuilder sb = new StringBuilder();
            // The body lists brand, model, Android version and the PhoneUtil.getIMEI value, each
            // on its own line, and ends with the qsn string resource.
            sb.append(getString(R.string.pbb));
            sb.append(PhoneUtil.getBrand());
            sb.append("\n");
            sb.append(getString(R.string.pdn));
            sb.append(PhoneUtil.getModel());
            sb.append("\n");
            sb.append("【手机版本】");
            sb.append(": ");
            sb.append("Android").append(PhoneUtil.getSystemVersion());
            sb.append("\n");
            sb.append("【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext()));
            sb.append("\n");
            sb.append(getString(R.string.qsn));
            String mailbd = sb.toString();
            data.setData(Uri.parse("mailto:feedback@mail.example"));
            // The subject is the bmd string resource with the app version appended.
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getVersion());
            data.putExtra(Intent.EXTRA_TEXT, mailbd);
            startActivity(data);
        } catch (Exception e) {
            ToastUtil.warning("当前手机不支持发送邮件！");
            e.printStackTrace();
        }

    }

    /**
     * 分享app
     */
    private void ShareApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 复制文字
     */
    public void setCopyText(Context context, String text) {
        try {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip carries the fixed label "Label" with the plain text. Failures, such as a
            // null clipboard service, are printed and ignored.
            ClipData mClipData = ClipData.newPlainText("Label", text);
            clip.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
