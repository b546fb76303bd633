package com.fennero.core.serviceclient;

import java.util.Date;

/**
 * BaseInfo.java																	<br/>
 * Used as a parent for results carrying the common entity properties.				<br/>
 */
public class BaseInfo 
{
	/**
	 * The Date time the item was created.
	 */
	public String CreatedDate;
			
	/**
	 * The Date time the item was created.
	 */
	public Date CreatedDtTm;
	
	/**
	 * The ID of the user that created the record.
	 */
	public String CreatedId;
	
	
	/**
	 * A value that indicates whether the entity is active (true) or inactive (false).
	 */
	public boolean IsActive;
	
	
	/**
	 * The Date time the item was modified.
	 */
	public String ModifiedDate;
		
	/**
	 * The Date time the item was modified.
	 */
	public Date ModifiedDtTm;
	
	/**
	 * The ID of the user that modified the record.
	 */
	public String ModifiedId;
}
