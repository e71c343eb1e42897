/*
 * Shows the image whose address arrives as the "tag" string extra in a full-screen Fresco view.
 * The screen closes when the surrounding layout is tapped.
 */
package com.zalrivan.watches.a8955.activity.contacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalrivan.watches.a8955.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LookBigHeadActivity extends AppCompatActivity {
    private SimpleDraweeView headerImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_big_head);
        headerImg = (SimpleDraweeView) findViewById(R.id.big_head_IV);
        // EditContactActivity puts the contact's full avatar address here, not the thumbnail.
        headerImg.setImageURI(getIntent().getStringExtra("tag"));
        findViewById(R.id.big_head_RL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
