/*
 * About screen: onCreate only inflates activity_about after BaseActivity's own setup, with no
 * other logic.
 */
package com.quararex.thunder.otheractivity;

import android.os.Bundle;

import com.quararex.thunder.R;
import com.quararex.thunder.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
