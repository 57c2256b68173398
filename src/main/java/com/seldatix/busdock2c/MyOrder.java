package com.seldatix.busdock2c;

public class MyOrder extends BaseActivity {
}
