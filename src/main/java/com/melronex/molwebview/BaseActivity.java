/*
 * Lets activities show or hide a shared menu bar; rltLayoutMenu must be bound by ButterKnife
 * before initBase, hideMenu or showMenu, since all three touch it.
 */
package com.melronex.molwebview;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.hlofficial.hoctienganhquacrazyenglish.R;

public class BaseActivity extends Activity {

    @BindView(R.id.rltLayoutMenu)
    RelativeLayout rltLayoutMenu;

    protected void initBase() {
        showMenu();
    }

    protected void hideMenu() {
        rltLayoutMenu.setVisibility(View.GONE);
    }

    protected void showMenu() {
        rltLayoutMenu.setVisibility(View.VISIBLE);
    }
}
