package com.ellebex.net.datamng;

/**
 * The logged-in customer as the server describes it.
 */
public class Customer {
	public int id;
	public String FirstName;
	public String LastName;
	public String email;
	public String accountBalance;
	public String currency;
	public String country;
	public String phone;
}
