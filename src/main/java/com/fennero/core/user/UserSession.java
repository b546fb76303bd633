package com.fennero.core.user;

import android.content.Intent;

import com.fennero.core.activities.LoginActivity;
import com.fennero.core.activities.PresentationLibraryBrowseActivity;
import com.fennero.core.helpers.DataHelper;
import com.fennero.core.helpers.UserHelper;
import com.fennero.core.singletons.CApplication;
import com.fennero.core.singletons.SharedPrefs;
import com.fennero.core.utils.Constants;

import core.client.entity.ApplicationManager;
import core.client.entity.Appointment;
import core.client.entity.AppointmentPresentation;
import core.client.entity.Measure;
import core.client.entity.MeasureActivity;
import core.client.entity.Module;
import core.client.entity.Presentation;
import core.client.entity.SettingManager;
import core.client.entity.Slide;
import core.client.entity.User;

import intouch.client.common.DBManager;
import intouch.client.common.sqlite.SQLiteHelper;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * UserSession.java
 * The user the app works for (the system, the anonymous or a logged-in user), that user's
 * database and authentication token.
 */
public class UserSession {
    private static final String TAG = UserSession.class.getSimpleName();

    private static UserSession sInstance = null;

    private String mUserId = null;
    private User mUser = null;
    private String mAuthenticationToken = Constants.DEFAULT_SECURITY_TOKEN;
    private Appointment mAppointment = null;
    private AppointmentPresentation mAppointmentPresentation = null;
    private Measure mMeasure = null;
    private SQLiteDatabase mDatabase = null;

    /**
     * Set when the splash presentation was updated, so the startup shows it again.
     */
    public boolean reloadSplash = false;

    public static synchronized UserSession getInstance() {
        if (sInstance == null) {
            sInstance = new UserSession();
        }
        return sInstance;
    }

    /**
     * Makes the id the session's user and gives that user's database the schema.
     */
    public void initializeUserId(String userId) {
        mUserId = userId;
        mUser = null;
        SQLiteHelper.initializeSqliteSchema(userId);
    }

    public void initializeUser(User user) {
        initializeUserId(user.userId);
        mUser = user;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * @return the session's user, read from the database when only its id was given
     */
    public User getUser() {
        if (mUser == null && mUserId != null) {
            User user = new User(mUserId);
            if (user.read(null, null)) {
                mUser = user;
            }
        }
        return mUser;
    }

    /**
     * @return the database of the session's user
     */
    public SQLiteDatabase getDatabase() {
        return DBManager.openDatabase(mUserId);
    }

    public String getAuthenticationToken() {
        return mAuthenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        mAuthenticationToken = authenticationToken;
    }

    public String getApplicationId() {
        return ApplicationManager.getApplicationId();
    }

    /**
     * Starts an appointment (a new one for null) and the viewing of the presentation in it.
     */
    public Appointment startAppointment(Appointment appointment, Presentation presentation) {
        return setupAnalytics(appointment, presentation, getDatabase());
    }

    /**
     * Same as startAppointment, with the records kept in the given database (the login page's
     * presentation lives in the system user's).
     */
    public Appointment setupAnalytics(Appointment appointment, Presentation presentation, SQLiteDatabase db) {
        mDatabase = db;
        if (appointment == null) {
            appointment = new Appointment();
            appointment.appointmentId = DataHelper.generateGuid();
            appointment.organizerParticipantId = getUser() != null ? getUser().participantId : null;
            appointment.ownerId = mUserId;
            appointment.plannedStartDtTm = new Date();
            appointment.actualStartDtTm = appointment.plannedStartDtTm;
            appointment.isActive = true;
            appointment.modifiedDtTm = new Date();
            appointment.create(db);
        }
        mAppointment = appointment;
        mAppointmentPresentation = new AppointmentPresentation(appointment.appointmentId,
                presentation.presentationId, presentation.version, new Date());
        mAppointmentPresentation.create(db);
        return appointment;
    }

    /**
     * Ends the appointment (the current one for null): closes its presentation, its last measure,
     * and records its duration.
     */
    public void endAppointment(Appointment appointment) {
        if (appointment == null) {
            appointment = mAppointment;
        }
        endMeasure();
        Date now = new Date();
        if (mAppointmentPresentation != null) {
            mAppointmentPresentation.presentationEndDtTm = now;
            mAppointmentPresentation.modifiedDtTm = now;
            mAppointmentPresentation.update(analyticsDatabase());
        }
        if (appointment != null) {
            appointment.actualDuration = (now.getTime() - appointment.actualStartDtTm.getTime()) / 1000;
            appointment.modifiedDtTm = now;
            appointment.update(analyticsDatabase());
        }
        mAppointment = null;
        mAppointmentPresentation = null;
        mDatabase = null;
    }

    /**
     * Records that the slide is shown, in the appointment given (the current one for null); the
     * measure before it ends.
     *
     * @return the new measure, or null if it could not be saved
     */
    public Measure createMeasure(Module module, Slide slide, Appointment appointment) {
        if (appointment == null) {
            appointment = mAppointment;
        }
        endMeasure();
        Measure m = new Measure();
        m.measureId = DataHelper.generateGuid();
        m.appointmentId = appointment != null ? appointment.appointmentId : null;
        m.appointmentPresentationId = mAppointmentPresentation != null ? mAppointmentPresentation.appointmentPresentationId : null;
        m.slideId = slide.slideId;
        m.slideName = slide.name;
        m.slideSequence = slide.sequence;
        if (module != null) {
            m.moduleId = module.moduleId;
            m.moduleName = module.name;
            m.moduleSequence = module.sequence;
        }
        m.startDtTm = new Date();
        m.interactionStartDtTm = m.startDtTm;
        m.isActive = true;
        m.modifiedDtTm = m.startDtTm;
        mMeasure = m.create(analyticsDatabase()) ? m : null;
        return mMeasure;
    }

    /**
     * Records a named value for the current measure.
     *
     * @return the saved activity, or null if it could not be saved
     */
    public MeasureActivity createMeasureActivity(String name, String value) {
        MeasureActivity ma = new MeasureActivity();
        ma.measureActivityId = DataHelper.generateGuid();
        ma.measureId = mMeasure != null ? mMeasure.measureId : null;
        ma.name = name;
        ma.value = value;
        ma.startDtTm = new Date();
        ma.isActive = true;
        ma.modifiedDtTm = ma.startDtTm;
        return ma.create(analyticsDatabase()) ? ma : null;
    }

    /**
     * @return the database the running appointment's records go to, the user's by default
     */
    private SQLiteDatabase analyticsDatabase() {
        return mDatabase != null ? mDatabase : getDatabase();
    }

    private void endMeasure() {
        if (mMeasure != null) {
            mMeasure.endDtTm = new Date();
            mMeasure.duration = (mMeasure.endDtTm.getTime() - mMeasure.startDtTm.getTime()) / 1000;
            mMeasure.modifiedDtTm = mMeasure.endDtTm;
            mMeasure.update(analyticsDatabase());
            mMeasure = null;
        }
    }

    /**
     * @return true while a user other than the system or the anonymous one is logged in
     */
    private boolean isLoggedIn() {
        return mUserId != null && !UserHelper.USER_JOB_PROCESSOR.equals(mUserId) && !UserHelper.USER_ANONYMOUS.equals(mUserId);
    }

    /**
     * Goes back to the anonymous user and, if asked, closes the library and opens the login screen.
     */
    public void logout(boolean showLogin) {
        User anonymous = new User();
        anonymous.userId = UserHelper.USER_ANONYMOUS;
        anonymous.participantId = UserHelper.PARTICIPANT_ID_ANONYMOUS;
        mAuthenticationToken = Constants.DEFAULT_SECURITY_TOKEN;
        initializeUser(anonymous);
        if (showLogin) {
            PresentationLibraryBrowseActivity.kill();
            Intent intent = new Intent(CApplication.getInstance().getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CApplication.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * Logs out when the app was in the background longer than the session timeout (seconds).
     */
    public void checkTimeoutInterval() {
        if (!isLoggedIn()) {
            return;
        }
        long background = SharedPrefs.getInstance().getSharedPrefs().getLong(SharedPrefs.KEY_APP_ENTER_BACKGROUND, 0);
        if (background > 0 && new Date().getTime() - background > SettingManager.getSessionTimeoutInterval() * 1000) {
            logout(true);
        }
    }
}
