/*
 * Supplies the drawer list with one row per Item_objct, filling a reused or newly inflated row
 * with the item's title and icon resource. The list passed in is kept by reference, so later
 * changes to it show up in getCount and getView without a new adapter.
 */
package com.obrolor.javier.menudesplazable;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolor.javier.bicimetro.R;

import java.util.ArrayList;

/**
 * Adapter of the navigation drawer: one row per item with its icon and title.
 */
public class NavigationAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Item_objct> arrayitms;

	public NavigationAdapter(Activity activity, ArrayList<Item_objct> listarry) {
		this.activity = activity;
		this.arrayitms = listarry;
	}

	@Override
	public int getCount() {
		return arrayitms.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayitms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions: the third row has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has this layout, so inflation happens only when the list has
		// none to reuse; attachToRoot false lets the ListView add the row itself.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_navegacion, parent, false);
		}
		Item_objct itm = arrayitms.get(position);
		((TextView) convertView.findViewById(R.id.titulo)).setText(itm.getTitulo());
		((ImageView) convertView.findViewById(R.id.icono)).setImageResource(itm.getIcono());
		return convertView;
	}
}
