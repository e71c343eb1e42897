/*
 * Shows the current device's photos in a list grouped by day, and lets the user refresh, trigger a
 * new photo, delete one, or open a dialog to browse and rotate photos. getPhoto fetches the list,
 * and OnOkGetPhoto rebuilds the shared map and keyList from it and notifies PhotoAdapter. The
 * adapter renders one row per day, each with a grid of that day's photos. takePhoto and
 * deletePhoto call getPhoto again when the server reports success, so the list reloads after
 * either change. The first load runs from onPostCreate; later ones come from pull-to-refresh.
 */
package com.zalrivan.watches.a8955.activity.photograph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.adapter.PhotoGridViewAdapter;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.photograph.PhotoBean;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.zalrivan.watches.a8955.ui_view.u4e0au4e0bu62c9u52a8u5237u65b0.SwipeRefreshLayout;
import com.zalrivan.watches.a8955.ui_view.u5217u8868.FitHeightGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * The activity is its own pull-to-refresh listener, so a pull gesture calls onRefresh, which
 * reloads the photos.
 */
public class PhotographActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout phptographSRL;
    private ListView phptographLV;
    private PhotoAdapter photoAdapter;//照片适配器
    private LayoutInflater mInflater;
    /**
     * Photos keyed by the date part of creation_time. LinkedHashMap keeps the keys in the order
     * each date first appears in the server response, and that order becomes the row order.
     */
    private LinkedHashMap<String, List<PhotoBean.DataBean>> map = new LinkedHashMap<>();
    /**
     * Holds the same keys as map, in the same order, as a list so the adapter can look up a key by
     * row position; both are cleared and refilled together.
     */
    private List<String> keyList = new ArrayList<>();
    private List<View> dialogViews = new ArrayList<>();

    @Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_phptograph);
        // initView runs right after the layout is set, because it looks up views that exist only
        // once setContentView has run.
        initView();
    }

    private void initView() {
        // Back and the photograph button send their clicks to widgetClick through the activity as
        // listener.
        findViewById(R.id.back).setOnClickListener(this);
        phptographLV = (ListView) findViewById(R.id.phptograph_LV);
        phptographSRL = (SwipeRefreshLayout) findViewById(R.id.phptograph_SRL);

        findViewById(R.id.photograph_BT).setOnClickListener(this);
        initSRL();
        mInflater = LayoutInflater.from(this);

        photoAdapter = new PhotoAdapter();
        phptographLV.setAdapter(photoAdapter);
    }

    private void initSRL() {
        phptographSRL.setOnRefreshListener(this);
        phptographSRL.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // PULL_FROM_START limits refreshing to pulling down from the top of the list.
        phptographSRL.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.photograph_BT://拍照
                takePhoto();
                break;

        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first load starts after creation completes; by then initView has built the adapter
        // that OnOkGetPhoto notifies.
        getPhoto();
    }


    private void getPhoto() {
        loadingDialog.show();

        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {

                // onSuccess hands the raw body to OnOkGetPhoto for parsing, without calling super.
                OnOkGetPhoto(json);
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast("网络异常,请检查网络状况");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
                // onFinish also ends the refresh spinner, so a pull-to-refresh stops spinning
                // whether the request succeeded or failed.
                if (phptographSRL.isRefreshing()) {
                    phptographSRL.setRefreshing(false);
                }
            }
        };
        HttpHandle.getPhoto(tokenid, device_id, hcb);
    }

    /**
     * Unlike getPhoto, this dismisses the loading dialog in onSuccess and onFailure rather than in
     * onFinish.
     */
    private void deletePhoto(int photoID) {
        loadingDialog.show();

        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkDeletePhoto(json);
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }
        };
        HttpHandle.deletePhoto(tokenid, device_id, photoID, hcb);
    }


    private void OnOkDeletePhoto(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            // Status "1" means the server refused, and its "msg" is shown. Any other status counts
            // as deleted, and the list is reloaded so the photo disappears.
            if (status.equals("1")) {
                showToast(jsonObject.getString("msg"));
            } else {
                showToast("删除成功");
                getPhoto();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to make the current device take a photo; OnOkTakePhoto handles the reply.
     */
    private void takePhoto() {
        loadingDialog.show();

        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                OnOkTakePhoto(json);
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                loadingDialog.dismiss();
                showToast("网络异常,请检查网络状况");
            }


        };
        HttpHandle.takePhoto(tokenid, device_id, hcb);
    }

    private void OnOkTakePhoto(String json) {
        try {
            JSONObject objJson = new JSONObject(json);
            String status = objJson.getString("status");
            if (status.equals("1")) {
                showToast(objJson.getString("msg"));
            } else {
                showToast("拍照成功");
                // On success the list is reloaded through getPhoto, which shows its own loading
                // dialog.
                getPhoto();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    private void OnOkGetPhoto(String json) {
        // Both collections are cleared first, so a reload replaces the previous grouping instead
        // of adding to it.
        keyList.clear();
        map.clear();
        // The whole body is mapped onto PhotoBean with gson, and its data list is then walked
        // twice.
        PhotoBean photoBean = gson.fromJson(json, PhotoBean.class);
        List<PhotoBean.DataBean> phtosList = photoBean.getData();
        int i = 0;

        for (; i < phtosList.size(); i++) {
            PhotoBean.DataBean photoBeanData = phtosList.get(i);
            // The key is the text before the first space of creation_time. For "A B" the key is
            // "A", so photos sharing that leading part land in one row.
            String date = photoBeanData.getCreation_time().split(" ")[0];
            List<PhotoBean.DataBean> deteList = new ArrayList<>();
            // The first pass only creates an empty list per date. Putting the same date again
            // swaps in another empty list but keeps the key's first position.
            map.put(date, deteList);
        }
        // The second pass appends each photo to its date's list, keeping response order inside
        // each day. For example, keys X,Y,X give row X with 2 photos and row Y with 1.
        for (i = 0; i < phtosList.size(); i++) {
            PhotoBean.DataBean photoBeanData = phtosList.get(i);
            String date = photoBeanData.getCreation_time().split(" ")[0];
            List<PhotoBean.DataBean> dataBeans = map.get(date);
            dataBeans.add(photoBeanData);
        }

        // Copying the key set gives keyList the same order as the map, which is the row order.
        Set<String> keySet = map.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            keyList.add(key);
        }

        photoAdapter.notifyDataSetChanged();


    }

    @Override
    public void onRefresh() {
        getPhoto();
    }


    /**
     * Row adapter with one row per date key, showing the date and a grid of that date's photos.
     * The dialog views and index are fields so that the arrow and rotate listeners can update them
     * after the click handler returns.
     */
    class PhotoAdapter extends BaseAdapter {
        TextView timeTV,typeTV,indexTV;
        ImageView dialogIV;
        /**
         * Position, within its day's list, of the photo shown in the open dialog. It is set on
         * each grid click and moved by the arrow buttons.
         */
        int index;

        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public List<PhotoBean.DataBean> getItem(int i) {
            // Row i maps to keyList.get(i), so keyList and map must be filled together before
            // notifyDataSetChanged.
            return map.get(keyList.get(i));
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row view is inflated on every call; the recycled view argument is not used.
            View itemView = mInflater.inflate(R.layout.item_phptograph, null);
            TextView dateTV = itemView.findViewById(R.id.date_TV);
            FitHeightGridView itemGV = itemView.findViewById(R.id.item_GV);
            if (keyList.size() > 0) {
                String key = keyList.get(i);
                dateTV.setText(key);
                // Each row gets its own PhotoGridViewAdapter over that day's list.
                itemGV.setAdapter(new PhotoGridViewAdapter(PhotographActivity.this, map.get(key), mInflater));
                itemGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The grid adapter's item 0 is cast to the whole day's list, which is then
                        // indexed by the pressed position to find the photo id.
                        final List<PhotoBean.DataBean> dataBeanList = (List<PhotoBean.DataBean>) adapterView.getAdapter().getItem(0);

                        PhotoBean.DataBean dataBean = dataBeanList.get(i);
                        final int photoID = dataBean.getId();


                        AlertDialog.Builder builder = new AlertDialog.Builder(PhotographActivity.this);
                        builder.setTitle("删除图片");
                        builder.setMessage("您确定要删除这张图片么？");
                        // Deletion starts only when the user confirms. The id is captured as final
                        // so the dialog listener can use it later.
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                deletePhoto(photoID);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();


                        return true;
                    }
                });

                itemGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {     //图片点击事件
                        // Stores the clicked position so the arrows and rotate buttons start from
                        // this photo.
                        index = i;
                        final List<PhotoBean.DataBean> dataBeanList = (List<PhotoBean.DataBean>) adapterView.getAdapter().getItem(0);
                        PhotoBean.DataBean dataBean = dataBeanList.get(i);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PhotographActivity.this);
                        View layoutView = mInflater.inflate(R.layout.dialog_viewpage_photo, null);
                        timeTV = layoutView.findViewById(R.id.time_TV);
                        typeTV = layoutView.findViewById(R.id.type_TV);
                        indexTV = layoutView.findViewById(R.id.index_TV);
                        dialogIV = layoutView.findViewById(R.id.dialog_IV);
                        ImageButton photoShunIB = layoutView.findViewById(R.id.photo_shun_IB);
                        ImageButton photoNiIB = layoutView.findViewById(R.id.photo_ni_IB);
                        ImageButton leftArrIB = layoutView.findViewById(R.id.left_arr_IB);
                        ImageButton rightArrIB = layoutView.findViewById(R.id.right_arr_IB);

                        timeTV.setText(dataBean.getCreation_time());

                        if (dataBean.getPhoto_type() == 0) {//拍摄类型
                            typeTV.setText("拍摄情景:APP控制");
                        } else {
                            typeTV.setText("拍摄情景:手表上传");
                        }

                        // Shown as the one-based position over the day's count; the third of five
                        // photos gives "3/5".
                        String indexStr = String.valueOf(i + 1) + "/" + String.valueOf(dataBeanList.size());
                        indexTV.setText(indexStr);

                        Glide.with(PhotographActivity.this)
                                .load(dataBean.getUrl()).into(dialogIV);

                        photoShunIB.setOnClickListener(new View.OnClickListener() {//图片顺时针
                            @Override
                            public void onClick(View view) {
                                PhotoBean.DataBean data = dataBeanList.get(index);

                                // Each clockwise press loads the original image by URL again and
                                // turns it 90 degrees. Repeated presses therefore show the same
                                // 90-degree view rather than adding up.
                                Glide.with(PhotographActivity.this)
                                        .asBitmap().load(data.getUrl()).into(new SimpleTarget() {

                                    @Override
                                    public void onResourceReady(Object resource, @Nullable Transition transition) {

                                        Bitmap bitmap = (Bitmap) resource;
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(90);
                                        // createBitmap with the rotation matrix and filtering on
                                        // returns a rotated copy of the whole image, which
                                        // replaces the dialog image.
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        dialogIV.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        });
                        photoNiIB.setOnClickListener(new View.OnClickListener() {//图片逆时针
                            @Override
                            public void onClick(View view) {
                                PhotoBean.DataBean data = dataBeanList.get(index);
                                // Counter-clockwise repeats the same steps with -90 degrees,
                                // applied to the original image of the photo at index.
                                Glide.with(PhotographActivity.this)
                                        .asBitmap().load(data.getUrl()).into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, @Nullable Transition transition) {
                                        Bitmap bitmap = (Bitmap) resource;
                                        if (bitmap != null) {
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(-90);
                                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                            dialogIV.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                        });
                        leftArrIB.setOnClickListener(new View.OnClickListener() {//向左看
                            @Override
                            public void onClick(View view) {
                                // index is moved first and then clamped. At 0, a left press puts
                                // it back to 0 and leaves the dialog unchanged.
                                index--;
                                if (index < 0) {
                                    index = 0;
                                } else {
                                    PhotoBean.DataBean data = dataBeanList.get(index);
                                    timeTV.setText(data.getCreation_time());

                                    if (data.getPhoto_type() == 0) {//拍摄类型
                                        typeTV.setText("拍摄情景:APP控制");
                                    } else {
                                        typeTV.setText("拍摄情景:手表上传");
                                    }

                                    String indexStr = String.valueOf(index + 1) + "/" + String.valueOf(dataBeanList.size());
                                    indexTV.setText(indexStr);

                                    Glide.with(PhotographActivity.this)
                                            .load(data.getUrl()).into(dialogIV);
                                }
                            }
                        });
                        rightArrIB.setOnClickListener(new View.OnClickListener() {//向右看
                            @Override
                            public void onClick(View view) {

                                index++;
                                // At the last photo, index 4 of 5 becomes 5 and is reset to 4, and
                                // nothing is redrawn.
                                if (index > dataBeanList.size() - 1) {
                                    index = dataBeanList.size() - 1;
                                } else {
                                    PhotoBean.DataBean data = dataBeanList.get(index);
                                    timeTV.setText(data.getCreation_time());

                                    if (data.getPhoto_type() == 0) {//拍摄类型
                                        typeTV.setText("拍摄情景:APP控制");
                                    } else {
                                        typeTV.setText("拍摄情景:手表上传");
                                    }

                                    String indexStr = String.valueOf(index + 1) + "/" + String.valueOf(dataBeanList.size());
                                    indexTV.setText(indexStr);

                                    Glide.with(PhotographActivity.this)
                                            .load(data.getUrl()).into(dialogIV);
                                }
                            }
                        });
                        // The dialog uses the inflated layout. The fields filled above point into
                        // this layout until another photo click replaces them.
                        builder.setView(layoutView);
                        builder.create();
                        builder.show();
                    }
                });
            }

            return itemView;
        }
    }
}
