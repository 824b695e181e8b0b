/*
 * Holds one group of an expandable list: its label, an image value and its child strings.
 */
package com.telnono.android.listview.expandable;

import java.util.ArrayList;
import java.util.List;

public class Group {
  public String string;
  public int Imagen;
  public final List<String> children = new ArrayList<String>();
  public Group(String string) {
    this.string = string;
  }
public int getImagen() {
	return Imagen;
}
public void setImagen(int imagen) {
	Imagen = imagen;
}
  
}
