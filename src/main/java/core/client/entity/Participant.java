package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseParticipant;

import net.sqlcipher.database.SQLiteDatabase;

/** Participant class which sits on top of the base participant.
 */
public class Participant extends BaseParticipant
{
	
	/**
	 * Copies contact fields onto this participant; a null contact leaves it unchanged. Parent id
	 * and class code are copied only when set, so existing values survive. Every other field is
	 * overwritten, nulls included.
	 */
	public void initializeFromContact(Contact ct)
	{
		if(ct != null)
		{
			if(ct.parentParticipantId != null)
			{
				this.parentParticipantId = ct.parentParticipantId;
			}
			if(ct.participantClassCd != null)
			{
				this.participantClassCd = ct.participantClassCd;
			}
			this.isOrganization = ct.isOrganization;
			this.organizationName = ct.organizationName;
			this.firstName = ct.firstName;
			this.middleName = ct.middleName;
			this.lastName = ct.lastName;
			this.formattedName = ct.formattedName;
			this.preferredContactTypeCd = ct.preferredContactTypeCd;
			this.businessPhoneNumber = ct.businessPhoneNumber;
			this.mobilePhoneNumber = ct.mobilePhoneNumber;
			this.homePhoneNumber = ct.homePhoneNumber;
			this.businessEmailAddress = ct.businessEmailAddress;
			this.primaryAddressId = ct.primaryAddressId;
			this.ownerId = ct.ownerId;
			this.faxPhoneNumber = ct.faxPhoneNumber;
			this.isUnitedStatesCitizen = ct.isUnitedStatesCitizen;
			this.isOverAgeEighteen = ct.isOverAgeEighteen;
		}
	}
	
	@Override
	public boolean read(String primaryKey, SQLiteDatabase transactionDatabase)
	{
		// Database management. If we're not passed a transaction database, we'll just get one.
		// Otherwise we'd be in the context of an existing transaction which was started outside
		// of ORM control.
		SQLiteDatabase dbToUse = transactionDatabase;
		
		if(dbToUse == null)
		{// get a database connection for this operation
			UserSession sess = UserSession.getInstance();
			dbToUse = sess.getDatabase();
		}
		
		return super.read(primaryKey, dbToUse);
	}
	
	/**
	 * Creating goes through save, so both use the same database choice: the caller's when given,
	 * else the session's.
	 */
	@Override
	public boolean create(SQLiteDatabase transactionDatabase)
	{
		return this.save(transactionDatabase);
	}
	
	@Override
	public boolean save(SQLiteDatabase transactionDatabase)
	{
		// Database management. If we're not passed a transaction database, we'll just get one.
		// Otherwise we'd be in the context of an existing transaction which was started outside
		// of ORM control.
		SQLiteDatabase dbToUse = transactionDatabase;
		
		if(dbToUse == null)
		{// get a database connection for this operation
			UserSession sess = UserSession.getInstance();
			dbToUse = sess.getDatabase();
		}
		
		return super.save(dbToUse);
	}
}
