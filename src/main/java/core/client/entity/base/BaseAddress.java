package core.client.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.fennero.core.helpers.DateHelper;

import core.client.entity.Appointment;
import core.client.entity.AppointmentManager;
import core.client.entity.FulfillmentRequestParticipant;
import core.client.entity.FulfillmentRequestParticipantManager;
import core.client.entity.Participant;
import core.client.entity.ParticipantManager;

import intouch.client.common.DBManager;
import intouch.client.common.entities.BaseEntity;
import intouch.client.common.interfaces.IUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Row mapping for the Address table. Each column has a COLUMN_ constant and a public field, and
 * initialize, clear, read, save and BaseAddressManager.buildObject all list the same 25 fields. A
 * new column has to be added to each of them.
 */
public class BaseAddress extends BaseEntity {

	private static final String TAG = BaseAddress.class.getSimpleName();
	public static final String   TABLE_NAME = "Address";
	
	/** 
	 *
	 * Database Column address_id
	 */
	public static final String COLUMN_ADDRESSID = "address_id";
	
	/** 
	 *
	 * Database Column participant_id
	 */
	public static final String COLUMN_PARTICIPANTID = "participant_id";
	
	/** 
	 *
	 * Database Column address_class_cd
	 */
	public static final String COLUMN_ADDRESSCLASSCD = "address_class_cd";
	
	/** 
	 *
	 * Database Column address_type_cd
	 */
	public static final String COLUMN_ADDRESSTYPECD = "address_type_cd";
	
	/** 
	 *
	 * Database Column street_1
	 */
	public static final String COLUMN_STREET1 = "street_1";
	
	/** 
	 *
	 * Database Column street_2
	 */
	public static final String COLUMN_STREET2 = "street_2";
	
	/** 
	 *
	 * Database Column street_3
	 */
	public static final String COLUMN_STREET3 = "street_3";
	
	/** 
	 *
	 * Database Column city
	 */
	public static final String COLUMN_CITY = "city";
	
	/** 
	 *
	 * Database Column state_cd
	 */
	public static final String COLUMN_STATECD = "state_cd";
	
	/** 
	 *
	 * Database Column province
	 */
	public static final String COLUMN_PROVINCE = "province";
	
	/** 
	 *
	 * Database Column country_cd
	 */
	public static final String COLUMN_COUNTRYCD = "country_cd";
	
	/** 
	 *
	 * Database Column postal_code
	 */
	public static final String COLUMN_POSTALCODE = "postal_code";
	
	/** 
	 *
	 * Database Column address_quality_cd
	 */
	public static final String COLUMN_ADDRESSQUALITYCD = "address_quality_cd";
	
	/** 
	 *
	 * Database Column latitude
	 */
	public static final String COLUMN_LATITUDE = "latitude";
	
	/** 
	 *
	 * Database Column longitude
	 */
	public static final String COLUMN_LONGITUDE = "longitude";
	
	/** 
	 *
	 * Database Column owner_id
	 */
	public static final String COLUMN_OWNERID = "owner_id";
	
	/** 
	 *
	 * Database Column active_ind
	 */
	public static final String COLUMN_ISACTIVE = "active_ind";
	
	/** 
	 *
	 * Database Column created_dt_tm
	 */
	public static final String COLUMN_CREATEDDTTM = "created_dt_tm";
	
	/** 
	 *
	 * Database Column created_id
	 */
	public static final String COLUMN_CREATEDID = "created_id";
	
	/** 
	 *
	 * Database Column modified_dt_tm
	 */
	public static final String COLUMN_MODIFIEDDTTM = "modified_dt_tm";
	
	/** 
	 *
	 * Database Column modified_id
	 */
	public static final String COLUMN_MODIFIEDID = "modified_id";
	
	/** 
	 *
	 * Database Column name
	 */
	public static final String COLUMN_NAME = "name";
	
	/** 
	 *
	 * Database Column row_hash
	 */
	public static final String COLUMN_ROWHASH = "row_hash";
	
	/** 
	 *
	 * Database Column row_hash_provider_id
	 */
	public static final String COLUMN_ROWHASHPROVIDERID = "row_hash_provider_id";
	
	/** 
	 *
	 * Database Column system_defined_ind
	 */
	public static final String COLUMN_ISSYSTEMDEFINED = "system_defined_ind";
	
	  //------------------------------------------------------------
	  // Attribute Id's
	  //------------------------------------------------------------
	  /**
	   *
	   * UUID of the address
	   * Attribute Id AD_Id not null
	   */
	  public String addressId;

	  /**
	   *
	   * ID of the participant - determined by the type of address.
	   * Attribute Id AD_ParticipantId 
	   */
	  public String participantId;

	  /**
	   *
	   * UUID: AD_AddressClassCd
	   * Attribute Id AD_AddressClassCd not null
	   */
	  public String addressClassCd;

	  /**
	   *
	   * UUID: AD_AddressTypeCd
	   * Attribute Id AD_AddressTypeCd 
	   */
	  public String addressTypeCd;

	  /**
	   *
	   * Attribute Id AD_Street1 
	   */
	  public String street1;

	  /**
	   *
	   * Attribute Id AD_Street2 
	   */
	  public String street2;

	  /**
	   *
	   * For international addresses
	   * Attribute Id AD_Street3 
	   */
	  public String street3;

	  /**
	   *
	   * Attribute Id AD_City 
	   */
	  public String city;

	  /**
	   *
	   * UUID: AD_StateCd
	   * Attribute Id AD_StateCd 
	   */
	  public String stateCd;

	  /**
	   *
	   * Attribute Id AD_Province 
	   */
	  public String province;

	  /**
	   *
	   * ISO 3166-1 Alpha-3
	   * three letter country code
	   * Attribute Id AD_CountryCd 
	   */
	  public String countryCd;

	  /**
	   *
	   * By convention, the AD_PostalCode origin value property will hold
	   * granular postal codes without the dash. For example, “98052-9875”
	   * should be “980529875.” Nominally five (5) digits but may include labels
	   * (e.g. “GU-3233,” “F49417,” “AB1 5LN,” etc.) In cases where true postal
	   * codes is unknown, zip+4 value is used..zip_code and AD_PostalCode are
	   * the same value in the transaction store
	   *
	   * Attribute Id AD_PostalCode 
	   */
	  public String postalCode;

	  /**
	   *
	   * UUID: AD_AddressQualityCd
	   * Attribute Id AD_AddressQualityCd 
	   */
	  public String addressQualityCd;

	  /**
	   *
	   * Attribute Id AD_Latitude 
	   */
	  public double latitude;

	  /**
	   *
	   * Attribute Id AD_Longitude 
	   */
	  public double longitude;

	  /**
	   *
	   * UUID of the participant who owns this data. Same notes as
	   * CD_OwnerParticipantId
	   * Attribute Id AD_OwnerParticipantId 
	   */
	  public String ownerId;

	  /**
	   *
	   * Attribute Id AD_IsActive 
	   */
	  public boolean isActive;

	  /**
	   *
	   * Attribute Id AD_CreatedDate not null
	   */
	  public Date createdDtTm;

	  /**
	   *
	   * Attribute Id AD_CreatedId not null
	   */
	  public String createdId;

	  /**
	   *
	   * Attribute Id AD_ModifiedDate 
	   */
	  public Date modifiedDtTm;

	  /**
	   *
	   * Attribute Id AD_ModifiedId 
	   */
	  public String modifiedId;

	  /**
	   *
	   * Attribute Id AD_Name 
	   */
	  public String name;

	  /**
	   *
	   * Attribute Id AD_RowHash 
	   */
	  public String rowHash;

	  /**
	   *
	   * Attribute Id AD_RowHashProviderId 
	   */
	  public String rowHashProviderId;

	  /**
	   *
	   * Attribute Id AD_IsSystemDefined 
	   */
	  public boolean isSystemDefined;

	  //------------------------------------------------------------
	  // Attribute Values
	  //------------------------------------------------------------
	  /**
	   * local copy of the UserContext object
	   */
	  public IUser userContext;

	  /**
	   * references
	   */
	  public Participant participant;


	  /**
	   * Default constructor
	   */
	  public BaseAddress() {
		
		// New objects start with a creation time and the all-zero UUID as creator and class code,
		// so save can bind them without null checks. addressId stays null until a caller sets it.
		this.createdDtTm = new Date(  );
		this.createdId = "00000000-0000-0000-0000-000000000000";
		this.addressId = null;
		this.addressClassCd = "00000000-0000-0000-0000-000000000000";
		this.createdId = "00000000-0000-0000-0000-000000000000";
	
	  }


	  /**
	   * Constructor for primary key values
	   */
	  public BaseAddress(String addressId) {
		
		// Only the key is set. createdDtTm and createdId stay null until save fills them.
		this.addressId = addressId;
	
	  }
	    
	  /**
	   * Constructor copying the data of another entity
	   */
	  public BaseAddress( BaseEntity data ) {
		
		// The defaults come first. If data is not a BaseAddress, initialize copies nothing and
		// those defaults remain.
		this();
		initialize(data);
	
	  }

	  /**
   * Return the Participant object for the ParticipantId field
   */
  public Participant getAssociatedParticipant(SQLiteDatabase transactionDatabase) {
    // AD_ParticipantId links to PA_ParticipantId
    if (this.participant == null || !TextUtils.equals(this.participant.participantId, this.participantId)) {
      // A new Participant replaces the cached one and is read using participantId. It stays cached
      // even if the read finds nothing, because the result of read is ignored.
      this.participant = new Participant();
      this.participant.participantId = this.participantId;
      this.participant.read(null, transactionDatabase);
    }
    return this.participant;
  }

  //--------------------
  // Related Fields   
  //--------------------
  /**
   * Return the list of `Appointment`s for the `locationaddressid` 
   * 
   */
  public List<Appointment> appointmentsByLocationAddressId(SQLiteDatabase transactionDatabase) 
  {
    AppointmentManager mgr = new AppointmentManager();
    Class<Appointment> c = Appointment.class;
    // Single quotes in addressId are doubled before the value goes into the quoted literal. A null
    // addressId is formatted as the text null, giving location_address_id = 'null'.
    String query = String.format("SELECT * FROM Appointment WHERE %s", String.format("location_address_id = '%s'", escapeSqlLiteral(this.addressId)));
    List<Appointment> ret = mgr.readAll(c, query, transactionDatabase);

    return ret;
  }
  /**
   * Return the list of `Participant`s for the `primaryaddressid` 
   * 
   */
  public List<Participant> participantsByPrimaryAddressId(SQLiteDatabase transactionDatabase) 
  {
    ParticipantManager mgr = new ParticipantManager();
    Class<Participant> c = Participant.class;
    // Same escaping as above, so an id such as O'Hara becomes 'O''Hara' inside the query.
    String query = String.format("SELECT * FROM Participant WHERE %s", String.format("primary_address_id = '%s'", escapeSqlLiteral(this.addressId)));
    List<Participant> ret = mgr.readAll(c, query, transactionDatabase);

    return ret;
  }
  /**
   * Return the list of `FulfillmentRequestParticipant`s for the `shippingaddressid` 
   * 
   */
  public List<FulfillmentRequestParticipant> fulfillmentRequestParticipantsByShippingAddressId(SQLiteDatabase transactionDatabase) 
  {
    FulfillmentRequestParticipantManager mgr = new FulfillmentRequestParticipantManager();
    Class<FulfillmentRequestParticipant> c = FulfillmentRequestParticipant.class;
    // Same escaping. A null addressId ends up as the quoted text 'null'.
    String query = String.format("SELECT * FROM FulfillmentRequestParticipant WHERE %s", String.format("shipping_address_id = '%s'", escapeSqlLiteral(this.addressId)));
    List<FulfillmentRequestParticipant> ret = mgr.readAll(c, query, transactionDatabase);

    return ret;
  }


	  /**
	   * Initialize object with data from another Object
	   */
	  public void initialize( BaseEntity entityData ) {
		
		// Copies only from a BaseAddress or subclass. userContext and the cached participant are
		// never copied.
		if( entityData instanceof BaseAddress ) {
		
		  BaseAddress data = (BaseAddress) entityData;
		  this.addressId = data.addressId;
		  this.participantId = data.participantId;
		  this.addressClassCd = data.addressClassCd;
		  this.addressTypeCd = data.addressTypeCd;
		  this.street1 = data.street1;
		  this.street2 = data.street2;
		  this.street3 = data.street3;
		  this.city = data.city;
		  this.stateCd = data.stateCd;
		  this.province = data.province;
		  this.countryCd = data.countryCd;
		  this.postalCode = data.postalCode;
		  this.addressQualityCd = data.addressQualityCd;
		  this.latitude = data.latitude;
		  this.longitude = data.longitude;
		  this.ownerId = data.ownerId;
		  this.isActive = data.isActive;
		  this.createdDtTm = data.createdDtTm;
		  this.createdId = data.createdId;
		  this.modifiedDtTm = data.modifiedDtTm;
		  this.modifiedId = data.modifiedId;
		  this.name = data.name;
		  this.rowHash = data.rowHash;
		  this.rowHashProviderId = data.rowHashProviderId;
		  this.isSystemDefined = data.isSystemDefined;
		}

	  }

	  /**
	   * Clear the object's data
	   */
	  public void clear() {
		
		// userContext and participant are left as they are. Numbers reset to zero and flags to
		// false.
		this.addressId = null;
		this.participantId = null;
		this.addressClassCd = null;
		this.addressTypeCd = null;
		this.street1 = null;
		this.street2 = null;
		this.street3 = null;
		this.city = null;
		this.stateCd = null;
		this.province = null;
		this.countryCd = null;
		this.postalCode = null;
		this.addressQualityCd = null;
		this.latitude = 0.0f;
		this.longitude = 0.0f;
		this.ownerId = null;
		this.isActive = false;
		this.createdDtTm = null;
		this.createdId = null;
		this.modifiedDtTm = null;
		this.modifiedId = null;
		this.name = null;
		this.rowHash = null;
		this.rowHashProviderId = null;
		this.isSystemDefined = false;
	  
	  }
	  /**
	   * Same operation as update, because save uses INSERT OR REPLACE.
	   */
	  public boolean create(SQLiteDatabase transactionDatabase) 
	  {
	    return save(transactionDatabase);
	  }
	  
	  public boolean read(String tablePrimaryKey, SQLiteDatabase transactionDatabase) 
	  {
	    // ret stays false both when no row matches and when an exception is logged below, so a
	    // caller cannot tell the two apart.
	    boolean ret = false;
	    Cursor cursor = null;
	    SQLiteDatabase readConnection = transactionDatabase;

	    try 
	    {
	      // A null key falls back to this object's addressId.
	      if (tablePrimaryKey == null) 
	      {
	        tablePrimaryKey = this.addressId;
	      }
	      if (readConnection==null) 
	      {
	        readConnection = DBManager.getDefaultDatabase();
	      }
	      
	      String selectQuery = "SELECT * FROM 'Address' WHERE " + "address_id = ?" + " ;";

	      List<String> qBinds = new ArrayList<String>();
	      if (tablePrimaryKey != null) 
	      {
	        qBinds.add(tablePrimaryKey);
	      } 
	      else if (this.addressId != null) 
	      {
	        qBinds.add(this.addressId);
	      }

	      cursor = readConnection.rawQuery(selectQuery,qBinds.toArray(new String[qBinds.size()])); 
	      // Only the first matching row is used.
	      if (cursor != null && cursor.moveToFirst()) 
	      {
	        
	        // Read the attributes
	          	      this.addressId = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESSID));
	 	      this.participantId = cursor.getString(cursor.getColumnIndex(COLUMN_PARTICIPANTID));
	 	      this.addressClassCd = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESSCLASSCD));
	 	      this.addressTypeCd = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESSTYPECD));
	 	      this.street1 = cursor.getString(cursor.getColumnIndex(COLUMN_STREET1));
	 	      this.street2 = cursor.getString(cursor.getColumnIndex(COLUMN_STREET2));
	 	      this.street3 = cursor.getString(cursor.getColumnIndex(COLUMN_STREET3));
	 	      this.city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
	 	      this.stateCd = cursor.getString(cursor.getColumnIndex(COLUMN_STATECD));
	 	      this.province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
	 	      this.countryCd = cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRYCD));
	 	      this.postalCode = cursor.getString(cursor.getColumnIndex(COLUMN_POSTALCODE));
	 	      this.addressQualityCd = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESSQUALITYCD));
	 	      this.latitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LATITUDE));
	 	      this.longitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_LONGITUDE));
	 	      this.ownerId = cursor.getString(cursor.getColumnIndex(COLUMN_OWNERID));
	 	      this.isActive = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISACTIVE)) != 0);
	 	      // The date columns are read as numbers and wrapped in Date. A NULL column reads as 0
	 	      // and gives Date(0), not null.
	 	      this.createdDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDDTTM)));
	 	      this.createdId = cursor.getString(cursor.getColumnIndex(COLUMN_CREATEDID));
	 	      this.modifiedDtTm = DateHelper.parseISO8601(cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDDTTM)));
	 	      this.modifiedId = cursor.getString(cursor.getColumnIndex(COLUMN_MODIFIEDID));
	 	      this.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
	 	      this.rowHash = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASH));
	 	      this.rowHashProviderId = cursor.getString(cursor.getColumnIndex(COLUMN_ROWHASHPROVIDERID));
	 	      this.isSystemDefined = (cursor.getInt(cursor.getColumnIndex(COLUMN_ISSYSTEMDEFINED)) != 0);

	        ret = true;
	      }

	    } 
	    catch (Exception e) 
	    { 
	      Log.e(TAG, "read failed", e);
	    } 
	    finally 
	    {
	      // The cursor is closed on every path, including after a logged exception.
	      if ( cursor != null ) 
		  {
	      	cursor.close();
		  }
	    }
	    return ret;
	  }
	  public boolean update(SQLiteDatabase transactionDatabase) 
	  {
	    return save(transactionDatabase);
	  }
	 
	  public boolean delete(SQLiteDatabase transactionDatabase) 
	  {
	    boolean ret = false;
	    SQLiteDatabase writeConnection = transactionDatabase;

			try 
			{

			  if ( writeConnection==null) 
			  {
				  writeConnection = DBManager.getDefaultDatabase();
			  }

			  // Deletes by this object's addressId, which is escaped and inlined instead of bound.
			  // ret becomes true even when no row matched.
			  String sqlStmt = String.format("DELETE FROM 'Address' WHERE %s", PrimaryKeyWhereClause(this.addressId) );
				
				SQLiteStatement stmt = writeConnection.compileStatement(sqlStmt);
				try {
				  stmt.execute();
				} finally {
				  stmt.close();
				}

				ret = true;
			}
			catch (Exception e) 
			{
				Log.e(TAG, "delete failed", e);
				ret=false;
			} 

	    
	    return ret;
	  }
	  
	  public boolean save(SQLiteDatabase transactionDatabase) 
	  {
	
	    boolean ret = false;
	    SQLiteDatabase writeConnection = transactionDatabase;

	    //set required fields (such as createdDtTm and createdId) if they are null    
	    if (this.createdDtTm == null) 
	    {
	      this.createdDtTm = new Date();  
	    }
	    if (this.createdId == null) 
	    {
	      this.createdId = "00000000-0000-0000-0000-000000000000";
	    }

	    if ( writeConnection==null) 
		{
			writeConnection = DBManager.getDefaultDatabase();
		}
	    
	    // The statement is compiled outside the try, so finally can always close it. A failure
	    // while compiling is thrown to the caller instead of turning into false.
	    SQLiteStatement stmt = writeConnection.compileStatement("INSERT OR REPLACE INTO 'Address' (address_id, participant_id, address_class_cd, address_type_cd, street_1, street_2, street_3, city, state_cd, province, country_cd, postal_code, address_quality_cd, latitude, longitude, owner_id, active_ind, created_dt_tm, created_id, modified_dt_tm, modified_id, name, row_hash, row_hash_provider_id, system_defined_ind ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	    try 
	    {
	     
	    	// addressId and addressClassCd are bound with no null branch. A null here makes
	    	// bindString throw, and the catch below turns that into false.
	    	stmt.bindString(1, this.addressId);
			if (this.participantId!=null)
			{
		    	stmt.bindString(2, this.participantId);
			} else{
				stmt.bindNull(2);
			}	    	
	    	stmt.bindString(3, this.addressClassCd);
			if (this.addressTypeCd!=null)
			{
		    	stmt.bindString(4, this.addressTypeCd);
			} else{
				stmt.bindNull(4);
			}	    	
			if (this.street1!=null)
			{
		    	stmt.bindString(5, this.street1);
			} else{
				stmt.bindNull(5);
			}	    	
			if (this.street2!=null)
			{
		    	stmt.bindString(6, this.street2);
			} else{
				stmt.bindNull(6);
			}	    	
			if (this.street3!=null)
			{
		    	stmt.bindString(7, this.street3);
			} else{
				stmt.bindNull(7);
			}	    	
			if (this.city!=null)
			{
		    	stmt.bindString(8, this.city);
			} else{
				stmt.bindNull(8);
			}	    	
			if (this.stateCd!=null)
			{
		    	stmt.bindString(9, this.stateCd);
			} else{
				stmt.bindNull(9);
			}	    	
			if (this.province!=null)
			{
		    	stmt.bindString(10, this.province);
			} else{
				stmt.bindNull(10);
			}	    	
			if (this.countryCd!=null)
			{
		    	stmt.bindString(11, this.countryCd);
			} else{
				stmt.bindNull(11);
			}	    	
			if (this.postalCode!=null)
			{
		    	stmt.bindString(12, this.postalCode);
			} else{
				stmt.bindNull(12);
			}	    	
			if (this.addressQualityCd!=null)
			{
		    	stmt.bindString(13, this.addressQualityCd);
			} else{
				stmt.bindNull(13);
			}	    	
	    	// Coordinates are written as decimal text. For example, 47.64 becomes "47.64", and an
	    	// unset coordinate is written as "0.0".
	    	stmt.bindString(14,Double.toString(this.latitude));
	    	stmt.bindString(15,Double.toString(this.longitude));
			if (this.ownerId!=null)
			{
		    	stmt.bindString(16, this.ownerId);
			} else{
				stmt.bindNull(16);
			}	    	
	    	// Flags are stored as 1 or 0. read treats any non-zero value as true.
	    	stmt.bindString(17,Integer.toString(this.isActive ? 1 : 0));
	    	// Dates are written as ISO 8601 text through DateHelper.
	    	stmt.bindString(18,DateHelper.formatISO8601(this.createdDtTm, false));
	    	stmt.bindString(19, this.createdId);
			if (this.modifiedDtTm!=null)
			{
		    	stmt.bindString(20,DateHelper.formatISO8601(this.modifiedDtTm, false));
			} else{
				stmt.bindNull(20);
			}	    	
			if (this.modifiedId!=null)
			{
		    	stmt.bindString(21, this.modifiedId);
			} else{
				stmt.bindNull(21);
			}	    	
			if (this.name!=null)
			{
		    	stmt.bindString(22, this.name);
			} else{
				stmt.bindNull(22);
			}	    	
			if (this.rowHash!=null)
			{
		    	stmt.bindString(23, this.rowHash);
			} else{
				stmt.bindNull(23);
			}	    	
			if (this.rowHashProviderId!=null)
			{
		    	stmt.bindString(24, this.rowHashProviderId);
			} else{
				stmt.bindNull(24);
			}	    	
	    	stmt.bindString(25,Integer.toString(this.isSystemDefined ? 1 : 0));
	     
	      // executeInsert returns -1 on failure. Because of INSERT OR REPLACE, a row that replaced
	      // an existing one still counts as success, which is why create and update can share this
	      // method.
	      if( stmt.executeInsert() != -1 ) 
	      {
		      ret = true;
			}
	    } 
	    catch (Exception e) 
	    { 
	    	Log.e(TAG, "save failed", e);
	    	ret=false;
	    } 
	    finally 
	    {
	      stmt.close();
	    }
	    

	    
	    return ret;
	  }  




	  private String PrimaryKeyWhereClause(String tablePrimaryKey)
	  {
	     String sb = "";

	     // Builds address_id='<escaped id>' with a trailing space. For example, O'Hara gives
	     // address_id='O''Hara' .
	     sb += String.format("address_id='%s' ", ((this.addressId==null) ? "null" : escapeSqlLiteral(this.addressId)));
		 
	     return sb;
	  }

	  /**
	   * Doubles single quotes so the value can be placed inside a quoted SQL literal
	   */
	  private static String escapeSqlLiteral(String value)
	  {
	     // A null value stays null, and String.format then prints it as null.
	     return (value == null) ? null : value.replace("'", "''");
	  }




}
