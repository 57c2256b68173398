package com.seldatix.busdock2c;

public class ShareActivity extends BaseActivity {
}
