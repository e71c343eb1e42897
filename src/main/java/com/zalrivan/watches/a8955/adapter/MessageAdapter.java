/*
 * Turns a list of MessageInfo entries into history rows. Each row shows the message content, its
 * time and an icon chosen by typeid. A row also shows a date header when its date differs from the
 * row above it. ViewHolder caches child views so that recycled rows skip the findViewById lookups.
 */
package com.zalrivan.watches.a8955.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.bean.main.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageInfo> messageInfoList;
    private Context mContext;

    public MessageAdapter(Context mContext,List<MessageInfo> messageInfoList) {
        super();
        this.mContext =mContext;
        this.messageInfoList = messageInfoList;
    }

    @Override
    public int getCount() {
        return messageInfoList == null ? 0:messageInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this doesn't check for a null list.
        return messageInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a newly inflated row gets a holder; a recycled row brings back the one stored in
        // its tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_his_msg,null);
            viewHolder.nyrLL = (LinearLayout) convertView.findViewById(R.id.nyr_LL);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time_TV);
            viewHolder.messageIconIV = (ImageView) convertView.findViewById(R.id.message_icon_IV);
            viewHolder.contentTV = (TextView) convertView.findViewById(R.id.content_TV);
            viewHolder.nyrTV = (TextView) convertView.findViewById(R.id.nyr_TV);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        MessageInfo messageInfo = (MessageInfo) getItem(position);
        // ctime must hold a date and a time separated by a space, or reading ctimes[1] throws.
        // Dropping the last three characters turns a time like 08:30:15 into 08:30.
        String [] ctimes = messageInfo.getCtime().split(" ");
        String nyrStr = ctimes[0];
        String sfmStr = ctimes[1];
        sfmStr = sfmStr.substring(0,sfmStr.length()-3);
        String time = "";
        // Row 0 has no predecessor and compares against an empty string instead, so its header
        // normally shows.
        if (position-1 >=0){
            MessageInfo previousInfo = (MessageInfo) getItem(position-1);
            time = previousInfo.getCtime().split(" ")[0];
        }

        // Both branches set visibility because a recycled row may still carry the previous row's
        // state.
        if(!time.equals(nyrStr)){
            viewHolder.nyrLL.setVisibility(View.VISIBLE);
        }else{
            viewHolder.nyrLL.setVisibility(View.GONE);
        }

        viewHolder.contentTV.setText(messageInfo.getContent().toString());
        viewHolder.timeTV.setText(sfmStr);
        viewHolder.nyrTV.setText(nyrStr);
        String type = messageInfo.getTypeid();
        // Typeids 1 to 5 map to fixed icons; 3 and 4 use message4 and message5. Any other typeid
        // shows no icon, whatever the recycled row had.
        if(type.equals("1")){
            viewHolder.messageIconIV.setBackgroundResource(R.drawable.message1);
        }else if(type.equals("2")){
            viewHolder.messageIconIV.setBackgroundResource(R.drawable.message2);
        }else if(type.equals("3")){
            viewHolder.messageIconIV.setBackgroundResource(R.drawable.message4);
        }else if(type.equals("4")){
            viewHolder.messageIconIV.setBackgroundResource(R.drawable.message5);
        }else if(type.equals("5")){

            viewHolder.messageIconIV.setBackgroundResource(R.drawable.message6);
        }else{
            viewHolder.messageIconIV.setBackgroundResource(0);
        }


        return convertView;
    }

    private static class ViewHolder {
        private LinearLayout nyrLL ;
        private TextView timeTV;
        private TextView nyrTV;
        private ImageView messageIconIV;
        private TextView contentTV ;
    }
}
