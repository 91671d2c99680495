package com.sydafen.pottybaby.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * One plain text row per choice, in the order given, so a row's position is the chosen index.
 */
public class DialogListAdapter extends ArrayAdapter<String> {

	public DialogListAdapter(Activity activ, String[] choices) {
		super(activ, android.R.layout.simple_list_item_1, choices);
	}

}
