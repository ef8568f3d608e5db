/*
 * Feeds a ListView with work titles from TitleBean items kept in an internal list, recycling row
 * views through a ViewHolder in each view's tag. Each bind shows a new mark for unvisited titles
 * (visited == 0) and applies the font size set by updateFontSize and the theme colour from Config.
 * The lookup helpers search the list linearly by title id, and getUnreadCount counts the unvisited
 * entries.
 */
package com.gk.SSReaderOnline.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gk.SSReaderOnline.R;
import com.gk.SSReaderOnline.bean.TitleBean;
import com.gk.SSReaderOnline.function.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品リストをListViewシステムに反映させるためのアダプタクラス。
 * 
 * 作品リストをTitleBeanから取得もしくは変更する。
 * 取得はview(ListView)、更新はsetItem, setAllItems()を利用する。
 * 
 * クラス変数にはtheme(テーマ)とtitleFontSize(文字サイズ)も入っており、
 * これらを設定変更したときも、その変更をViewに反映(ここではConfigからデータ取得)させる。
 * 
 * 設定でフォントサイズ、テーマが変更されたとき、反映する。
 *
 */
public class TitleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TitleBean> list;
	private int theme;
	/**
	 * Stays 0 until updateFontSize maps an index from 0 to 4 onto a Config size.
	 */
	private int titleFontSize;
	
	public TitleAdapter(Context context, int theme) {
		inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<TitleBean>();
		this.theme = theme;
	}
	
	public List<TitleBean> getList() {
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TitleBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * リストデータストレージにアイテム(TitleBean)を一つ追加する。
	 * @param tBean
	 */
	public void setItem(TitleBean tBean) {
		list.add(tBean);
	}
	
	/**
	 * リストデータストレージに複数アイテム(TitleBean(list))を追加する。
	 * @param tBeans
	 */
	public void setAllItems(List<TitleBean> tBeans) {
		list.addAll(tBeans);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Adapterが持つリストデータストレージのデータを削除する。
	 */
	public void clearList() {
        list.clear();
	}
	
	/**
	 * テーマを設定する。作品名の文字色に反映される。
	 * @param theme
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}
	
	/**
	 * フォントサイズの更新に際して、ユーザーから変更する要求を受けた時にこのメソッドを呼び出す。
	 * より、変数titleFontSizeを変化させる。
	 * @param changedFontSize
	 */
	public void updateFontSize(int changedFontSize) {
    	// 0 selects the largest size and 4 the smallest. Other values keep the current size but
    	// still redraw.
    	switch(changedFontSize) {
    	case 0:
    		titleFontSize = Config.FONTSIZE_XL;
    		break;
    	case 1:
    		titleFontSize = Config.FONTSIZE_L;
    		break;
    	case 2:
    		titleFontSize = Config.FONTSIZE_M;
    		break;
    	case 3:
    		titleFontSize = Config.FONTSIZE_S;
    		break;
    	case 4:
    		titleFontSize = Config.FONTSIZE_XS;
    		break;
    	}
		
		//fontSizeのみを反映する。
		notifyDataSetChanged();
	}

	/**
	 * Returns the first bean whose id equals posTitleId, or null when none matches.
	 */
	public TitleBean getTitleBeanById(final String posTitleId) {
		for (TitleBean tBean : list) {
			if (tBean.getTitleId().equals(posTitleId)) {
				return tBean;
			}
		}
		return null;
	}
	
	/**
	 * Returns the index of the first matching bean. With no match it returns the list size, for
	 * example 3 for a three-item list, which is not a valid position for getItem.
	 */
	public int getPositionById(final String tId) {
		int position = 0;
		for (TitleBean tBean : list) {
			if (tBean.getTitleId().equals(tId)) {
				return position;
			} else {
				position++;
			}
		}
		return position;
	}
	
	/**
	 * 作品リスト内の未読の作品数を取得する
	 * @return
	 */
	public int getUnreadCount() {
		int count = 0;
		for (TitleBean tBean : list) {
			// A visited value of 0 means unread, and any other value counts as read.
			if (tBean.getVisited() == 0) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.title_row, null);
			
			ImageView imgViewNewmark = (ImageView)view.findViewById(R.id.newmark_img);
			TextView textView = (TextView)view.findViewById(R.id.titlelist_txt);
			
			holder = new ViewHolder();
			holder.imgViewNewmark = imgViewNewmark;
			holder.txtView = textView;
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// Forces the row visible on every bind, whatever visibility the recycled view had.
		view.setVisibility(View.VISIBLE);
		
		final TitleBean titleBean = getItem(position);
		
		// Uses the same visited == 0 test as getUnreadCount, so the number of marked rows matches
		// that count.
		holder.imgViewNewmark.setVisibility((titleBean.getVisited() == 0) ? View.VISIBLE: View.GONE);
		holder.txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
		holder.txtView.setText(titleBean.getTitleName());
		holder.txtView.setTextColor(Config.getTextColor(theme));
		
		return view;
	}
	
    class ViewHolder {
        ImageView imgViewNewmark;
    	TextView txtView;
    }
	
}
