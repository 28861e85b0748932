package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.DeviceModel;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

/**
 * 设备列表：使用人头像、昵称、设备串号
 */
public class DeviceModelAdapter extends CommonAdapter<DeviceModel> {

    AbImageLoader imageLoader;

    public DeviceModelAdapter(Context context, List<DeviceModel> itemList) {
        super(context, itemList, R.layout.device_list_item);
        imageLoader = AbImageLoader.getInstance(context);
        imageLoader.setErrorImage(R.mipmap.device_default_photo);
    }

    @Override
    public void convert(ViewHolder holder, DeviceModel deviceModel) {
        holder.setText(R.id.userName, deviceModel.getName());
        holder.setText(R.id.serial_num, deviceModel.getEqId());
        ImageView imageView = (ImageView) holder.getView(R.id.device_photo);
        imageLoader.display(imageView, Constant.IMAGE_URL2 + deviceModel.getCoverImg());
    }
}
