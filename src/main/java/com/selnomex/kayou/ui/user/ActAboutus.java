/*
 * Shows the about-us screen: onCreate sets the layout and title, and onClick has no cases, so
 * every click is ignored.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;
import android.view.View;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;

public class ActAboutus extends BaseActivityNormal implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kayou_user_aboutus);
        initTitle("关于我们");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
