/*
 * Shows the user's devices as rows of avatar and name, presumably for a popup list. The default
 * device's name is drawn in a highlight colour and every other name in grey. The adapter keeps the
 * caller's list by reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.zalrivan.watches.a8955.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.bean.main.GetDeviceListBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class WatchPopListAdpter extends BaseAdapter {
    private Activity activity;
    private List<GetDeviceListBean.DataBean.DevicesBean> devicesBeenList = new ArrayList<>();

    public WatchPopListAdpter(Activity activity,List<GetDeviceListBean.DataBean.DevicesBean> devicesBeenList) {
        this.activity = activity;
        // The empty ArrayList set on the field is replaced here, so passing null makes getCount
        // throw.
        this.devicesBeenList = devicesBeenList;
    }

    @Override
    public int getCount() {
        return devicesBeenList.size();
    }

    @Override
    public GetDeviceListBean.DataBean.DevicesBean getItem(int i) {
        return devicesBeenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Rows are inflated new each time instead of reusing convertView.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_device,null);
        TextView nameTV = (TextView) convertView.findViewById(R.id.item_device_name_TV);
        SimpleDraweeView herderSDV = (SimpleDraweeView) convertView.findViewById(R.id.item_device_herder_SDV);


        GetDeviceListBean.DataBean.DevicesBean device = devicesBeenList.get(position);

        String img= device.getBaby_img();
        herderSDV.setImageURI(img);

        String name= device.getName();
        nameTV.setText(name);


        // The default device is highlighted in light blue, and every other device is set to grey
        // explicitly.
        if(device.isDefault()){
            nameTV.setTextColor(Color.parseColor("#00c8ff"));
        }else{
            nameTV.setTextColor(Color.parseColor("#565656"));
        }



        return convertView;
    }
}
