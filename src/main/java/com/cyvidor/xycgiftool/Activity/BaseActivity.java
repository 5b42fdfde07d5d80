/*
 * Registers every subclass instance with the MyApp singleton; subclasses must call super.onCreate
 * to be registered.
 */
package com.cyvidor.xycgiftool.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyvidor.xycgiftool.AD.MyApp;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }
}
