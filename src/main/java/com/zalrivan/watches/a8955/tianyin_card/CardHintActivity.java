/*
 * Hint screen that returnApp opens with request code 113; clicking either the confirm button or
 * the back icon closes it through finish.
 */
package com.zalrivan.watches.a8955.tianyin_card;

import android.view.View;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseActivity;

public class CardHintActivity extends BaseActivity {
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_card_hint);
		
		findViewById(R.id.yes_BT).setOnClickListener(this);
		findViewById(R.id.back_IV).setOnClickListener(this);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		finish();
	}
}
