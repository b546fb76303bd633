/*
 * Appointment entity that falls back to the session database when read, create or update get no
 * database, and gives new appointments an uppercase random UUID as id.
 */
package core.client.entity;

import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseAppointment;

import java.util.Date;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class Appointment extends BaseAppointment {

    public Appointment() {}

    /**
     * Planned and actual start both take startDate; created and modified times come from two
     * separate new Date calls, so they can differ by a millisecond.
     */
    public Appointment(Date startDate, String applicationId, String userId) {
        this.actualStartDtTm = startDate;
        this.plannedStartDtTm = startDate;
        this.isActive = true;
        this.originatingApplicationId = applicationId;
        this.organizerParticipantId = userId;
        this.originatingSystemCd = "3C130A29-BD91-40D2-9547-D5B8F6F09F6B";
        this.createdDtTm = new Date();
        this.modifiedDtTm = new Date();
        this.appointmentId = UUID.randomUUID().toString().toUpperCase();
    }

    @Override
    public boolean read(String identifier, SQLiteDatabase txDB) {
    	
    	SQLiteDatabase transactionDb = txDB;
    	
    	if(transactionDb == null){
    		transactionDb = UserSession.getInstance().getDatabase();
    	}
    	
    	return super.read(identifier, transactionDb);
    }


    @Override
    public boolean create(SQLiteDatabase txDB) {

        SQLiteDatabase transactionDb = txDB;
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        // An id set by the three-argument constructor is kept; the no-argument constructor leaves
        // the id null, so it is generated here.
        if (this.appointmentId == null) {
            this.appointmentId = UUID.randomUUID().toString().toUpperCase();
        }
        
        return super.create(transactionDb);
    }

    @Override
    public boolean update(SQLiteDatabase txDB) {

        SQLiteDatabase transactionDb = txDB;
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        return super.update(transactionDb);
    }
}
