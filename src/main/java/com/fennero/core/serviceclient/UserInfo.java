/*
 * Carries the signed-in user's profile between the local store and the service. The session
 * constructor gathers fields from the session's User, its associated Participant and the
 * application id. save writes the email addresses, a Participant built from the fields, and the
 * primary address back into a database.
 */
package com.fennero.core.serviceclient;

import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.Address;
import core.client.entity.ApplicationManager;
import core.client.entity.EmailAddress;
import core.client.entity.Participant;
import core.client.entity.User;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserInfo {
    private static final String TAG = UserInfo.class.getSimpleName();
	public String InvitationId;
	public String PresentationId;
	public String SessionId;
	public String PrimaryAddressId;
	public List<EmailAddress> EmailAddresses;
	public String Password;
	public String LastName;
	public String ParticipantClassCd;
	public String HomePhone;
	public String ApplicationId;
	public String LanguageCd;
	public boolean IsActive;
	public String ParticipantId;
	public String FirstName;
	public String AuthenticationProviderId;
	public Address PrimaryAddress;
	public String MobilePhone;
	public String FormattedName;
	public String CultureId;
	public String BusinessPhone;
	public String ParentOrganizationName;
	public String UserId;
	public String NomenclatureId;
	public String MiddleName;
	public String Username;
	public String ParticipantClassDisplay;
	public String BusinessEmailAddress;
	
	public UserInfo(){}
	
	/**
	 * The database comes from the UserSession singleton, while the user comes from the passed
	 * session. Any exception is logged and swallowed. Fields assigned before it keep their values
	 * and later ones stay null or false, so the caller gets a partly filled object instead of an
	 * error.
	 */
	public UserInfo(UserSession userSession){
        SQLiteDatabase db = UserSession.getInstance().getDatabase();

		try {
			User user = userSession.getUser();
			Participant p = user.getAssociatedParticipant(null);

			PrimaryAddressId = p.primaryAddressId;

			// Email addresses are read from that database by participant id, while the other
			// participant fields come from the loaded Participant object.
			EmailAddresses = p.emailAddresssByParticipantId(db);

			Password = user.password;
			LastName = p.lastName;
			ParticipantClassCd = p.participantClassCd;
			HomePhone = p.homePhoneNumber;
			ApplicationId = ApplicationManager.getApplicationId();
			LanguageCd = user.languageCd != null ? user.languageCd : null;
			IsActive = user.isActive;

			ParticipantId = p.participantId;
			FirstName = p.firstName;
			AuthenticationProviderId = user.authenticationProviderId;
			PrimaryAddress = p.getAssociatedPrimaryAddress(null);
			MobilePhone = p.mobilePhoneNumber;
			FormattedName = p.formattedName;
			CultureId = user.cultureId != null ? user.cultureId : null;
			BusinessPhone = p.businessPhoneNumber;
			ParentOrganizationName = p.organizationName;
			UserId = userSession.getUserId();
			NomenclatureId = user.nomenclatureId != null ? user.nomenclatureId : null;
			MiddleName = p.middleName;
			Username = user.username;
			// ParticipantClassDisplay receives the class code, which is the same value as
			// ParticipantClassCd.
			ParticipantClassDisplay = p.participantClassCd;
			BusinessEmailAddress = p.businessEmailAddress;
		} catch( Exception ex){
            ITLog.e(TAG, "Failed to create UserInfo", ex);
		}
	}
	
	/**
	 * A null db falls back to the session database. Rows are created in this order: each email
	 * address, then the participant, then the primary address if present. The results of the
	 * create calls are not checked, and nothing is returned.
	 */
	public void save( SQLiteDatabase db ){
		if( db == null ) db = UserSession.getInstance().getDatabase();
		if (EmailAddresses != null) {
			for (EmailAddress ea : EmailAddresses) {
					ea.create(db);
			}
		}
		 
		// Every participant field is taken from this object's fields, including any left null.
		Participant participantEntity = new Participant();
        participantEntity.participantId = ParticipantId;
        participantEntity.participantClassCd = ParticipantClassCd;
        participantEntity.organizationName = ParentOrganizationName;
        participantEntity.firstName = FirstName;
        participantEntity.middleName = MiddleName;
        participantEntity.lastName = LastName;
        participantEntity.formattedName = FormattedName;
        participantEntity.businessPhoneNumber = BusinessPhone;
        participantEntity.mobilePhoneNumber = MobilePhone;
        participantEntity.homePhoneNumber = HomePhone;
        participantEntity.primaryAddressId = PrimaryAddressId;
        participantEntity.isActive = IsActive;
        participantEntity.businessEmailAddress = BusinessEmailAddress;
		participantEntity.create(db);

		if(PrimaryAddress != null) {		
				PrimaryAddress.create(db);
		}
	}
}
