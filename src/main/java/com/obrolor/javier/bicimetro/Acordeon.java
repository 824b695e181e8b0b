/*
 * Shows seven fixed routes as an expandable list. createData fills the static groups array with
 * one group per route, each holding a name, a single child text and an image taken from the app
 * resources. onCreate then hands that array to the list adapter. createData runs before the
 * adapter is created, so the adapter is given a filled array.
 */
package com.obrolor.javier.bicimetro;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ExpandableListView;

import com.telnono.android.listview.expandable.Group;
import com.telnono.android.listview.expandable.MyExpandableListAdapter;

public class Acordeon extends Activity {

    /**
     * Static, so it outlives each activity instance; its keys are the list positions 0 to 6.
     */
    public static SparseArray<Group> groups = new SparseArray<Group>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acordeon);
        createData();
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(this,
                groups);
        listView.setAdapter(adapter);
        
    }
	public void createData() {
		// Each j from 0 to 6 has its own branch below, so the placeholder group built first is
		// always replaced before it is stored.
		for (int j = 0; j < 7; j++) {
			Group group = new Group("ruta "+j+"1");


			if (j==0) { // Rutas 
				String r1txt01 = getResources().getString(R.string.nombreruta01);
				group = new Group(r1txt01);
				group.children.add(getResources().getString(R.string.ruta01));
				group.setImagen(R.drawable.r1);
				
			}
			if (j==1) { 
				String r1txt02 = getResources().getString(R.string.nombreruta02);
				group = new Group(r1txt02);
				group.children.add(getResources().getString(R.string.ruta02));
				group.setImagen(R.drawable.r2);

			}
			if (j==2) { 
				String r1txt03 = getResources().getString(R.string.nombreruta03);
				group = new Group(r1txt03);
				group.children.add(getResources().getString(R.string.ruta03));
				group.setImagen(R.drawable.r3);

			}
			if (j==3) { 

				
				String r1txt04 = getResources().getString(R.string.nombreruta04);
				group = new Group(r1txt04);
				group.children.add(getResources().getString(R.string.ruta04));
				group.setImagen(R.drawable.r4);
				

			}
			if (j==4) { 

				
				String r1txt05 = getResources().getString(R.string.nombreruta05);
				group = new Group(r1txt05);
				group.children.add(getResources().getString(R.string.ruta05));
				group.setImagen(R.drawable.r5);

			}
			if (j==5) { 

				
				String r1txt06 = getResources().getString(R.string.nombreruta06);
				group = new Group(r1txt06);
				group.children.add(getResources().getString(R.string.ruta06));
				group.setImagen(R.drawable.r6);

			}
			if (j==6) { 


				String r1txt07 = getResources().getString(R.string.nombreruta07);
				group = new Group(r1txt07);
				
				group.children.add(getResources().getString(R.string.ruta07));
				group.setImagen(R.drawable.r7);
			}
			
			
			// The keys repeat when onCreate runs again. SparseArray.append with a key that is not
			// above the last one acts like put and overwrites it, so the array stays at seven
			// groups.
			groups.append(j, group);
			
		}
	}
}
