package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseContact;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Each Contact has a Participant record with the same id; create and update write both.
 */
public class Contact extends BaseContact {

	/**
	 * Initializes the proper fields with data from the Participant record supplied.
	 * @param p Participant
	 */
	public void initialize(Participant p){
		
		// Copies the shared fields from the Participant; contactId itself is not set here.
		this.parentParticipantId = p.parentParticipantId;
		this.participantClassCd = p.participantClassCd;
		this.isOrganization = p.isOrganization;
		this.organizationName = p.organizationName;
		this.firstName = p.firstName;
		this.middleName = p.middleName;
		this.lastName = p.lastName;
		this.formattedName = p.formattedName;
		this.preferredContactTypeCd = p.preferredContactTypeCd;
		this.businessPhoneNumber = p.businessPhoneNumber;
		this.mobilePhoneNumber = p.mobilePhoneNumber;
		this.homePhoneNumber = p.homePhoneNumber;
		this.businessEmailAddress = p.businessEmailAddress;
		this.primaryAddressId = p.primaryAddressId;
		this.ownerId = p.ownerId;
		this.faxPhoneNumber = p.faxPhoneNumber;
		this.isUnitedStatesCitizen = p.isUnitedStatesCitizen;
		this.isOverAgeEighteen = p.isOverAgeEighteen;
	}
	
	/**
	 * Gets the corresponding participant record as an object.
	 * @param db SQLiteDatabase
	 * @return Participant
	 */
	public Participant getParticipant(SQLiteDatabase db){
		// The participant is read by this contact's id, then overwritten from this contact. The
		// read result is ignored, so a missing row gives a participant holding only contact data.
		Participant p = new Participant();
		p.participantId = this.contactId;
		p.read(null, db);
		p.initializeFromContact(this);
		return p;
	}

    @Override
    public boolean update(SQLiteDatabase txDB) {
        // The participant is written only after the contact succeeds. A participant failure makes
        // this return false, but the contact write is not undone here.
        boolean result = super.update(txDB);
        if (result) {
            // Update the associated participant table also
            Participant p = getParticipant(txDB);
            result = p.update(txDB);
        }
        return result;
    }

    @Override
    public boolean create(SQLiteDatabase txDB) {
        // Same order as update: the participant is created only after the contact row succeeds.
        boolean result = super.create(txDB);

        if (result) {
            // Create the associated participant table also
            Participant p = getParticipant(txDB);
            result = p.create(txDB);
        }
        return result;
    }

	/**
	 * Saves the contact record.
	 * @param txDB SQLiteDatabase
	 * @return boolean
	 */
	@Override
	public boolean save(SQLiteDatabase txDB) {
		
		// A null txDB means the session database.
		SQLiteDatabase transactionDb = txDB;

        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }
			
		return super.save(transactionDb);
	}
}
