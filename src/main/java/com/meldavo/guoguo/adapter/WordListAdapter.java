/*
 * Shows one section per entry of the outer list: a catalog label taken from arr at the same
 * position, and a grid of characters built from that entry's inner list of maps. An empty inner
 * list hides the section's container. Tapping a cell passes that map's "zi" value to the
 * JumpListener, if one is set. arr must be at least as long as the outer list.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;

import java.util.List;
import java.util.Map;

/**
 * 汉字列表 适配器
 */
public class WordListAdapter extends CommonAdapterZH<List<Map<String,Object>>>
{
	/**
	 * 汉字列表 点击查看某个汉字
	 */
	public interface JumpListener
	{
		public void execute(String word);
	}
	
	private JumpListener mListener;
	
	private String[] arr;
	
	public void setJumpListener(JumpListener listener)
	{
		// A null listener is ignored, so this method cannot clear a listener once it has been set.
		if(listener != null)
		{
			mListener = listener;
		}
	}

	public WordListAdapter(Context context, List<List<Map<String,Object>>> data, int layoutId, String[] arr)
	{
		super(context, data, layoutId);
		this.arr = arr;
	}

	@Override
	public void convert(ViewHolder holder, final List<Map<String,Object>> list, int position)
	{
		View container = holder.getView(R.id.item_container);
		if(list.size() == 0)
		{
			container.setVisibility(View.GONE);
		}
		else
		{
			container.setVisibility(View.VISIBLE);
		}
		
		holder.setText(R.id.word_catalog, arr[position]);
		GridView gridview = holder.getView(R.id.wordlist_gridview_item);
		// A new inner adapter is made on every bind, so the grid always reflects the list passed
		// to this call.
		gridview.setAdapter(new MyAdapter(mContext, list, R.layout.simple_list_item_text));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(mListener != null)
				{
					mListener.execute(list.get(position).get("zi").toString());
				}
			}
		});
	}
	
	private class MyAdapter extends CommonAdapter<Map<String,Object>>
	{
		public MyAdapter(Context context, List<Map<String, Object>> data, int layoutId)
		{
			super(context, data, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Map<String,Object> map)
		{
			// Every inner map needs a non-null "zi", because toString is called on it.
			holder.setText(R.id.synchronized_text1, map.get("zi").toString());
			((TextView) holder.getView(R.id.synchronized_text1)).setTypeface(GGApplication.typeFace_gb2312);
		}
	}

}
