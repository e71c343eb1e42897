/*
 * Shows the current device's family numbers and lets each one be edited. Each onResume fetches the
 * list with the stored token and LoongApplication.nowDevice's id, parses it with Gson into
 * familyNumberList, and the inner adapter draws one row per entry. Tapping a row opens a dialog
 * holding that row's own edit view; OK detaches the view, closes the dialog and sends the new
 * phone, and a successful reply writes the phone into the list entry and redraws. Both requests
 * share one loading dialog, shown before sending and dismissed on either outcome.
 */
package com.zalrivan.watches.a8955.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseFragment;
import com.zalrivan.watches.a8955.bean.number_family.GetShortcutNumber;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.ToastUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class FamilyNumberFragment extends BaseFragment {

    private View view;
    private ListView fnLV;
    private FamilyNumberAdapter familyNumberAdapter;
    /**
     * Replaced by the reply's data list on each successful fetch; the adapter reads this field on
     * every call, so the swap shows after notifyDataSetChanged.
     */
    private List<GetShortcutNumber.DataBean> familyNumberList = new ArrayList<>();
    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first inflated view is kept and reused when the view is created again, and both
        // paths rebuild the adapter and loading dialog against it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_family_number, null);
            setViewAndListener();
            return view;
        } else {
            setViewAndListener();
        }
        return view;
    }

    /**
     * 控件设置或控件监听
     */
    private void setViewAndListener() {

        fnLV = (ListView) view.findViewById(R.id.fn_LV);
        familyNumberAdapter = new FamilyNumberAdapter();
        fnLV.setAdapter(familyNumberAdapter);

        loadingDialog = LoongDialog.gifLoadingForDialog(getActivity(), "");



    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume reloads the numbers whenever the screen comes back into view.
        getShortcutNumber();
    }
    private void getShortcutNumber() {
        String tokenid = PreferenceHelper.getTokenId(getActivity());
        // Requires a current device to be set in LoongApplication before this screen resumes.
        String device_id = LoongApplication.nowDevice.getId();

        loadingDialog.show();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loadingDialog.dismiss();
                OnOkGetShortcutNumber(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                loadingDialog.dismiss();
                ToastUtils.showToast(getActivity(),"网络异常,请检查网络状况",Toast.LENGTH_SHORT);
            }
        };
        HttpHandle.GetShortcutNumber(tokenid, device_id, hcb);
    }
    private void OnOkGetShortcutNumber(String t) {
        Gson gson = new Gson();
        GetShortcutNumber jsonObj = gson.fromJson(t, GetShortcutNumber.class);
        // A status of "1" is an error reply whose msg is shown; any other status carries the list.
        if("1".equals(jsonObj.getStatus())){
            ToastUtils.showToast(getActivity(),jsonObj.getMsg(),Toast.LENGTH_SHORT);

        }else{
            List<GetShortcutNumber.DataBean> data = jsonObj.getData();
            // A reply without data keeps the previous list, which is still redrawn.
            if(data!=null){
                familyNumberList = data;
            }
            familyNumberAdapter.notifyDataSetChanged();
        }

    }

    /*
     * fn_ListView适配器
     */
    class FamilyNumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return familyNumberList.size();
        }

        @Override
        public Object getItem(int position) {
            return familyNumberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row and a fresh dialog view, so every row's listeners
            // close over that row's own dialog controls and position.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_familynumber, null);
            ImageView headIV = (ImageView) view.findViewById(R.id.head_IV);
            TextView nameTV = (TextView) view.findViewById(R.id.name_TV);
            TextView phoneTV = (TextView) view.findViewById(R.id.phone_TV);

            /**
             * 定义dialog里面要用的控件、view
             * 设置和点击事件
             */
            final LinearLayout dialogVG = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);
            final Button dialogOkBT = (Button) dialogVG.findViewById(R.id.dialog_ok_BT);
            final Button dialogCancelBT = (Button) dialogVG.findViewById(R.id.dialog_cancel_BT);
            final TextView dialogTitleTV = (TextView) dialogVG.findViewById(R.id.dialog_title_TV);
            final EditText dialogContentET = (EditText) dialogVG.findViewById(R.id.dialog_content_ET);
            dialogContentET.setInputType(InputType.TYPE_CLASS_NUMBER);//只能输入数字
            // Together with the number input type, the digits listener accepts only the characters
            // 0 to 9.
            dialogContentET.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            dialogContentET.setHint("请输入编辑的号码");


            if (familyNumberList != null && familyNumberList.size() > 0) {
                GetShortcutNumber.DataBean familyNumber = familyNumberList.get(position);

                String indexStr = familyNumber.getIndex();

                String nameStr = familyNumber.getName();

                String phoneStr = familyNumber.getPhone();

                // Index "1" to "4" picks a head picture, for example "2" gives family_mama; any
                // other index leaves the layout's default background.
                switch (indexStr) {
                    case "1":
                        headIV.setBackgroundResource(R.drawable.family_baba);
                        break;
                    case "2":
                        headIV.setBackgroundResource(R.drawable.family_mama);
                        break;
                    case "3":
                        headIV.setBackgroundResource(R.drawable.family_grandma);
                        break;
                    case "4":
                        headIV.setBackgroundResource(R.drawable.family_grandpa);
                        break;
                }
                nameTV.setText(nameStr);
                phoneTV.setText(phoneStr);

            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The entry is read at click time, so the dialog shows the phone currently
                    // stored at this position, including one set by an earlier edit.
                    GetShortcutNumber.DataBean fn = (GetShortcutNumber.DataBean) getItem(position);
                    //编辑第X个亲情号码
                    dialogTitleTV.setText("编辑亲情号码" + fn.getIndex().toString());

                    dialogContentET.setText(fn.getPhone());

                    // Stored in the adapter field so OK and cancel can close it; the field holds
                    // the last dialog shown by any row.
                    dialogSet = LoongDialog.showDialog(getActivity(), dialogVG);


                }
            });

            //确定按钮中
            dialogOkBT.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    //设置亲情号码
                    String dialogContentStr = dialogContentET.getText().toString();

                    ((ViewGroup) dialogVG.getParent()).removeView(dialogVG);
                    // The removeView just above detaches the edit view, because Android refuses to
                    // add a view that still has a parent the next time this row opens its dialog.
                    dialogSet.cancel();
                    // The text was read before clearing, so the request gets what was typed.
                    dialogContentET.setText("");

                    SetShortcutNumber(position, dialogContentStr, dialogContentET);
                }
            });
            //取消按钮中
            dialogCancelBT.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((ViewGroup) dialogVG.getParent()).removeView(dialogVG);
                    dialogSet.cancel();
                    dialogContentET.setText("");
                }
            });
            return view;
        }

        /**
         * Shared by all rows; set on each row click and cancelled by whichever row's buttons are
         * pressed.
         */
        Dialog dialogSet;

        /**
         * Sends the entry's id and current name unchanged along with the new phone; the entry is
         * looked up by position when the request is made.
         */
        private void SetShortcutNumber(final int position, final String dialogContentStr, final EditText dialogContentET) {
            String tokenid = PreferenceHelper.getTokenId(getActivity());
            String device_id = LoongApplication.nowDevice.getId();
            GetShortcutNumber.DataBean fn = familyNumberList.get(position);
            String shortcut_number_id = fn.getId();
            String name = fn.getName();
            loadingDialog.show();
            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    loadingDialog.dismiss();
                    OnOkSetShortcutNumber(t, position, dialogContentStr, dialogContentET);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    loadingDialog.dismiss();
                    ToastUtils.showToast(getActivity(),"网络异常,请检查网络状况",Toast.LENGTH_SHORT);
                }
            };
            HttpHandle.SetShortcutNumber(tokenid, device_id, shortcut_number_id, dialogContentStr, name, hcb);

        }

        private void OnOkSetShortcutNumber(String json, int position, String dialogContentStr, EditText dialogContentET) {
            try {
                JSONObject jo = new JSONObject(json);
                String status = jo.getString("status");
                // Same convention as the fetch: "1" means error and its msg is shown, leaving the
                // list as it was.
                if("1".equals(status)){
                    ToastUtils.showToast(getActivity(),jo.getString("msg"),Toast.LENGTH_SHORT);
                }else{
                    //将受影响的集合数据也要更改
                    familyNumberList.get(position).setPhone(dialogContentStr);
                    ToastUtils.showToast(getActivity(), familyNumberList.get(position).getName() + "设置成功", Toast.LENGTH_SHORT);
                    // Only the phone of the entry at position changes locally, and invalidating
                    // the data set makes the list redraw its rows, for example position 2's row
                    // now showing the new number.
                    notifyDataSetInvalidated();
                }
            } catch (JSONException e) {
                // An unparseable reply is only printed; the list and screen stay unchanged.
                e.printStackTrace();
            }

        }
    }
}
