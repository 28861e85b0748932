/*
 * Binds the articles in a teacher's space list. Each row gets a like counter, a day label, a title
 * and, depending on the article type, a cover image with a matching tap action. Taps on the like
 * counter and on multi-picture articles go to the hosting TeacherHomePageActivity. Single-picture
 * and text-only articles open AllTeacherActivity with a detail URL, using request code 2. isMySelf
 * is set once in the constructor; when the list shows the viewer's own space, it turns liking off
 * and hides the 今天 label.
 */
package com.meldavo.guoguo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ResultArticlesResult;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.teachernews.AllTeacherActivity;
import com.meldavo.guoguo.ui.teachernews.TeacherHomePageActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 我的空间列表的适配器
 */
public class TeacherHomePageListAdapter extends CommonAdapter<ResultArticlesResult> {
	/**
	 * When true, taps on the like counter are ignored and same-day posts show no day label.
	 */
	private boolean isMySelf;//是不是我的空间
	private Drawable enjoyed;
	private Drawable unenjoy;
	
	public interface Invoke{
		void doSelectPicarray(ResultArticlesResult resultArticlesResult);
		void doLike(ResultArticlesResult articleRespans);
		void complain(ResultArticlesResult articleRespans);
	}

	public TeacherHomePageListAdapter(Context context, ArrayList<ResultArticlesResult> itemList, boolean bool, int resId, CustomProgressDialog dialog){
		super(context,itemList, resId);
		mContext = context;
		isMySelf = bool;

		/**准备 预处理一下点赞图片 */
		unenjoy = mContext.getResources().getDrawable(R.mipmap.btn_un_enjoy);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so both icons get
		// their intrinsic size here once instead of on every bind.
		unenjoy.setBounds(0, 0, unenjoy.getMinimumWidth(), unenjoy.getMinimumHeight());
		enjoyed = mContext.getResources().getDrawable(R.mipmap.btn_ed_enjoy);
		enjoyed.setBounds(0, 0, enjoyed.getMinimumWidth(), enjoyed.getMinimumHeight());
	}

	@Override
	public void convert(ViewHolder convertView, final ResultArticlesResult itemData) {
		/**准备 该条目视图元素 */
		ImageView imageView = convertView.getView(R.id.layout_pics);
		final TextView tv_day = convertView.getView(R.id.tv_day);
		final TextView tv_month = convertView.getView(R.id.tv_month);
		TextView tv_title = convertView.getView(R.id.tv_title);
		TextView tv_picnum = convertView.getView(R.id.tv_picnum);
		RelativeLayout layout_bottom = convertView.getView(R.id.layout_bottom);
		TextView tv_like = convertView.getView(R.id.tv_like);
		/**点赞 */
		tv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking works only when the host context is a TeacherHomePageActivity. In any
				// other host the tap does nothing.
				if(!isMySelf){
					//接口处理点赞
					if(mContext instanceof TeacherHomePageActivity) {
						((TeacherHomePageActivity)mContext).doLike(itemData);
					}
				}
			}
		});
		tv_like.setText(String.valueOf(itemData.getEnjoyNum()));
		// An empty eId means the viewer has not liked the article, so it gets the grey count and
		// the un-liked icon. A non-empty eId gives orange and the liked icon.
		if(TextUtils.isEmpty(itemData.geteId())){
			tv_like.setTextColor(Color.rgb(204, 204, 204));//#CCCCCC
			tv_like.setCompoundDrawables(unenjoy, null, null, null);
		}else{
			tv_like.setTextColor(Color.rgb(255, 102, 0));//#FF6600
			tv_like.setCompoundDrawables(enjoyed, null, null, null);
		}

		/**日期处理 */
		String deployTime = itemData.getDeployTime();//日期
		if(TextUtils.isEmpty(deployTime)){
			tv_day.setText("");
			tv_month.setText("");
		}else{
			// Only a leading date is read. parse ignores any text after the day, so a trailing
			// time does not cause a failure.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			Date oldDate = null;
			try {
				oldDate = df.parse(deployTime.trim());
			} catch (ParseException e) {
				e.printStackTrace();
			}//创建日期
			// If parsing fails, the exception is printed and both labels are cleared, the same as
			// for an empty deployTime.
			if(oldDate == null){
				tv_day.setText("");
				tv_month.setText("");
			}else{
				Date newDate = new Date();
				Calendar oldCal = Calendar.getInstance();
				Calendar newCal = Calendar.getInstance();
				oldCal.setTime(oldDate);
				newCal.setTime(newDate);

				//"今天"、"昨天"、日期
				int dif = newCal.get(Calendar.DAY_OF_YEAR) - oldCal.get(Calendar.DAY_OF_YEAR);
				// Only the day of the year is compared, not the year. If today is day 40, a post
				// from day 39 gives 1 and shows 昨天. A post from the last day of the previous year,
				// seen on day 1, gives a negative value and falls through to the date branch.
				if(dif == 0){
					if(isMySelf) {
						tv_day.setText("");
						tv_month.setText("");
					} else {
						tv_day.setText("今天");
						tv_month.setText("");
					}
				}else if(dif == 1){
					tv_day.setText("昨天");
					tv_month.setText("");
				}else{
					// The day number comes from the parsed date, while the month text comes from
					// the article's own getMonth value.
					tv_day.setText(String.valueOf(oldCal.get(Calendar.DAY_OF_MONTH)));
					tv_month.setText(itemData.getMonth() + "月");
				}
			}
		}

		/**类型处理并设置条目数据 */
		layout_bottom.setVisibility(View.VISIBLE);
		tv_title.setText(itemData.getTitle());
		// A multi-picture article gets a one-line title and a count label such as 共6张 for six
		// pictures. Tapping the row hands the article to the host activity's doSelectPicarray.
		if(itemData.getType() == 2){//多图
			tv_title.setBackgroundColor(Color.WHITE);
			tv_title.setMaxLines(1);
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_picnum.setText("共"+itemData.getPicarrCount()+"张");

			/**准备图片加载选项 */
			ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
			String uri = Constant.IMAGE_URL + itemData.getCoverImg();//组合网络URL
			/**根据 uri 和 urlid 对应图片 */
			if(imageView.getTag() == null || !(imageView.getTag().equals(itemData.getaId())) ){
				imageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(uri,imageView,ImageLoaderUtils.getImageListOptions(),
						ImageLoaderUtils.getImageSize(mContext,imageView));
				imageView.setTag(itemData.getaId());
			}

			convertView.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mContext instanceof TeacherHomePageActivity) {
						((TeacherHomePageActivity)mContext).doSelectPicarray(itemData);
					}
				}
			});
		}else if(itemData.getType() == 1){//单图
			// A single-picture article allows two title lines on the shaped background. That
			// background is replaced by white when a cover exists, and the image is hidden when
			// the cover is empty.
			tv_title.setMaxLines(2);
			tv_title.setBackgroundResource(R.drawable.bg_homepage_txt_shape);
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_picnum.setText("");

			if(TextUtils.isEmpty(itemData.getCoverImg())){
				imageView.setVisibility(View.GONE);
			}else{
				tv_title.setBackgroundColor(Color.WHITE);
				imageView.setVisibility(View.VISIBLE);
				/**准备图片加载选项 */
				ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
				String uri = Constant.IMAGE_URL + itemData.getCoverImg();//组合网络URL
				/**根据 uri 和 urlid 对应图片 */
				if(imageView.getTag() == null || !(imageView.getTag().equals(itemData.getaId())) ){
					ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderUtils.getImageListOptions(),
							ImageLoaderUtils.getImageSize(mContext, imageView));
					imageView.setTag(itemData.getaId());
				}
			}

			/**条目 点击事件，进入文章详情 */
			convertView.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored user must be present, because its id goes into the URL as
					// loginId. The myarticle extra is true when the author's uId equals that id,
					// and the cast needs the context to be an Activity so that request code 2
					// returns to it.
					User user = (User) PreferencesUtils.getObject(mContext, "user");
					Intent detailIntent = new Intent(mContext,AllTeacherActivity.class);
					detailIntent.putExtra("url",mContext.getString(R.string.baseUrl)+"rest/mobileforum/articledetail?aId="+
								itemData.getaId()+"&uId="+itemData.getuId()+"&loginId="+user.getUserId());
					detailIntent.putExtra("myarticle",String.valueOf(itemData.getuId()).equals(user.getUserId()));
					detailIntent.putExtra("title",itemData.getTitle());
					detailIntent.putExtra("aId",itemData.getaId());
					detailIntent.putExtra("uId",itemData.getuId());
					((Activity) mContext).startActivityForResult(detailIntent, 2);
				}
			});

		}else if(itemData.getType() == 3){//只有文字
			// A text-only article hides the image and allows three title lines. Its tap opens the
			// same detail screen as a single-picture article.
			tv_title.setBackgroundResource(R.drawable.bg_homepage_txt_shape);
			imageView.setVisibility(View.GONE);
			tv_title.setMaxLines(3);
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_picnum.setText("");

			convertView.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = (User) PreferencesUtils.getObject(mContext, "user");
					Intent detailIntent = new Intent(mContext,AllTeacherActivity.class);
					detailIntent.putExtra("url",mContext.getString(R.string.baseUrl)+"rest/mobileforum/articledetail?aId="+
							itemData.getaId()+"&uId="+itemData.getuId()+"&loginId="+user.getUserId());
					detailIntent.putExtra("myarticle",String.valueOf(itemData.getuId()).equals(user.getUserId()));
					detailIntent.putExtra("title",itemData.getTitle());
					detailIntent.putExtra("aId",itemData.getaId());
					detailIntent.putExtra("uId",itemData.getuId());
					((Activity) mContext).startActivityForResult(detailIntent, 2);
				}
			});

		}else{
			// Any other type hides the image and clears the row's tap listener, since a recycled
			// row may still carry one from an earlier type.
			imageView.setVisibility(View.GONE);
			convertView.getConvertView().setOnClickListener(null);
		}
	}
	
	//dp转px
	public int dp2px(int dpVal) {
		// applyDimension scales by screen density and the cast truncates the result: 8 dp at
		// density 1.5 gives 12 px, and 7 dp gives 10 px from 10.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, mContext.getResources().getDisplayMetrics());
	}
}
