package com.obrolor.javier.menudesplazable;

/**
 * One row of the navigation drawer: its title and its icon.
 */
public class Item_objct {
	private String titulo;
	/**
	 * This is a drawable resource id; the adapter hands it to setImageResource.
	 */
	private int icono;

	public Item_objct(String titulo, int icono) {
		this.titulo = titulo;
		this.icono = icono;
	}

	public String getTitulo() {
		return titulo;
	}

	public int getIcono() {
		return icono;
	}
}
