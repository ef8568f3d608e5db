/*
 * Feeds a ListView with genre rows built from GenreBean items held in an internal list, recycling
 * row views through a ViewHolder kept in each view's tag. Each bind sets the genre's icon and name
 * and colours the name from Config for the current theme.
 */
package com.gk.SSReaderOnline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gk.SSReaderOnline.R;
import com.gk.SSReaderOnline.bean.GenreBean;
import com.gk.SSReaderOnline.function.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * ジャンルリストをListViewシステムに反映させるためのアダプタクラス。
 * 
 * ジャンルリストをGenreBeanから取得もしくは変更する。
 * 取得はview(ListView)、更新はsetItem, setAllItems()を利用する。
 * 
 *  設定でテーマが変更されたとき、反映する。
 *
 */
public class GenreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GenreBean> list;
	private int theme;
	
	public GenreAdapter(Context context, int theme) {
		inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<GenreBean>();
		this.theme = theme;
	}
	
	/**
	 * Returns the adapter's own list object, so changes made through it alter the adapter's data
	 * directly.
	 */
	public List<GenreBean> getList() {
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GenreBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * リストデータストレージにアイテム(GenreBean)を一つ追加する。
	 * @param gBean
	 */
	public void setItem(GenreBean gBean) {
		// Appends without calling notifyDataSetChanged, so the new row appears once the caller
		// notifies or the list is redrawn.
		list.add(gBean);
	}
	
	/**
	 * リストデータストレージに複数アイテム(GenreBean(list))を追加する。
	 * @param gBeans
	 */
	public void setAllItems(List<GenreBean> gBeans) {
		list.addAll(gBeans);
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
	 * テーマを設定する。ジャンル名の文字色に反映される。
	 * @param theme
	 */
	public void setTheme(int theme) {
		// Only stores the value, so rows already on screen keep their old colour until they are
		// bound again.
		this.theme = theme;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.genre_row, null);
			
			ImageView imgView = (ImageView)view.findViewById(R.id.genrelist_img);
			TextView txtViewName = (TextView)view.findViewById(R.id.genrelist_txt);

			holder = new ViewHolder();
			holder.imgView = imgView;
			holder.txtViewName =txtViewName;
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		final GenreBean genreBean = getItem(position);
		
		// The value from getIcon() is used as a drawable resource id.
		holder.imgView.setImageResource(genreBean.getIcon());
		holder.txtViewName.setText(genreBean.getGenreName());
		// Colour is set on every bind, so a recycled row always takes the theme that is current at
		// bind time.
		holder.txtViewName.setTextColor(Config.getTextColor(theme));

		return view;
	}
	
    class ViewHolder {
        ImageView imgView;
        TextView txtViewName;
    }
	
}
