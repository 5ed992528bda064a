/*
 * Shows a dialog with a grid of suggested apps, each drawn with its icon and name. A cover image
 * is laid over the apps already installed on the device. Tapping an app hands its AppInfo to
 * OnAppClickListener and leaves the dialog open; only the OK button closes it. AppInfoAdapter
 * checks install state once, when it is built, from the package names in the list.
 */
package com.talmetor.english.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.util.AppUtils;
import com.talmetor.english.R;
import com.talmetor.english.view.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class AppsDialogUtil {
    /**
     * apps must be non-null, and it is read by position both by the grid and by the click handler.
     * It should not change while the dialog is showing.
     */
    public static Dialog showAppsDialog(final Context context,String submitTxt, final List<AppInfo> apps, final OnAppClickListener listener){
        final Dialog dialog=new Dialog(context,R.style.commondialog);
        View dialogView=LayoutInflater.from(context).inflate(R.layout.dia_recomapp,null);
        ExpandGridView gridView=dialogView.findViewById(R.id.dialog_ketangbang_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks are ignored when listener is null. The grid position i indexes straight
                // into apps.
                if(listener!=null){
                    AppInfo item=apps.get(i);
                    listener.onAppClick(item);
                }
            }
        });
        AppInfoAdapter adapter=new AppInfoAdapter(context,apps);
        gridView.setAdapter(adapter);

        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setText(submitTxt);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public interface OnAppClickListener{
        void onAppClick(AppInfo info);
    }



    public static class AppInfoAdapter extends BaseAdapter {
        private List<AppInfo> apps;
        private List<String> installedApps;
        private Context context;
        /**
         * Asks AppUtils for the installed subset of the package names just once, here. Apps
         * installed or removed later are not reflected until a new adapter is made. apps must be
         * non-null because it is iterated here.
         */
        public AppInfoAdapter(Context context, List<AppInfo> apps){
            this.context = context;
            this.apps = apps;
            List<String> packageNames=new ArrayList<>();
            for(AppInfo info:apps){
                packageNames.add(info.getPackageName());
            }

            installedApps=AppUtils.filterInstalledApps(context,packageNames);
        }
        @Override
        public int getCount() {
            return apps==null?0:apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps==null?null:apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled. A fresh row is inflated, and its children are cached in a
            // ViewHolder tag, only when the grid supplies no old view.
            if(view==null){
                holder = new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.item_app_view, viewGroup, false);

                holder.iconView = view.findViewById(R.id.item_ketangbang_iv);
                holder.coverView = view.findViewById(R.id.item_ketangbang_cover);
                holder.nameView = view.findViewById(R.id.item_ketangbang_tv);
                view.setTag(holder);
            }
            holder = (ViewHolder) view.getTag();
            AppInfo appInfo = apps.get(i);
            holder.iconView.setImageResource(appInfo.getResId());
            holder.nameView.setText(appInfo.getAppName());
            // Both branches are needed because a recycled row keeps the cover visibility of the
            // item it last showed.
            if(installedApps.contains(appInfo.getPackageName())){
                holder.coverView.setVisibility(View.VISIBLE);
            }else{
                holder.coverView.setVisibility(View.GONE);
            }
            return view;
        }
    }
    /**
     * Cached child views of one grid row, stored as that row's tag.
     */
    public static class ViewHolder{
        ImageView coverView;
        ImageView iconView;
        TextView nameView;
    }

    public static class AppInfo {
        private String appName;
        private String packageName;

        /**
         * Drawable resource id passed to setImageResource for the row icon.
         */
        private int resId;

        public AppInfo(String appName, String packageName, int resId) {
            this.appName = appName;
            this.packageName = packageName;
            this.resId = resId;
        }
        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "appName='" + appName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", resId=" + resId +
                    '}';
        }
    }
}
