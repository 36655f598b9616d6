package com.torvono.hospitalcontact;

/**
 * 不含 fragment 的界面：应用与数据库 helper 的取法与 BaseFragmentActivity 相同
 */
public class BaseActivity extends BaseFragmentActivity {
}
