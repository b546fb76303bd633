package core.client.entity;

import com.fennero.core.helpers.PathHelper;
import com.fennero.core.helpers.PresentationHelper;
import com.fennero.core.user.UserSession;

import core.client.entity.base.BasePresentation;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/** Presentation class which sits on top of the base presentation.
 */
public class Presentation extends BasePresentation
{
	/**
	 * False until a read succeeds. Every read overwrites it, so a failed re-read makes exists()
	 * false again.
	 */
	private boolean _isRead = false;
	
	public static final int IT_PRESENTATION_STATE_UNKNOWN = 0;
	public static final int IT_PRESENTATION_STATE_DOWNLOAD = 1;
	public static final int IT_PRESENTATION_STATE_UPDATE = 2;
	public static final int IT_PRESENTATION_STATE_OPEN = 3;
	
	/** Constructor
	 */
	public Presentation() {}
	
	/**
	 * Loads at once. The id is assigned before read(), which passes a null key; check exists()
	 * afterwards.
	 */
	public Presentation(String presentationId)
	{
		this();
		this.presentationId = presentationId;
		this.read();
	}
	
	/**
	 * A null or empty id, or a failed read, yields UNKNOWN without checking local files.
	 */
	public static int getPresentationState(String presentationId)
	{
		int state = IT_PRESENTATION_STATE_UNKNOWN;
		
		if((presentationId != null) && (presentationId.length() > 0))
		{
			Presentation presentation = new Presentation();
			
			if(presentation.read(presentationId, null))
				state = presentation.getPresentationState();
		}
		
		//Return presentation state
		return state;
	}
	
	/**
	 * Order matters: a missing local copy yields DOWNLOAD even when an update is pending. Example,
	 * with requestedExternalSystemVersion nonzero: version 3 and externalSystemVersion 5 give
	 * UPDATE; version 5 or 6 gives OPEN, and so does externalSystemVersion 0.
	 */
	public int getPresentationState()
	{
		// Get state of the presentation
		if((version == 0) || (!PresentationHelper.presentationExists(UserSession.getInstance().getUserId(), this.presentationId, this.version)))
			return IT_PRESENTATION_STATE_DOWNLOAD;
		else if(requestedExternalSystemVersion == 0)
			return IT_PRESENTATION_STATE_UNKNOWN;
		else if((externalSystemVersion == 0) || (version >= externalSystemVersion))
			return IT_PRESENTATION_STATE_OPEN;
		else
			return IT_PRESENTATION_STATE_UPDATE;
	}
	
	// Accessors and Mutators
	public String getThumbnailPath()
	{
		String result = null;
		Document thumbnailDocument = this.getAssociatedThumbnailDocument(null);
		if(thumbnailDocument != null)
		{
			// The folder depends on the session user and this version, so a new version gives a
			// different path.
			String relPath = PathHelper.getPresentationPathForUser(presentationId, this.version, UserSession.getInstance().getUserId());
			result = PathHelper.join(relPath, thumbnailDocument.name);
		}
		return result;
	}
	
	// Provides the name of the document represented on the first module's first slide with the resource's 
	// parentResourceId = null (never an attachment)
	public String getMainFile(SQLiteDatabase db)
	{
		String result = null;

		// The id is matched case-insensitively. It is escaped because it is inlined into a quoted
		// literal, e.g. O'Neil becomes O''Neil.
		String queryString = String.format(
			"select d.* from Module m " +
			"inner join slide s on s.module_id = m.module_id and s.active_ind = 1 " +
			"inner join Resource r on r.slide_id = s.slide_id and r.active_ind = 1 " +
			"inner join document d on d.document_id = r.document_id and d.active_ind = 1 " +
			"where m.presentation_id = '%s' COLLATE NOCASE and m.active_ind = 1 and m.sequence = 1 and s.sequence = 1 and r.parent_resource_id is null", escapeSqlLiteral(presentationId));

		DocumentManager documentMOM = new DocumentManager();

		List<Document> documents = documentMOM.readAll(Document.class, queryString, db);

		// just return the first available document
		if((documents != null) && (documents.size() > 0)) {

			result = documents.get(0).name;
		}

		return result;
	}

	@Override
	public boolean save(SQLiteDatabase transactionDatabase)
	{
		SQLiteDatabase db = transactionDatabase;
		
		if(db == null)
		{	
			db = UserSession.getInstance().getDatabase();
		}
		
		return super.save(db);
	}
	
	/**
	 * Returns this so construction and reading can chain.
	 */
	public Presentation read()
	{
		this._isRead = this.read(null, null);
		return this;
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
		
		this._isRead = super.read(primaryKey, dbToUse);
		return this._isRead;
	}
	
	// whether the last read found the record
	public boolean exists()
	{
		return this._isRead;
	}
	
	// doubles single quotes so the value stays inside a quoted SQL string literal
	private static String escapeSqlLiteral(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}
}
