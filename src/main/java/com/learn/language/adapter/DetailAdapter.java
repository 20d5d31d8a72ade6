/*
 * Adapts the details list into single TextView rows. It holds the same list object it was given,
 * not a copy. Each row stacks the text chosen by the app's lang resource, the reading, and the
 * text in the user's saved language, with an optional 1-based number. The row passed to
 * setPosition is highlighted; -1 means none.
 */
package com.learn.language.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.language.learnjapan.R;
import com.learn.language.dto.DetailDTO;

import app.core.AppPreferences;
import app.core.AppUtils;

import java.util.ArrayList;

/**
 * Rows of words or examples: number (when shown), Japanese text, reading and the text in the
 * user's language. The row given to setPosition is highlighted.
 */
public class DetailAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<DetailDTO> details;
	private final String language;
	private boolean showNumbers;
	private int position = -1;

	public DetailAdapter(Context context, ArrayList<DetailDTO> details) {

		this.context = context;
		this.details = details;
		// The language setting is read once here, so a change only applies to adapters built
		// later.
		language = AppPreferences.getInstance(context).getLanguageList();

	}

	/**
	 * The example screen numbers its rows, so this also sets example mode.
	 */
	public void setShowNumbers(boolean showNumbers) {

		this.showNumbers = showNumbers;

	}

	public boolean isExampleMode() {

		return showNumbers;

	}

	public void setPosition(int position) {

		this.position = position;

	}

	@Override
	public int getCount() {

		return details.size();

	}

	@Override
	public DetailDTO getItem(int position) {

		return details.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused; text and background are both set below, so no stale highlight
		// remains.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		DetailDTO detailDTO = details.get(position);
		// For example, row 0 with numbers shown gives "1. " followed by the three texts joined by
		// newlines.
		row.setText((showNumbers ? (position + 1) + ". " : "") + AppUtils.getEnglishField(context.getString(R.string.lang), detailDTO, true)
				+ "\n" + detailDTO.pinyin + "\n" + AppUtils.getEnglishField(language, detailDTO, true));
		row.setBackgroundColor(position == this.position ? AppUtils.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
		return row;

	}

}
