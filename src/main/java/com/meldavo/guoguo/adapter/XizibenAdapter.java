/*
 * Lists workbooks for ordering. Each row shows the unit price, the name, a line total and a
 * quantity stepper. The + and − buttons update the bean's num, the shown count, the row total, and
 * a running counter shared by all rows. After each change the counter and the unit price are
 * reported to the optional PriceOnClickListener.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.XizibenInfo;
import com.meldavo.guoguo.utils.Constant;

import java.util.List;

/**
 * 描述：订购习字本 adapter
 */
public class XizibenAdapter extends CommonAdapterZH<XizibenInfo.WorkbooklistBean> {
    private PriceOnClickListener listener;
    /**
     * Starts at zero and moves by one on each add or successful decrease click on any row, so it
     * counts changes made through this adapter.
     */
    private int sumNumber = 0;
    private final AbImageLoader abImageLoader;
    private double price = 0;

    public XizibenAdapter(Context context, List<XizibenInfo.WorkbooklistBean> data, int layoutId, String price) {
        super(context, data, layoutId);
        abImageLoader = AbImageLoader.getInstance(context);
        // The price string must parse as a double, for example "2.5". A null or non-numeric string
        // throws while the adapter is being built.
        this.price = Double.parseDouble(price);
    }

    public void setPriceOnClickListener(PriceOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final XizibenInfo.WorkbooklistBean bean, int posi) {
        holder.setText(R.id.xizibenPrice, price + "元");

        holder.setText(R.id.xizibenName, bean.getName());

        // The row total is num × price cast to float; for example 3 × 2.5 shows "￥7.5".
        holder.setText(R.id.xizibenSumPrice, "￥" + (float) (bean.getNum() * price));

        abImageLoader.display((ImageView) holder.getView(R.id.xizibenImg), Constant.IMAGE_KLXZ_URL + bean.getImgurl());

        final TextView xizibenNumber = holder.getView(R.id.xizibenNumber);
        xizibenNumber.setText(String.valueOf(bean.getNum()));
        holder.setOnClickListener(R.id.bt_xiziben_decrease, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is read back from the TextView, so the shown text, not the
                // bean, is the source of the value changed.
                int number = Integer.parseInt(xizibenNumber.getText().toString());
                // The count never goes below zero. At zero the click changes nothing and the
                // listener is not called.
                if (number != 0) {
                    bean.setNum(number - 1);
                    xizibenNumber.setText(String.valueOf(number - 1));
                    holder.setText(R.id.xizibenSumPrice, "￥" + (float) ((number - 1) * price));

                    sumNumber--;
                    if (listener != null) {
                        listener.countPrice(sumNumber, price);
                    }
                }
            }
        });

        holder.setOnClickListener(R.id.bt_xiziben_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.parseInt(xizibenNumber.getText().toString());
                // Adding has no upper limit. For example, 4 becomes 5 and the row total becomes 5
                // × price.
                bean.setNum(number + 1);
                xizibenNumber.setText(String.valueOf((number + 1)));
                holder.setText(R.id.xizibenSumPrice, "￥" + (float) ((number + 1) * price));

                sumNumber++;
                if (listener != null) {
                    listener.countPrice(sumNumber, price);
                }
            }
        });
    }

    /**
     * count is the running total of units across all rows and price is the unit price; multiplying
     * them gives the total the caller needs.
     */
    public interface PriceOnClickListener {
        void countPrice(int count, double price);
    }
}
