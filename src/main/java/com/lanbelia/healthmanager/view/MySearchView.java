/*
 * Search bar that inflates hm_custom_search_view_layout into itself, exposes the trimmed query and
 * text watching on its EditText, and clears the text and hides the keyboard when the delete icon
 * is tapped. Outside the layout editor all child fields are set in initView; in edit mode nothing
 * is inflated and they stay null.
 */
package com.lanbelia.healthmanager.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbelia.healthmanager.R;

public class MySearchView extends LinearLayout {
	private LinearLayout myLayout;
	private LinearLayout search_layout;
	private EditText edit_search;
	private ImageView delete_image;

	public MySearchView(Context context) {
		super(context);
		initView(context);
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		if (!isInEditMode()) {
			myLayout = (LinearLayout) View.inflate(context, R.layout.hm_custom_search_view_layout, null);
			addView(myLayout);

			search_layout = (LinearLayout) myLayout.findViewById(R.id.search_layout);
			edit_search = (EditText) myLayout.findViewById(R.id.search_edit);
			delete_image = (ImageView) myLayout.findViewById(R.id.delete_image);

			delete_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires any TextWatcher added through
					// addTextChangedListener, so watchers see an empty query.
					edit_search.setText("");
					InputMethodManager inputmanger = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			});
		}
	}
	
	public void addTextChangedListener(TextWatcher textWatcher) {
		edit_search.addTextChangedListener(textWatcher);
	}
	
	private void setListener() {
		delete_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText("");
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		// Visibility is applied to this view and to the inner search_layout.
		super.setVisibility(visibility);
		setSearchLayoutVisibility(visibility);
	}

	private void setSearchLayoutVisibility(int visibility) {
		search_layout.setVisibility(visibility);
	}

	public String getEditText() {
		// Leading and trailing spaces are removed, so input of only spaces returns an empty
		// string.
		String keyStr = edit_search.getText().toString().trim();
		return keyStr;
	}

	public void setEditText(String str) {
		edit_search.setText(str);
	}
}
