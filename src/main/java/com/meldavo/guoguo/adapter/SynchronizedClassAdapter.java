/*
 * Binds a list of lessons. Each row shows the lesson title, three entry buttons for dictation,
 * character study and read-along, an open/closed icon, and a grid of the lesson's new characters.
 * Whether a row is expanded comes from the public listState array, which holds one flag per lesson
 * and starts all false. convert only reads that array, so expanding a row means setting its flag
 * and refreshing the adapter. Button and grid taps are forwarded to the JumpListener given through
 * setJumpListener, together with the lesson title, the course code and the row position.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.NewZi;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.List;

public class SynchronizedClassAdapter extends CommonAdapterZH<NewZi.TextBean>{

	//跳转监听
	private JumpListener mListener;
	//准备数组，记录item收起和展开状态
	public boolean[] listState;
	
	public SynchronizedClassAdapter(Context context, List<NewZi.TextBean> textBeans, int layoutId) {
		super(context, textBeans, layoutId);
		// The array has one flag per lesson in the list given here, and convert indexes it by row
		// position, so it covers only the positions present at construction.
		listState = new boolean[textBeans.size()];
		for (int i = 0; i < listState.length; i++) {
			listState[i] = false;
		}
	}
	
	public void setJumpListener(JumpListener listener){
		// A null listener is ignored, so any earlier listener stays in place.
		if (null != listener) {
			mListener = listener;
		}
	}
	
	@Override
	public void convert(ViewHolder holder, final NewZi.TextBean bookBean, final int position) {
		final boolean state = listState[position];
		final List<NewZi.TextBean.NewwordBean> ziList = bookBean.getNewword();
		// A lesson whose shownum is "0" gets its number as a prefix: number 5 and title "Spring"
		// give "5.Spring". Any other shownum shows the title as it is.
		final String lessonTitle = "0".equals(bookBean.getShownum())?(bookBean.getNumber()+"."+bookBean.getTitle()):bookBean.getTitle();
		holder.<TextView>getView(R.id.lessontitle).setText(lessonTitle);
		// The three buttons and the open icon take their selected look while the row is expanded
		// and their normal look otherwise. Both cases are set on every bind, so a recycled row
		// never keeps another lesson's state.
		holder.getView(R.id.enter_listen).setBackgroundResource(state?R.drawable.shape_text_bg_round_selected :R.drawable.shape_text_bg_round_normal);
		holder.getView(R.id.enter_study).setBackgroundResource(state?R.drawable.shape_text_bg_round_selected :R.drawable.shape_text_bg_round_normal);
		holder.getView(R.id.enter_read).setBackgroundResource(state?R.drawable.shape_text_bg_round_selected :R.drawable.shape_text_bg_round_normal);
		holder.getView(R.id.iv_open_status).setBackgroundResource(state?R.mipmap.klxz_ico1:R.mipmap.klxz_ico);
		//进入听写
		holder.getView(R.id.enter_listen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A toast is shown when the lesson has no characters, and also when no listener is
				// set. Otherwise dictation starts at the first character, with grid index 0.
				if (mListener != null && ziList.size() != 0) {
					mListener.executeToListen(lessonTitle,bookBean.getCoursecode(), ziList.get(0).getZi(),0,position);
				} else {
					ToastUtils.showMessage("本课无听写内容");
				}
			}
		});

		//课程学习
		holder.getView(R.id.enter_study).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing. With one, an empty character list shows
				// a toast instead of opening study.
				if (mListener != null) {
					if (ziList.size() == 0) {
						ToastUtils.showMessage("本课无生字");
					} else {
						mListener.execute(lessonTitle,bookBean.getCoursecode(), ziList.get(0).getZi(), 0,position);
					}
				}
			}
		});
		//课文跟读
		holder.getView(R.id.enter_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Read-along needs no characters, so it is forwarded without checking ziList.
					mListener.executeToRead(lessonTitle,bookBean.getCoursecode(),position);
				}
			}
		});
		GridView gridview = holder.getView(R.id.synchronized_gridview);
		gridview.setVisibility(state?View.VISIBLE:View.GONE);
		// A recycled row already carries a grid adapter, so its data is swapped to this lesson's
		// characters and refreshed instead of a new adapter being built on each bind.
		MyAdapter mayAdapter = (MyAdapter) gridview.getAdapter();
		if (mayAdapter == null) {
			gridview.setAdapter(new MyAdapter(mContext,ziList,R.layout.simple_list_item_text));
		} else {
			mayAdapter.mDatas = ziList;
			mayAdapter.notifyDataSetChanged();
		}
		//跳转
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A tapped cell opens study at that character, passing the character's text and its
			// grid index along with the row position.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
				if (mListener != null) {
					mListener.execute(lessonTitle,bookBean.getCoursecode(),ziList.get(gvPosition).getZi(),gvPosition,position);
				}
			}
		});
	}

	//内部网格适配器
	private class MyAdapter extends CommonAdapter<NewZi.TextBean.NewwordBean>{

		public MyAdapter(Context context, List<NewZi.TextBean.NewwordBean> newword, int layoutId) {
			super(context, newword, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, NewZi.TextBean.NewwordBean newWord) {
			// Each cell shows one character in the typeface held by GGApplication.typeFace_gb2312.
			holder.<TextView>getView(R.id.synchronized_text1).setText(newWord.getZi());
			holder.<TextView>getView(R.id.synchronized_text1).setTypeface(GGApplication.typeFace_gb2312);
		}
		
	}
	/**
	 * The String argument named position carries the character text from getZi, not an index.
	 * gvposition is the character's grid index and lvposition is the lesson's row.
	 */
	public interface JumpListener{
		void execute(String itemtitle,String coursecode,String position,int gvposition,int lvposition);//生字跳转
		void executeToListen(String itemtitle,String coursecode,String position,int gvposition,int lvposition);//听写跳转
		void executeToRead(String itemtitle,String coursecode,int lvposition);//跟读跳转
	}
}
