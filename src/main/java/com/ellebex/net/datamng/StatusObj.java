package com.ellebex.net.datamng;

public class StatusObj {
	/** The reply arrived and could be read. */
	public boolean isConnectionSuccessful;
	/** The server reported the operation as done. */
	public boolean isOperationStatusOK;
}
