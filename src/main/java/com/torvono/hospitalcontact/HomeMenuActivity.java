/*
 * Runs the app's main screen, where a bottom radio group swaps one of four fragments into a single
 * container and updates the title bar. The title bar's right button triggers a contact sync only
 * while the contact list is showing. On start, tabs denied by the app-wide permission flags are
 * hidden, a re-login with saved credentials runs if the launching intent asks for it, and the
 * server is always asked for a newer version. A successful login refreshes permissions, saves the
 * user and manager ids and passes the response to the contact list, while a failed one returns to
 * the login screen. A newer version leads through a confirm dialog, a file download with progress
 * and the package installer.
 */
package com.torvono.hospitalcontact;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvono.hospitalcontact.fragment.ContactListFragment;
import com.torvono.hospitalcontact.fragment.DepartmentShiftFragment;
import com.torvono.hospitalcontact.fragment.TotalShiftFragment;
import com.torvono.hospitalcontact.fragment.UserCenterFragment;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.DeviceUtils;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeMenuActivity extends BaseFragmentActivity {
    RadioGroup bottomRadiogroup;
    RadioButton mContactBtn;
    RadioButton mShiftBtn;
    RadioButton mGeneralShiftBtn;
    private TextView mTextViewTitlebarMenuTitle;
    private Button mTitleBarRightMenu;

    private ProgressDialog mLoginProgressDialog;

    /**
     * Each field holds the instance most recently created by its getter. The getters always build
     * a new fragment, so these fields track only the latest one.
     */
    private ContactListFragment mContactListFragment;
    private DepartmentShiftFragment mDepartmentShiftFragment;
    private TotalShiftFragment mTotalShiftFragment;
    private UserCenterFragment mUserCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so only intents that set this extra trigger doLogin below.
        boolean needLogin = getIntent().getBooleanExtra("needLogin", false);

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_menu);

        mTextViewTitlebarMenuTitle = (TextView) findViewById(R.id.textview_titlebar_menu_title);
        mTitleBarRightMenu = (Button) findViewById(R.id.title_bar_right_menu);
        mTitleBarRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden on other tabs, but this guard also covers a null or
                // not-yet-visible contact fragment, for example after recreation on another tab.
                if(mContactListFragment == null || !mContactListFragment.isVisible()) return;
                mContactListFragment.doSyncAction();
            }
        });
        bottomRadiogroup = (RadioGroup) findViewById(R.id.bottom_radiogroup);
        bottomRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every selection replaces the container with a fresh fragment instance. An id not
                // listed here changes nothing.
                switch (checkedId) {
                    case R.id.contact_btn:
                        changeFragment(getContactListFragment());
                        mTextViewTitlebarMenuTitle.setText(getString(R.string.menu_item_contact));
                        mTitleBarRightMenu.setVisibility(View.VISIBLE);
                        break;
                    case R.id.shift_btn:
                        changeFragment(getDepartmentShiftFragment());
                        mTextViewTitlebarMenuTitle.setText(getString(R.string.menu_item_department_shift));
                        mTitleBarRightMenu.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.general_shift_btn:
                        changeFragment(getTotalShiftFragment());
                        mTextViewTitlebarMenuTitle.setText(getString(R.string.menu_item_total_shift));
                        mTitleBarRightMenu.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.personnel_info:
                        changeFragment(getUserCenterFragment());
                        mTextViewTitlebarMenuTitle.setText("个人中心");
                        mTitleBarRightMenu.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        mContactBtn = (RadioButton) findViewById(R.id.contact_btn);
        mShiftBtn = (RadioButton) findViewById(R.id.shift_btn);
        mGeneralShiftBtn = (RadioButton) findViewById(R.id.general_shift_btn);

        // 根据权限选择是否显示科间值班
        if (!getMyApplication().isPermissionShift()) {
            mShiftBtn.setVisibility(View.GONE);
        }
        if (!getMyApplication().isPermissionRota()) {
            mGeneralShiftBtn.setVisibility(View.GONE);
        }

        // On first creation the contact list is shown. After recreation the fragment manager
        // restores the fragment tagged "fragment" by itself, so only the reference is re-bound,
        // and only if that fragment is the contact list.
        if (savedInstanceState == null) {
            changeFragment(getContactListFragment());
        } else if (getSupportFragmentManager().findFragmentByTag("fragment") instanceof ContactListFragment) {
            mContactListFragment = (ContactListFragment) getSupportFragmentManager().findFragmentByTag("fragment");
        }

        // The dialog must exist before doLogin, which shows it. Making it not cancelable keeps it
        // up until a login callback dismisses it.
        mLoginProgressDialog = new ProgressDialog(this);
        mLoginProgressDialog.setTitle("登录");
        mLoginProgressDialog.setMessage("登录中，请稍候");
        mLoginProgressDialog.setCancelable(false);

        if (needLogin) {
            doLogin();
        }

        isloadNewApk();
    }

    /**
     * 替换 frame 为新的 frament
     *
     * @param f
     */
    private void changeFragment(Fragment f) {
        // The tag "fragment" must match the lookup in onCreate that re-binds the contact list
        // after recreation.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, f, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * 跳转到登陆界面
     */
    public void returnLoginActivity() {
        // CLEAR_TOP drops any activities above an existing MainActivity, and finish removes this
        // screen, so back does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isBack", true);
        startActivity(intent);
        finish();
    }

    private void doLogin() {
        mLoginProgressDialog.show();
        User user = SharedPreferencesUtils.getLoginInfo(this);
        // With no saved user, no request is sent, and the dialog is closed before leaving for the
        // login screen.
        if (user == null) {
            mLoginProgressDialog.dismiss();
            returnLoginActivity();
            return;
        }
        // Each value is URI-encoded, so characters such as & or spaces in the saved fields cannot
        // break the query string.
        String loginUrl = String.format("http://phone.hospital.example:8081/phone/api/login?publicId=%s&mobilePhone=%s&cardId=%s&macAddress=%s&device=iphone",
                Uri.encode(user.getWorkNo()),
                Uri.encode(user.getCellPhone()),
                Uri.encode(user.getIdentityNo()),
                Uri.encode(DeviceUtils.getDeviceToken(this))
        );

        RequestQueue mQueue = getMyApplication().getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                loginUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optBoolean gives false when "status" is missing or not a boolean, so
                        // such a reply takes the failure path. optString then gives an empty
                        // message if none is sent.
                        if (response.optBoolean("status")) {

                            // Permissions are applied first, then the user is saved, which also
                            // dismisses the dialog, and only then is the response handed to the
                            // contact list.
                            setMenuItemVisibleByPermissions(response);

                            doSaveLoginInfo(response);

                            doSyncContacts(response);

                        } else {
                            mLoginProgressDialog.dismiss();
                            Toast.makeText(HomeMenuActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
                            returnLoginActivity();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and unparseable replies end the same way as a rejected
                        // login: a toast, then the login screen.
                        error.printStackTrace();
                        mLoginProgressDialog.dismiss();
                        Toast.makeText(HomeMenuActivity.this, "连接服务器失败", Toast.LENGTH_LONG).show();
                        returnLoginActivity();
                    }
                }
        );

        mQueue.add(request);

    }

    private void doSaveLoginInfo(JSONObject response) {
        User user = new User();
        user.parseJSONValue(response.optJSONObject("user"));
        SharedPreferencesUtils.saveLoginInfo(this, user);

        // The managers array is stored as its JSON text under the key "managerIds".
        JSONArray managerIds = response.optJSONArray("managers");
        SharedPreferencesUtils.save(this, "managerIds", managerIds.toString());
        mLoginProgressDialog.dismiss();
    }

    private void doSyncContacts(JSONObject response) {
        // The response is forwarded only while the contact fragment is resumed; otherwise it is
        // not passed on from here.
        if(mContactListFragment != null && mContactListFragment.isResumed()) {
            mContactListFragment.doSyncContacts(response);
        }
    }

    /**
     * 按权限决定是否显示不显示科里值班
     *
     * @param response
     */
    private void setMenuItemVisibleByPermissions(JSONObject response) {
        // Without a "permissions" object, the stored flags and tab visibility stay as they were.
        // Otherwise the flags are written back to the application object, which the permission
        // check in onCreate reads the next time this screen is created.
        JSONObject permissions = response.optJSONObject("permissions");
        if (permissions == null) return;
        getMyApplication().setPermissionShift(permissions.optBoolean("Shift"));
        getMyApplication().setPermissionRota(permissions.optBoolean("Rota"));
        mShiftBtn.setVisibility(permissions.optBoolean("Shift") ? View.VISIBLE : View.GONE);
        mGeneralShiftBtn.setVisibility(permissions.optBoolean("Rota") ? View.VISIBLE : View.GONE);
    }

    public ContactListFragment getContactListFragment() {
        mContactListFragment = new ContactListFragment();
        return mContactListFragment;
    }

    public DepartmentShiftFragment getDepartmentShiftFragment() {
        mDepartmentShiftFragment = new DepartmentShiftFragment();
        return mDepartmentShiftFragment;
    }

    public TotalShiftFragment getTotalShiftFragment() {
        mTotalShiftFragment = new TotalShiftFragment();
        return mTotalShiftFragment;
    }

    public UserCenterFragment getUserCenterFragment() {
        mUserCenterFragment = new UserCenterFragment();
        return mUserCenterFragment;
    }

    /*
     * 检查版本升级
     */
    private void isloadNewApk() {
        // Runs asynchronously and does not wait for login. Its result only decides whether to
        // offer an update.
        final RequestCall requestCall = OkHttpUtils.get().url("http://phone.hospital.example:8081/phone/api/VersionUpdate").build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed check only shows the exception message and is not retried.
                Toast.makeText(HomeMenuActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jb = new JSONObject(s);
                    // A missing "results" object, a missing version field or a non-numeric version
                    // segment throws, and the catch below swallows it, so no dialog appears.
                    JSONObject results = (JSONObject) jb.opt("results");
                    String PathApk = results.optString("Path");
                    // A negative result means the installed version is older. For example,
                    // installed "1.9" against server "1.10" compares 9 with 10, gives a negative
                    // value, and shows the dialog.
                    int serviceCode = compareVersionNames(getVersionName(), results.getString("VersionCode"));
                    if (serviceCode < 0) {
                        // 弹出更新提示
                        showUpdataDialog(PathApk, results.getString("VersionCode"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // versionName is the manifest's display version string, which compareVersionNames expects
        // to be dot-separated integers.
        return packInfo.versionName;
    }

    /**
     * 按数字逐段比较版本名，如 1.9 早于 1.10
     */
    private static int compareVersionNames(String a, String b) {
        // The dot is escaped because split takes a regular expression, and an unescaped dot would
        // match every character.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing segment counts as 0, so "1.2" and "1.2.0" compare equal. Segments compare
            // as integers, not strings, so 10 ranks above 9. Callers use only the sign of the
            // result.
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /*
     *弹出更新提示
     */
    protected void showUpdataDialog(String pathApk, String VersionCode) {
        // Only a confirm button is set, so declining means dismissing the dialog, which leaves the
        // current version running.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setMessage("有新版本需要升级，是否升级？");
        //当点确定按钮时从服务器上下载 新的apk ，然后安装
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The download URL comes straight from the version reply's "Path" field.
                downLoadApk(pathApk);
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    protected void downLoadApk(String PathApk) {
        // A horizontal progress dialog defaults to a maximum of 100, matching the percentage set
        // in inProgress.
        final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        try {
            OkHttpUtils.get()
                    .url(PathApk)
                    .build()
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), getPackageName() + getVersionName() + new Date().getTime() + ".apk") {
                        @Override
                        public void onError(Call call, final Exception e, int i) {
                            // On failure the dialog closes and the exception message is shown. The
                            // update is not offered again until the next check.
                            pd.dismiss();
                            Toast.makeText(HomeMenuActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(File file, int i) {
                            pd.dismiss();
                            installApk(file);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // progress is a fraction of the whole download. For example, 0.42
                            // becomes 42 on the 0–100 bar.
                            pd.setProgress((int) (100 * progress));
                        }
                    });
        } catch (Exception e) {
            // This catch covers only failures while setting up the request, such as getVersionName
            // throwing. Download errors arrive in onError.
            e.printStackTrace();
        }

    }

    // 安装apk
    protected void installApk(File file) {
        // An ACTION_VIEW intent with the APK MIME type hands the downloaded file to the system
        // package installer. The process is then killed, so nothing after startActivity runs in
        // this app.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        //结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
    }
}
