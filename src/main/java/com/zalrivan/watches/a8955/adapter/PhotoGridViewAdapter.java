/*
 * Fills a grid with one image cell per PhotoBean.DataBean, using Glide to load each entry's URL
 * into a freshly inflated item_gv_img view. The list must be non-null, because getCount reads its
 * size without a check.
 */
package com.zalrivan.watches.a8955.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.bean.photograph.PhotoBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {

    private List<PhotoBean.DataBean> dataBeans;
    private LayoutInflater mInflater;
    private Context context;

    public PhotoGridViewAdapter(Context context, List<PhotoBean.DataBean> dataBeans, LayoutInflater mInflater) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.mInflater = mInflater;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public List<PhotoBean.DataBean> getItem(int position) {
        // Returns the whole list, whatever the position.
        return dataBeans;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.item_gv_img, null);
        ImageView itemIV = (ImageView) convertView.findViewById(R.id.item_IV);
        if (dataBeans != null && dataBeans.size() > 0) {
            PhotoBean.DataBean dataBean = dataBeans.get(position);
            // Glide is tied to the given context, so the load follows that context's lifecycle.
            Glide.with(context).load(dataBean.getUrl()).into(itemIV);
        }
        return convertView;
    }
}
