/*
 * Hosts one of three screens, chosen by the launching intent's "fragment" extra: favorites, redeem
 * code, or invite friends. An optional "title" extra sets the window title. onCreate sets up an
 * up-arrow action bar, creates the permission helper and places the chosen fragment over the whole
 * content area. Pressing up returns RESULT_OK with an "update_credit_control" flag before closing,
 * and permission results go to the helper first.
 */
package com.gartaza.faxlib;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import permissions.PermissionHelper;
import app.fax2.FavoritesFragment;
import app.fax2.RedeemCodeFragment;
import app.fax2.ShareFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosting activity for a single fragment.
 */
public class SimpleFragmentActivity extends AppCompatActivity {
  static final Logger LOG = LoggerFactory.getLogger(SimpleFragmentActivity.class);
  static String fragmentTag = "FragmentActivity";

  PermissionHelper permissionHelper;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    Log.d("setresult", "simple fragement activity onActivityResult");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d("setresult", "oncreate simple fragement activity");
    super.onCreate(savedInstanceState);

    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);

    permissionHelper = new PermissionHelper(this);

    Intent intent = getIntent();

    // The intent must carry a "fragment" extra, because a null value throws at the first
    // comparison below. A name other than the three known ones leaves the activity with no
    // content.
    String fragmentName = intent.getStringExtra("fragment");
    String title = intent.getStringExtra("title");
    if (title != null) {
      setTitle(title);
    }

    FragmentManager fm = getSupportFragmentManager();

    FragmentTransaction ft = fm.beginTransaction();

    Fragment frag = null;

    if (fragmentName.equals("favorites")) {

      frag = FavoritesFragment.newInstance();

    } else if (fragmentName.equals("redeem")) {

      frag = new RedeemCodeFragment();

    } else if (fragmentName.equals("invite_friends")) {

      frag = new ShareFragment();

    }

    if (frag != null) {
      // Replacing into android.R.id.content fills the activity's root view, so no layout file is
      // needed. When the activity is recreated, this runs again and replaces any fragment the
      // system restored.
      ft.replace(android.R.id.content, frag);
      ft.commit();
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      Intent intent = new Intent();

      intent.putExtra("update_credit_control", true);
      setResult(RESULT_OK, intent);

      finish();
      Log.d("setresult", "simple fragement update credit control set result");
    }

    return super.onOptionsItemSelected(item);
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // The helper gets first claim on the result. A true return means it handled the request, and
    // only unhandled requests fall through to the framework.
    if (permissionHelper.handleResult(requestCode, permissions, grantResults)) {
      return;
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
