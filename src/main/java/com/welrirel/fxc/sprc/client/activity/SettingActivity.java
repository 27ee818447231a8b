/*
 * Settings screen that loads two boolean preferences into switches, saves changes back to shared
 * preferences and to static flags in DM, and switches between a settings panel and an about panel
 * inside the same activity. Tapping the about row hides llSetting and shows llAbout. The back key
 * and the toolbar up arrow first bring back the settings panel, and they leave the screen only
 * when that panel is already showing. The version label is filled from the package's versionName
 * when the activity is created.
 */
package com.welrirel.fxc.sprc.client.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.utils.Constant;
import com.welrirel.fxc.sprc.client.utils.DM;
import com.welrirel.fxc.sprc.client.utils.SharedPrefsUtils;

public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch swVolume;
    private Switch swVibrate;
    private TextView tvTitle;
    private TextView tvVersion;
    private Toolbar mToolbar;
    private LinearLayout llAbout;
    private LinearLayout llSetting;
    private RelativeLayout rlAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mToolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden because the TextView tvBarTitle shows the screen title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvTitle = findViewById(R.id.tvBarTitle);
        tvTitle.setText(R.string.title_setting);

        tvVersion = findViewById(R.id.tvVersion);
        // If the package lookup fails, the stack trace is printed and the version label keeps
        // whatever text the layout gave it.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        swVolume = findViewById(R.id.swVolume);
        // The saved value is applied before the listener is registered, so loading it does not
        // call onCheckedChanged and write the same preference back.
        swVolume.setChecked(SharedPrefsUtils.getBooleanPref(SettingActivity.this, Constant.SHARE_PREF_VOLUME));
        swVolume.setOnCheckedChangeListener(this);

        swVibrate = findViewById(R.id.swVibrate);
        swVibrate.setChecked(SharedPrefsUtils.getBooleanPref(SettingActivity.this, Constant.SHARE_PREF_VIBRATE));
        swVibrate.setOnCheckedChangeListener(this);

        // llAbout and llSetting are alternatives, and their visibility is the only state that
        // records which panel is showing.
        llAbout = findViewById(R.id.llAbout);
        llSetting = findViewById(R.id.llSetting);
        rlAbout = findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSetting.setVisibility(View.GONE);
                llAbout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Back while the about panel is showing swaps the panels and consumes the key. Back with
     * settings showing goes to the default handling, which closes the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (llSetting.getVisibility() != View.VISIBLE)) {
            llAbout.setVisibility(View.GONE);
            llSetting.setVisibility(View.VISIBLE);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returns true in both branches. When settings are already visible it calls onBackPressed, and
     * closing then follows the normal back path.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (llSetting.getVisibility() != View.VISIBLE) {
            llAbout.setVisibility(View.GONE);
            llSetting.setVisibility(View.VISIBLE);
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Saves the toggled switch's state in shared preferences and copies it into the matching DM
     * flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.swVolume:
                if (swVolume.isChecked()) {
                    SharedPrefsUtils.setBooleanPref(SettingActivity.this, Constant.SHARE_PREF_VOLUME, true);
                    DM.isVolControlOn = true;
                } else {
                    SharedPrefsUtils.setBooleanPref(SettingActivity.this, Constant.SHARE_PREF_VOLUME, false);
                    DM.isVolControlOn = false;
                    break;
                }
            case R.id.swVibrate:
                if (swVibrate.isChecked()) {
                    SharedPrefsUtils.setBooleanPref(SettingActivity.this, Constant.SHARE_PREF_VIBRATE, true);
                    DM.isVibrateOn = true;
                } else {
                    SharedPrefsUtils.setBooleanPref(SettingActivity.this, Constant.SHARE_PREF_VIBRATE, false);
                    DM.isVibrateOn = false;
                    break;
                }
        }
    }
}
