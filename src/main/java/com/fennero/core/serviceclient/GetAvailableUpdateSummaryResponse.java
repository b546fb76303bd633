/*
 * Holds a total record count with page count and page size, each defaulting to zero.
 */
package com.fennero.core.serviceclient;

public class GetAvailableUpdateSummaryResponse
{
	
	public int FullRecordCount = 0;
	public int PageCount = 0;
	public int PageSize = 0;
}
