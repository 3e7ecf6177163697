/*
 * Plain holder of a validation reply, made of public mutable fields with no logic, where
 * isRegulationApproved starts true.
 */
package com.ellebex.net.config;

public class ValidationNewPlatformObject
{

    public boolean status;
    public String result ;
    public String AndroidToken;
    public long AndroidTokenExpiry;
    public String appRequlationStatus;
    
    /** regulation status */
    public  boolean isRegulationApproved = true;
    
    //	loggedin user user id
    public int id;
    
	/**
	 * Sets nothing, so callers assign each field after construction.
	 */
	public ValidationNewPlatformObject() {}
	
}
