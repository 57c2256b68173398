package com.seldatix.busdock2c;

public class CityActivity extends BaseActivity {
}
