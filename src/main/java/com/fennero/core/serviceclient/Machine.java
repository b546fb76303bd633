/*
 * Describes the device to the service: identity and audit fields plus a list of EntityProperty
 * entries. The copy constructor takes the identity and audit fields from another Machine. The
 * device constructor builds the property list from the MAC address, OS name, SDK level, OS type
 * code and an optional registration id, and marks the machine active.
 */
package com.fennero.core.serviceclient;

import android.content.Context;
import android.os.Build;

import core.client.entity.ApplicationManager;
import core.client.entity.EntityProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Machine {
	public String MachineId = null;
	/**
	 * Set from ApplicationManager whenever an instance is created, copies included, rather than
	 * taken from a source Machine.
	 */
	public String ApplicationId = ApplicationManager.getApplicationId();
	public String Name;
	public String OwnerId;
	public List<EntityProperty> EntityProperties;
	public Date CreatedDtTm;
	public Date CreatedDtTmLocal;
	public String CreatedId;
	public Date ModifiedDtTm;
	public Date ModifiedDtTmLocal;
	public boolean IsActive;
	public String ModifiedId;
	
	public Machine()
	{
	}
	
	/**
	 * EntityProperties and both local-time dates are not copied and stay null.
	 */
	public Machine(Machine m)
	{
		this();
		this.MachineId = m.MachineId;
		this.Name = m.Name;
		this.OwnerId = m.OwnerId;
		this.IsActive = m.IsActive;
		this.CreatedDtTm = m.CreatedDtTm;
		this.CreatedId = m.CreatedId;
		this.ModifiedDtTm = m.ModifiedDtTm;
		this.ModifiedId = m.ModifiedId;
	}

	public Machine(Context context, String macAddress, String GcmRegId, String deviceName) {
		this();
		// The registration id property is built only when an id is given, and is added last to the
		// list.
		EntityProperty epGcmId = null;
		if (GcmRegId != null)
		{
			epGcmId = new EntityProperty();
			epGcmId.propertyClassCd = "1E43BFAC-B6D3-416F-981F-608E0079B821";
			epGcmId.value = GcmRegId;
			epGcmId.isActive = true;
			epGcmId.createdDtTm = null;
		}
		
		EntityProperty epMacAddress = new EntityProperty();
		epMacAddress.propertyClassCd = "E5B050A3-C286-4EC9-86C9-26174E1F64E7";
		epMacAddress.value = macAddress;
		epMacAddress.isActive = true;
		epMacAddress.createdDtTm = null;

		EntityProperty epOS = new EntityProperty();
		epOS.propertyClassCd = "77BFAB77-845C-4452-9D66-C9CE6EBF2E08";
		epOS.value = "android";
		epOS.isActive = true;
		epOS.createdDtTm = null;

		EntityProperty epOSVersion = new EntityProperty();
		epOSVersion.propertyClassCd = "CF158D79-05BB-47B3-97E9-3A8966DDC83A";
		// SDK level as a decimal string, for example "29".
		epOSVersion.value = Integer.toString(Build.VERSION.SDK_INT);
		epOSVersion.isActive = true;
		epOSVersion.createdDtTm = null;

		EntityProperty epOSTypeCd = new EntityProperty();
		epOSTypeCd.propertyClassCd = "5B69B773-097D-40AB-88AA-5227F2927DDE";
		epOSTypeCd.value = "175820E0-252B-41DA-964A-37E6CEF6A741";
		epOSTypeCd.isActive = true;
		epOSTypeCd.createdDtTm = null;

		// List order is MAC address, OS name, SDK level, OS type code, then the optional
		// registration id.
		List<EntityProperty> erList = new ArrayList<EntityProperty>();
		erList.add(epMacAddress);
		erList.add(epOS);
		erList.add(epOSVersion);
		erList.add(epOSTypeCd);

		if (epGcmId != null)
		{
			erList.add(epGcmId);
		}

		this.EntityProperties=erList;

		this.Name=deviceName;
		this.IsActive=true;
	}
}
