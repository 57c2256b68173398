package com.seldatix.busdock2c;

public class MyCustom extends BaseActivity {
}
