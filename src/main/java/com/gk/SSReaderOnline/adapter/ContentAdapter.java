/*
 * Feeds a ListView with body-text lines held as ContentBean rows, kept in an internal list that
 * callers fill with setItem or setAllItems and empty with clearList. getView recycles row views
 * through a ViewHolder stored in each view's tag. On each bind it picks header or plain styling,
 * applies the current theme colour and font size, and sets the text. Header rows are rewritten in
 * place so that only their leading number is kept. updateFontSize redraws every row, while
 * setTheme and the list mutators leave redrawing to the next bind or to the caller.
 */
package com.gk.SSReaderOnline.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gk.SSReaderOnline.R;
import com.gk.SSReaderOnline.bean.ContentBean;
import com.gk.SSReaderOnline.function.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本文内容をListViewシステムに反映させるためのアダプタクラス。
 * 
 * 本文の内容をContentBeanから取得もしくは変更する。
 * 
 * クラス変数にはtheme(テーマ)とcontentFontSize(文字サイズ)も入っており、
 * これらを設定変更したときも、その変更をViewに反映(ここではConfigからデータ取得)させる。
 * 
 * ContentBeanが章ヘッダ(isResHeader())のときはセパレータを表示し、
 * 文字色を固定色にして、行頭の番号部分だけを残す。
 * 設定でフォントサイズ、テーマが変更されたとき、反映する。
 *
 */
public class ContentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ContentBean> list;
	private int theme;
	/**
	 * Starts at 0 and is set only by updateFontSize.
	 */
	private int contentFontSize;
	
	public ContentAdapter(Context context, int theme) {
		inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<ContentBean>();
		this.theme = theme;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled, this makes every row unselectable and unclickable.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContentBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * リストデータストレージにアイテム(ContentBean)を一つ追加する。
	 * @param cBean
	 */
	public void setItem(ContentBean cBean) {
		list.add(cBean);
	}
	
	/**
	 * リストデータストレージに複数アイテム(ContentBean(list))を追加する。
	 * @param cBeans
	 */
	public void setAllItems(List<ContentBean> cBeans) {
		list.addAll(cBeans);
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
	 * テーマを設定する。文字色に反映される。
	 * @param theme
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}
	
	/**
	 * フォントサイズの更新に際して、ユーザーから変更する要求を受けた時にこのメソッドを呼び出す。
	 * より、変数contentFontSizeを変化させる。
	 * @param contentChangedFontSize
	 */
	public void updateFontSize(int contentChangedFontSize) {
    	// Index 0 picks the largest size and 4 the smallest. Any other value leaves
    	// contentFontSize unchanged but still triggers the redraw.
    	switch(contentChangedFontSize) {
    	case 0:
    		contentFontSize = Config.FONTSIZE_XL;
    		break;
    	case 1:
    		contentFontSize = Config.FONTSIZE_L;
    		break;
    	case 2:
    		contentFontSize = Config.FONTSIZE_M;
    		break;
    	case 3:
    		contentFontSize = Config.FONTSIZE_S;
    		break;
    	case 4:
    		contentFontSize = Config.FONTSIZE_XS;
    		break;
    	}
		
		//fontSizeのみを反映する。
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.content_row, null);
			
			TextView contentTxtView = (TextView)view.findViewById(R.id.contentlist_txt);
			View separator = view.findViewById(R.id.separator);
			
			holder = new ViewHolder();
			holder.contentTxtView = contentTxtView;
			holder.separator = separator;
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		final ContentBean contentBean = getItem(position);
		
		// Both branches set separator visibility and text colour because a recycled view keeps the
		// styling of the row it showed last.
		if (contentBean.isResHeader()) {
			holder.separator.setVisibility(View.VISIBLE);
			holder.contentTxtView.setTextColor(Config.COLOR_GREEN);
			final Matcher matcher = Pattern.compile("^[ \u3000]*([0-9|０-９]?[0-9|０-９]?[0-9|０-９]?[0-9|０-９]?).*", Pattern.MULTILINE).matcher(contentBean.getText());
			// Writes the trimmed text back into the bean, so the change outlasts this bind.
			// Rebinding " 12" yields " 12" again, and a line with no leading digits becomes a
			// single space.
			contentBean.setText(matcher.replaceAll(" $1"));
		} else {
			holder.separator.setVisibility(View.GONE);
			holder.contentTxtView.setTextColor(Config.getTextColor(theme));
		}
		
		holder.contentTxtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentFontSize);
		holder.contentTxtView.setText(contentBean.getText());		

		return view;
	}
	
    class ViewHolder {
        TextView contentTxtView;
        View separator;
    }
	
}
