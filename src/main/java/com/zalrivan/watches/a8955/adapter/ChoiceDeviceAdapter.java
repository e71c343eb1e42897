/*
 * Adapter that supplies one row per DeviceBean for a device-choice list. getCount returns zero for
 * a null list.
 */
package com.zalrivan.watches.a8955.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.bean.main.DeviceBean;

import java.util.List;

public class ChoiceDeviceAdapter extends BaseAdapter {

    private LoongApplication applocation;

    private LayoutInflater inflater;
    private Context context;
    private List<DeviceBean> devicesBeanList;

    public ChoiceDeviceAdapter(Context context,List<DeviceBean> devicesBeanList){
        this.context = context;
        this.devicesBeanList = devicesBeanList;
        inflater = LayoutInflater.from(context);
        // Requires the application object to be a LoongApplication; any other type fails this cast
        // at construction.
        applocation = (LoongApplication) context.getApplicationContext();
    }
    @Override
    public int getCount() {
        return devicesBeanList == null ? 0:devicesBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A new row is inflated on every call and convertView is not reused.
        convertView = inflater.inflate(R.layout.item_dialog_choice_device,null);
        TextView nameTV = (TextView) convertView.findViewById(R.id.item_device_name_TV);
        ImageView item_device_obj_IV = (ImageView) convertView.findViewById(R.id.item_device_obj_IV);
        if (devicesBeanList != null && devicesBeanList.size()>0){
            DeviceBean deviceBean = devicesBeanList.get(position);
        }

        return convertView;
    }
}
