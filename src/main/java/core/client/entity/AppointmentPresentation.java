/*
 * Appointment presentation entity that links an appointment to a presentation and its version. The
 * four-argument constructor sets the id, links, start and modified time. Create then fills any id
 * or timestamp still missing, and both create and update fall back to the session database when
 * none is given.
 */
package core.client.entity;

import com.fennero.core.helpers.DataHelper;
import com.fennero.core.user.UserSession;

import core.client.entity.base.BaseAppointmentPresentation;

import java.util.Date;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class AppointmentPresentation extends BaseAppointmentPresentation {

    public AppointmentPresentation() {}

    public AppointmentPresentation(String appointmentId, String presentationId,
                                   long presentationVersion, Date startDate) {
        // Lowercase random UUID; create generates one with DataHelper only when the id is still
        // null, as after the no-argument constructor.
        this.appointmentPresentationId = UUID.randomUUID().toString().toLowerCase();
        this.appointmentId = appointmentId;
        this.presentationStartDtTm = startDate;
        this.presentationId = presentationId;
        this.presentationVersion = presentationVersion;
        this.isActive = true;
        this.modifiedDtTm = new Date();
    }

    public AppointmentPresentation(AppointmentPresentation data) {
        // Copying is left entirely to the base class constructor.
        super(data);
    }

    @Override
    public boolean create(SQLiteDatabase txDB) {
        SQLiteDatabase transactionDb = txDB;
        if (transactionDb == null) {
            transactionDb = UserSession.getInstance().getDatabase();
        }

        // Missing primary id and timestamps are filled, so these three fields never go into
        // the insert as null.
        if (this.appointmentPresentationId == null) {
            this.appointmentPresentationId = DataHelper.generateGuid();
        }
        if (this.modifiedDtTm == null) {
            this.modifiedDtTm = new Date();
        }
        // The four-argument constructor never sets createdDtTm, so for such objects the creation
        // time is stamped here.
        if (this.createdDtTm == null) {
            this.createdDtTm = new Date();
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
