/*
 * Builds six grade rows, each with a grade label and two book buttons for the first and second
 * half of the year, and opens HappyWriteActivity for the tapped book. The row list holds the book
 * labels, while payedlist holds pay records in pairs: entry 2p for the first book and entry 2p+1
 * for the second book of row p. When payedlist is empty only the grade labels are drawn, and a tap
 * shows a toast asking to refresh or check the network instead of opening anything.
 */
package com.meldavo.guoguo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.ui.happywrite.HappyWriteActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.List;
import java.util.Map;

public class HappyWriterBookListAdapter extends CommonAdapterZH<String> {

	private Activity mActivity;
	/**
	 * Sent to HappyWriteActivity as the version extra; the constructor fixes it to "rj".
	 */
	public String version;
	/**
	 * Pay records indexed by row: row p reads entries 2p and 2p+1, so six rows need at least
	 * twelve entries or get throws.
	 */
	private List<Map<String, Object>> payedlist;

	public HappyWriterBookListAdapter(Context context, List list,
			int layoutItemID, List<Map<String, Object>> payedlist) {
		super(context, list, layoutItemID);
		version = "rj";
		mActivity = (Activity) context;
		this.payedlist = payedlist;
	}

	@Override
	public void convert(ViewHolder helper, final String item, int position) {
		// A non-empty list selects the branch that also sets the book button images from each pay
		// state.
		if (payedlist.size()!=0) {
			// Positions 0 to 5 each get their own grade label; for position 2 the book buttons
			// read entries 4 and 5. A paystate of "0" gives the _s1 and _x1 images, any other
			// value the _s and _x images. Positions above 5 change no backgrounds.
			if (position == 0) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_ynj);
				helper.getView(R.id.hw_book1).setBackgroundResource(
						"0".equals(payedlist.get(position*2).get("paystate"))?R.mipmap.klxz_nj_s1:R.mipmap.klxz_nj_s);
				helper.getView(R.id.hw_book2).setBackgroundResource(
						"0".equals(payedlist.get((position+1)*2-1).get("paystate"))?R.mipmap.klxz_nj_x1:R.mipmap.klxz_nj_x);
			} else if (1 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_enj);
				helper.getView(R.id.hw_book1).setBackgroundResource(
						"0".equals(payedlist.get(position*2).get("paystate"))?R.mipmap.klxz_nj_s1:R.mipmap.klxz_nj_s);
				helper.getView(R.id.hw_book2).setBackgroundResource(
						"0".equals(payedlist.get((position+1)*2-1).get("paystate"))?R.mipmap.klxz_nj_x1:R.mipmap.klxz_nj_x);
				
			} else if (2 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_snj);
				helper.getView(R.id.hw_book1).setBackgroundResource(
						"0".equals(payedlist.get(position*2).get("paystate"))?R.mipmap.klxz_nj_s1:R.mipmap.klxz_nj_s);
				helper.getView(R.id.hw_book2).setBackgroundResource(
						"0".equals(payedlist.get((position+1)*2-1).get("paystate"))?R.mipmap.klxz_nj_x1:R.mipmap.klxz_nj_x);
				
			} else if (3 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_sinj);
				helper.getView(R.id.hw_book1).setBackgroundResource(
						"0".equals(payedlist.get(position*2).get("paystate"))?R.mipmap.klxz_nj_s1:R.mipmap.klxz_nj_s);
				helper.getView(R.id.hw_book2).setBackgroundResource(
						"0".equals(payedlist.get((position+1)*2-1).get("paystate"))?R.mipmap.klxz_nj_x1:R.mipmap.klxz_nj_x);
				
			} else if (4 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_wnj);
				helper.getView(R.id.hw_book1).setBackgroundResource(
						"0".equals(payedlist.get(position*2).get("paystate"))?R.mipmap.klxz_nj_s1:R.mipmap.klxz_nj_s);
				helper.getView(R.id.hw_book2).setBackgroundResource(
						"0".equals(payedlist.get((position+1)*2-1).get("paystate"))?R.mipmap.klxz_nj_x1:R.mipmap.klxz_nj_x);
				
			} else if (5 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_lnj);
				helper.getView(R.id.hw_book1).setBackgroundResource(
						"0".equals(payedlist.get(position*2).get("paystate"))?R.mipmap.klxz_nj_s1:R.mipmap.klxz_nj_s);
				helper.getView(R.id.hw_book2).setBackgroundResource(
						"0".equals(payedlist.get((position+1)*2-1).get("paystate"))?R.mipmap.klxz_nj_x1:R.mipmap.klxz_nj_x);
				
			}
		}else {
			// Without pay records only the grade label is set, so the book buttons keep their
			// current background.
			if (position == 0) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_ynj);
			} else if (1 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_enj);
			} else if (2 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_snj);
			} else if (3 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_sinj);
			} else if (4 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_wnj);
			} else if (5 == position) {
				helper.getView(R.id.hw_class).setBackgroundResource(
						R.mipmap.klxz_lnj);
			}
		}

		// payedlist is read when the button is tapped, not when the row is bound, so records
		// placed in the same list after binding are used.
		helper.getView(R.id.hw_book1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 if (payedlist.size()==0) {
						 ToastUtils.showMessage("请刷新或检查网络", Toast.LENGTH_SHORT);
						 }else{
						 Bundle bundle = new Bundle();
						 // Extras for the first-half book: the label with the "-(上)" suffix, grade
						 // as position plus one (row 0 becomes "1"), level "1", and the pay state
						 // of entry 2p as text.
						 bundle.putString("whichbook", item + "-(上)");
						 bundle.putString("grade", (position + 1) + "");
						 bundle.putString("level", "1");
						 bundle.putString("version", version);
						 bundle.putString("paystate",
						 payedlist.get(position*2).get("paystate").toString());
						 openActivity(HappyWriteActivity.class, bundle);
						 }
					}
				});
		helper.getView(R.id.hw_book2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (payedlist.size()==0) {
							 ToastUtils.showMessage("请刷新或检查网络", Toast.LENGTH_SHORT);
							 }else{
								 Bundle bundle = new Bundle();
								 // Same extras for the second-half book, with the "-(下)" suffix,
								 // level "2" and entry 2p+1, which is entry 1 for row 0.
								 bundle.putString("whichbook", item + "-(下)");
								 bundle.putString("grade", (position + 1) + "");
								 bundle.putString("level", "2");
								 bundle.putString("version", version);
								 bundle.putString("paystate",
								 payedlist.get((position+1)*2-1).get("paystate").toString());
								 openActivity(HappyWriteActivity.class, bundle);
							 }
					}
				});
	}

		/**
		 * Starts pClass with the bundle as extras when it is not null, then plays a
		 * slide-from-right transition; the cast means the adapter's context must be a
		 * MainActivity.
		 */
		protected void openActivity(Class<?> pClass, Bundle pBundle) {
			Intent intent = new Intent();
			if (null != pBundle) {
				intent.putExtras(pBundle);
			}
			intent.setClass(mContext, pClass);
			mContext.startActivity(intent);
			((MainActivity) mContext).overridePendingTransition(
					R.anim.slide_right_in, R.anim.slide_left_out);
		}
}
