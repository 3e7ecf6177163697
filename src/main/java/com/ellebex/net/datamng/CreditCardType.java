/*
 * A card type's numeric id and display name, serializable with a fixed version id.
 */
package com.ellebex.net.datamng;

import java.io.Serializable;

public class CreditCardType implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;

	public CreditCardType(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
