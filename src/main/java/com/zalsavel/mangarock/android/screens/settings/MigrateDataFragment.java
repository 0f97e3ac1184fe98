/*
 * Lists other installed apps that take part in data migration and lets the user pick one. Each
 * onResume rescans the installed packages and keeps those with an activity for the MIGRATE_DATA
 * intent action, leaving out this app's own package, then rebuilds the rows from scratch. Each row
 * gets a MigrateDataClickListener, and handleAppClick is the static entry into onAppClicked.
 * onAppClicked asks the hosting MigrateDataActivity to show the storage selector for the chosen
 * package.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ListUtils;
import unnamed.MigrateDataClickListener;
import unnamed.StringUtil;

public class MigrateDataFragment extends BaseFragment {
    @Bind(R.id.apps_list)
    LinearLayout mAppListView;
    @Bind(R.id.migration_inst)
    TextView mInstructionTxt;
    @Bind(R.id.migration_choose_app)
    TextView mChooseAppTxt;
    /**
     * Kept from onCreateView so that addAppItem can inflate rows later; rows are only added after
     * onCreateView has run.
     */
    LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_migrate_data, container, false);
        ButterKnife.bind(this, rootView);
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMigrationApps();
    }

    private void loadMigrationApps() {
        // informations
        PackageManager packageManager = App.getContext().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(
                PackageManager.GET_META_DATA);
        List<AppInfo> apps = new ArrayList<>();

        // migrate intent filter
        Intent migrateIntent = new Intent("com.zalsavel.mangarock.android.MIGRATE_DATA");
        Set<String> migrateIntentNames = new HashSet<>();
        // Holds the package names of every activity resolving the migrate action. The set makes
        // the per-package check below a lookup, and an app with several matching activities counts
        // once.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(migrateIntent, 0);
        for (ResolveInfo info : infos) {
            migrateIntentNames.add(info.activityInfo.packageName);
        }

        // process
        for (PackageInfo p : packages) {
            // A package is kept only if it resolves the action and is not this app. For example,
            // if this app and one other app both handle the action, only the other one is listed.
            if (migrateIntentNames.contains(p.packageName) &&
                    !App.getAppPackageName().equals(p.packageName)) {
                ApplicationInfo ai = p.applicationInfo;

                // process ai & create AppInfo
                String description = (ai.loadDescription(packageManager) != null) ? (ai.loadDescription(packageManager).toString()) : "";
                String name = (ai.loadLabel(packageManager) != null) ? ai.loadLabel(packageManager).toString() : "";
                Drawable icon = ai.loadIcon(packageManager);
                AppInfo item = new AppInfo(
                        p.packageName,
                        name,
                        description,
                        p.versionName,
                        p.versionCode,
                        icon
                );
                apps.add(item);
            }
        }

        // show list
        showAppList(apps);
    }

    private void showAppList(List<AppInfo> apps) {
        // Clearing first keeps repeated onResume calls from stacking duplicate rows.
        mAppListView.removeAllViews();

        // show App list or not?
        if (ListUtils.isEmpty(apps)) {
            mAppListView.setVisibility(View.GONE);
            // INVISIBLE, unlike the GONE used for the list, keeps the choose-app text's space in
            // the layout while hiding it.
            mChooseAppTxt.setVisibility(View.INVISIBLE);
            mInstructionTxt.setText(R.string.settings_Migrate_Data_no_app);
        } else {
            mAppListView.setVisibility(View.VISIBLE);
            mChooseAppTxt.setVisibility(View.VISIBLE);
            mInstructionTxt.setText(R.string.settings_Migrate_Data_instruction);
        }

        // add items
        for (AppInfo app : apps) {
            addAppItem(app);
        }
    }

    private void addAppItem(AppInfo item) {
        // inflate item view
        View rootView = inflater.inflate(R.layout.item_mr_app_info, null, false);

        // update text
        String template;
        if (StringUtil.isEmpty(item.description)) {
            template = getString(R.string.settings_Migrate_Data_app_description_short);
        } else {
            template = getString(R.string.settings_Migrate_Data_app_description_full);
        }
        // The short template takes only the version name; the full one takes the description and
        // then the version name. For example, description "Reader" and version "2.1" fill the full
        // template's two placeholders in that order.
        String description = (StringUtil.isEmpty(item.description)) ?
                String.format(template, item.versionName) :
                String.format(template, item.description, item.versionName);
        ((TextView) rootView.findViewById(R.id.app_name)).setText(item.label);
        ((TextView) rootView.findViewById(R.id.app_description)).setText(description);
        ((ImageView) rootView.findViewById(R.id.app_icon)).setImageDrawable(item.icon);
        rootView.findViewById(R.id.container).setOnClickListener(MigrateDataClickListener.create(this, item));

        // add
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAppListView.addView(rootView, layoutParams);
    }

    /**
     * on app clicked
     *
     * @param app  app info
     * @param view item view that has been clicked
     */
    private void onAppClicked(AppInfo app, View view) {
        openStorageSelector(app.packageName);
    }

    private void openStorageSelector(String appPackageName) {
        // Does nothing when the fragment is detached or the activity is finishing. The cast
        // assumes the host is MigrateDataActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MigrateDataActivity) getActivity()).showStorageSelector(appPackageName);
        }
    }

    /**
     * Plain holder for one listed app, built in loadMigrationApps and read when its row is drawn
     * and clicked.
     */
    public static class AppInfo {
        public String packageName;
        public String label;
        public String description;
        public String versionName;
        public int versionCode;
        public Drawable icon;

        AppInfo(String packageName, String label, String description, String versionName,
                int versionCode, Drawable icon) {
            this.packageName = packageName;
            this.label = label;
            this.description = description;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.icon = icon;
        }
    }

    /**
     * handle app click
     *
     * @param fragment  fragment
     * @param app       app info
     * @param itemRoot  item root view which has been clicked
     */
    public static void handleAppClick(MigrateDataFragment fragment, AppInfo app, View itemRoot) {
        fragment.onAppClicked(app, itemRoot);
    }
}
