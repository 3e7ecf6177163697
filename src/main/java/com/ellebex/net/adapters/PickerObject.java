package com.ellebex.net.adapters;

/**
 * One row of a ListPickerDialog: an item, or a separator that carries the first letter of the
 * items below it.
 */
public class PickerObject {

	public boolean	isPicked	= false;
	public String	objectName;
	/** the position in the source list (separators have none) */
	public int		realIndex	= -1;
	public boolean	isSeparator	= false;
	/** shown beside the name when set (a currency sign) */
	public String	objectChar;
}
