/*
 * Shows a SparseArray of Group objects as an expandable list: each group row shows the group's
 * image and string, and each child is a String in a plain TextView. Positions are used directly as
 * SparseArray keys, so the groups must sit under keys 0 to size-1 for getGroup, getChild and the
 * counts to agree. Tapping any child starts MapaRutasEstaticas with the group position as its
 * "idgroup" extra.
 */
package com.telnono.android.listview.expandable;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolor.javier.bicimetro.MapaRutasEstaticas;
import com.obrolor.javier.bicimetro.R;

/**
 * One group row per route with its picture and name; its description is the child row, and a tap
 * on it opens the route's map.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private final SparseArray<Group> groups;
	private Activity activity;

	public MyExpandableListAdapter(Activity act, SparseArray<Group> groups) {
		activity = act;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The root of listrow_details is itself a TextView, which is why the row is cast directly
		// instead of searched with findViewById.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listrow_details, parent, false);
		}
		((TextView) convertView).setText((String) getChild(groupPosition, childPosition));
		// The listener is set again on every bind, so a recycled row opens the map for the group
		// it shows now, not for the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MapaRutasEstaticas.class);
				// groupPosition is final so the anonymous listener can capture it; a tap under
				// group 2 sends idgroup 2.
				intent.putExtra("idgroup", groupPosition);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getChild indexes children by childPosition, so this size bounds the child positions the
		// list will ask for.
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.listrow_group, parent, false);
		}
		Group group = (Group) getGroup(groupPosition);
		((ImageView) convertView.findViewById(R.id.imagenruta)).setImageResource(group.getImagen());
		((TextView) convertView.findViewById(R.id.nombreruta)).setText(group.string);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are only positions, as getGroupId and getChildId show, so they are
		// not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
