/*
 * Static helpers that turn presentation JSON and database rows into local records, install
 * downloaded presentation packages into per-user versioned folders, and open a viewer for a
 * presentation. downloadPresentation drives the main path: it synchronizes with the service and
 * downloads the package. installPresentation then copies the previous version folder forward and
 * unzips or copies the temp payload over it. On success the old folder is deleted and the
 * Presentation row's version fields are saved. Slide lookups go from presentation to module to
 * slide by sequence, then from the slide's resource to its document, whose name openPresentation
 * hands to a PDF or HTML activity chosen by media type code. Several methods read the shared
 * UserSession singleton for the database, user id and authentication token.
 */
package com.fennero.core.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ProgressCallback;
import com.fennero.core.activities.HtmlPresentationActivity;
import com.fennero.core.mupdf.MuPdfActivity;
import com.fennero.core.serviceclient.PresentationDetailsResponse;
import com.fennero.core.serviceclient.PresentationService;
import com.fennero.core.serviceclient.PresentationSynchronizeResponse;
import com.fennero.core.user.UserSession;
import com.fennero.core.utils.ITLog;

import core.client.entity.ApplicationView;
import core.client.entity.ApplicationViewManager;
import core.client.entity.Document;
import core.client.entity.DocumentManager;
import core.client.entity.ModuleManager;
import core.client.entity.Presentation;
import core.client.entity.Resource;
import core.client.entity.Slide;
import core.client.entity.SlideManager;

import intouch.client.common.DBManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationHelper
{
	private static final String TAG = "PresentationHelper";
	
	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSqlLiteral(String value)
	{
		// Null passes through unchanged, so a caller formatting it with %s gets the text null
		// inside the quotes; for example O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Accepts either a wrapper object holding "Content" or the content itself. Returns false on
	 * null input, on a JSON error, when PresentationId equals the fixed value checked below, or
	 * when a stored row's version is at least the incoming one. For example, stored 3 and incoming
	 * 3 returns false, while incoming 4 saves the presentation and walks its slides.
	 */
	public static boolean processPresentationJson(JSONObject joProjectData, String strUserId, boolean tempFile)
	{
		long t1	= (new Date()).getTime();
		
		boolean ret = true;
		
		if(joProjectData == null)
		{
			ITLog.w(TAG, "processPresentationJson| json data was null");
			ret = false;
		}
		else
		{
			try
			{
				if(joProjectData.has("Content"))
				{
					// Unwrapping first lets every later lookup read the same inner object
					// whichever shape arrived.
					joProjectData	= joProjectData.getJSONObject("Content");
				}
				
				String sPresentationId = joProjectData.getString("PresentationId");
				if(sPresentationId.equals("00000000-0000-0000-0000-000000000000"))
				{
					return false;
				}	
				
				int iVersion	= joProjectData.getInt("Version");
				
				Presentation pTempPresentation	= new Presentation();
				pTempPresentation.presentationId	= sPresentationId;
				// A true result is taken to mean a local row exists, whose version is then
				// compared with the incoming one.
				boolean bSuccess	= pTempPresentation.read(null, null);
				
				// presentation already exists
				if(bSuccess == true && iVersion <= pTempPresentation.version)
				{
					return false;
				}
				
				// The whole content object is deserialized with Gson and written before any slide
				// is processed, so slide failures below leave the presentation row already
				// updated.
				Presentation pPresentation	= GsonHelper.fromJson(joProjectData.toString(), Presentation.class);
				pPresentation.update(null);
				
				JSONArray jaSlides	= joProjectData.getJSONArray("Slides");
				SQLiteDatabase oDatabase	= UserSession.getInstance().getDatabase();
				ITLog.d(TAG, "DBPATH: " + oDatabase.getPath());
				
				for(int i = 0; i < jaSlides.length(); i++)
				{
					JSONObject joSlide	= jaSlides.getJSONObject(i);
					
					Slide pSlide		= new Slide();
					pSlide.slideId		= joSlide.getString("SlideId");
					
					// Only slides already stored are touched; slides missing from the database are
					// skipped without creating them.
					if(pSlide.read(null, oDatabase))
					{
						String strSourceId			= pSlide.slideResourceId;
						String strSlideDocumentId	= joSlide.getString("SlideDocumentId");
						
						Resource pResource	= new Resource();
						pResource.resourceId	= strSourceId;
						// The resource is repointed to SlideDocumentId only when it can be read,
						// but the document step below runs either way.
						if(pResource.read(null, oDatabase))
						{
							pResource.documentId = strSlideDocumentId;
							pResource.update(oDatabase);
						}
						
						Document pDocument	= new Document();
						pDocument.documentId = strSlideDocumentId;
						// The document is renamed when it exists and created otherwise, so each
						// stored slide's document id ends up with a row named after SlideFilename.
						if(pDocument.read(null, oDatabase))
						{
							pDocument.name	= joSlide.getString("SlideFilename");
							pDocument.update(oDatabase);
						}
						else
						{
							pDocument.name	= joSlide.getString("SlideFilename");
							pDocument.create(oDatabase);
						}
					}
				}

			} 
			catch (JSONException e)
			{
				ITLog.e(TAG,"Failed to create document records from JSON",e);
				ret = false;
			}
			
			// The early returns above leave before reaching this timing log.
			ITLog.d(TAG, "processPresentationJson >> " + ((new Date()).getTime() - t1));
		}		
		
		return ret;
	}
	
	/**
	 * Returns the first element whose fieldName value equals jsonMatch, compared case-sensitively.
	 * Returns null for a null array or no match. A JSON error mid-scan is logged and also yields
	 * null.
	 */
	private static JSONObject getMatchingJsonObject(JSONArray arr, String fieldName, String jsonMatch)
	{
		JSONObject res = null;
		
		if(arr != null)
		{
			try
			{
				for (int i=0; i<arr.length(); i++)
				{
					JSONObject obj = arr.getJSONObject(i);
					if (obj.has(fieldName))
					{
						String value = obj.getString(fieldName);
						if (value.equals(jsonMatch))
						{
							res = obj;
							break;
						}
					}
				}
			}
			catch (JSONException e)
			{
				ITLog.e(TAG, "Failed to get matching json object", e);
			}
		}
		
		return res;
	}

	/**
	 * Checks that <userPath>/<id>-<version>/<id>.json is a regular file; for id abc and version 3
	 * that is .../abc-3/abc.json.
	 */
	public static boolean isPresentationJsonAvailable(String strPresentationId, String strPresentationVersion, String strUserGuid)
	{
		boolean res = false;
		String strUserPath = PathHelper.getUserPath(strUserGuid);
		String strJsonPath = PathHelper.join(
				strUserPath, strPresentationId + "-" + strPresentationVersion,
				strPresentationId + ".json");
		
		File fJson = new File (strJsonPath);
		if (fJson.exists() && !fJson.isDirectory())
		{
			res = true;
		}
		
		return res;
	}
	
	/**
	 * Installs from temp/presentation/<id> into the folder for the new version. When an earlier
	 * version is installed, its folder is copied over first, so files absent from the update carry
	 * forward before new files overlay them. Returns false if the unzip or copy fails, leaving the
	 * temp source in place; the temp source is deleted only on success.
	 */
	public static boolean installPresentation(String presentationId, long presentationVersion, String userId, long currentVersion)
	{		
		String sourceFilePath = PathHelper.join(PathHelper.getTempPath(), "presentation", presentationId);
		String zipFilePath = PathHelper.join(sourceFilePath, presentationId + ".zip");
		String targetFilePath = PathHelper.getPresentationPathForUser(presentationId, presentationVersion, userId);
		
		String originalTargetPath = null;
		// A currentVersion of 0 means there is no earlier install to copy from.
		if (currentVersion != 0)
		{
			originalTargetPath = PathHelper.getPresentationPathForUser(presentationId, currentVersion, userId);
		}
		
		if (originalTargetPath != null && presentationExists(userId, presentationId, currentVersion))
		{
			FileHelper.copyDirectory(new File(originalTargetPath), new File(targetFilePath));
		}
		
		// A zip named <id>.zip inside the source folder is preferred; without it the source
		// folder's contents are copied as they are.
		if (presentationZipAssetsExists(sourceFilePath, presentationId))
		{
			boolean success = FileHelper.unzipFile(zipFilePath, targetFilePath);
			if(!success)
			{
				return false;
			}
			// Removes the whole temp folder, including the zip, only after a successful unzip.
			FileHelper.deleteFileOrDirectory(new File(sourceFilePath));
		}
		else
		{
 			File sourceFile = new File(sourceFilePath);
			File targetFile = new File(targetFilePath);
			
			if(FileHelper.copyDirectory(sourceFile, targetFile))
			{
				FileHelper.deleteFileOrDirectory(sourceFile);
			}
			else
			{
				return false;
			}
		}

		return true;
	}
	
	/**
	 * True only when the versioned per-user path exists and is a directory.
	 */
	public static boolean presentationExists(String userId, String presentationId, long presentationVersion)
	{
		String strPresPath = PathHelper.getPresentationPathForUser(presentationId, presentationVersion, userId);
		File flPresentation = new File(strPresPath);
		return flPresentation.exists() && flPresentation.isDirectory();
	}
	
	/**
	 * True only when <path>/<id>.zip exists as a file, not as a folder.
	 */
	public static boolean presentationZipAssetsExists(String strPresentationPath, String strPresentationId)
	{
		String strPresPath = PathHelper.join(strPresentationPath, strPresentationId + ".zip");
		File flPresentation = new File(strPresPath);
		return flPresentation.exists() && !flPresentation.isDirectory();
	}
	
	/**
	 * Matches on each slide's "Sequence" value, not its array position. Slides without Sequence
	 * are skipped and the first match wins. Returns null when nothing matches or on a JSON error,
	 * including a missing "Slides" array.
	 */
	public static JSONObject getSlideAtIndex(JSONObject joPresentationContent, int iIndex)
	{
		JSONObject jsonSlide = null;
		try
		{
			// get the slides json array
			JSONArray jaPresentationSlideData = joPresentationContent.getJSONArray("Slides");
			
			// iterate through the slides
			//
			for (int i=0; i<jaPresentationSlideData.length(); i++)
			{
				JSONObject obj = jaPresentationSlideData.getJSONObject(i);
				// get the Sequence object and return the first one with iIndex
				//
				if (obj.has("Sequence") && obj.getInt("Sequence") == iIndex)
				{
					jsonSlide = obj;
					break;
				}
			}
		}
		catch (JSONException e)
		{
			ITLog.e(TAG, "Failed to get slide at index: " + iIndex, e);
		}		
		
		return jsonSlide;
	}

	/**
	 * Database counterpart of the JSON lookup: loads the presentation's module, then the slide
	 * with that sequence inside it. Returns null for a null id, a missing module or a missing
	 * slide.
	 */
	public static Slide getSlideAtIndex(String presentationId, int index, SQLiteDatabase database) 
	{		
		if (presentationId != null)
		{
			core.client.entity.Module module = ModuleManager.loadModuleByPresentationId(presentationId, database);
			if ( module != null)
			{
				Slide slide = SlideManager.loadSlideByModuleIdForSequence(module.moduleId, index, database);
				if (slide != null)
				{
					return slide;
				}
			}
		} 
		
		return null;
	}
	
	/**
	 * Walks from the slide to its Resource by slideResourceId, then to its Document by the
	 * resource's documentId, and returns the document name. Returns null when the slide is null or
	 * either read fails. A null database is replaced by the current user's database from
	 * DBManager.
	 */
	public static String getFileNameForSlide(Slide slide, SQLiteDatabase database) 
	{
		String fileNameForSlide = null;
		
		if(database == null) {
			UserSession us = UserSession.getInstance();
			database = DBManager.openDatabase(us.getUserId());
		}
		if (slide != null)
		{
			Resource res = new Resource();
			res.resourceId = slide.slideResourceId;
			if (res.read(null, database))
			{
				Document doc = new Document();
				doc.documentId = res.documentId;
				if (doc.read(null, database))
				{
					fileNameForSlide =  doc.name;
				}
			}
		} 
		
		return fileNameForSlide;
	}
	
	/***
	 * Verify that all resources listed for the specified presentation exist
	 */
	public static boolean verifyPresentationResources(final JSONObject joPresentationData, String strUserId, boolean tempFile)
	{
		boolean ret = true;
		
		try
		{
			JSONObject joContent = joPresentationData;
			String strPresentationId = joContent.getString("PresentationId");
			String strPresentationVersion = Integer.toString(joContent.getInt("Version"));
			String strBasePath = PathHelper.join(PathHelper.getTempPresentationPath(), strUserId, strPresentationId);
			
			if(!tempFile)
			{
				strBasePath = PathHelper.join(PathHelper.getUserPresentationPath(strUserId), strPresentationId + "-" + strPresentationVersion);
			}

			JSONArray jaResources = joContent.getJSONArray("Resources");
			for (int i=0; i<jaResources.length(); i++)
			{
				JSONObject joResource = jaResources.getJSONObject(i);
				String resFilename = joResource.getString("ResourceFilename");
				if (resFilename != null && resFilename.length() > 0)
				{
					// Backslashes become forward slashes so relative names such as img\a.png
					// resolve as img/a.png on the device.
					resFilename = resFilename.replace('\\', '/');
					
					String strFilepath = PathHelper.join(strBasePath, resFilename);
					File file = new File(strFilepath);

					ret = file.exists();
					if (ret == false)
					{
						break;
					}
				}
			}
		}
		catch (JSONException e)
		{
			ITLog.e(TAG, "Failed to verify presentation resources", e);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * tempFile swaps the checked path for temp/<id>. A missing versioned folder only logs a
	 * warning; the method goes on to read the presentation's modules and slides regardless.
	 */
	public static void verifyPresentationResources(String presId, long presVer, String presName, String strUserId, boolean tempFile)
	{
		String strPresId = presId;
		String strPresPath = PathHelper.getPresentationPathForUser(strPresId, presVer, strUserId);
		if(tempFile)
		{
			strPresPath = PathHelper.join(PathHelper.getTempPath(), strPresId);
		}
		
		if(presentationExists(strUserId, strPresId, presVer))
		{
			if(presentationZipAssetsExists(strPresPath, strPresId))
			{
			}
		}
		else
		{
			// Unable to find presentation path or assets
			ITLog.w(TAG, "Presentation does not exist: " + presName);
		}
		
		// Bulk checking of presentation files
		String moduleQuery  = String.format("SELECT * FROM Module WHERE presentation_id = '%s' COLLATE NOCASE AND active_ind = 1", escapeSqlLiteral(presId));
		// Both queries match ids case-insensitively and keep only active rows; only the first
		// module returned is used for the slide query.
		List<core.client.entity.Module> modules = new ModuleManager().readAll(core.client.entity.Module.class, moduleQuery, null);
		if(modules.size() > 0)
		{
			core.client.entity.Module module = modules.get(0);
			String slideQuery = String.format("SELECT * FROM Slide WHERE module_id = '%s' COLLATE NOCASE AND active_ind = 1", escapeSqlLiteral(module.moduleId));
			List<Slide> slides = new SlideManager().readAll(Slide.class, slideQuery, null);
			
			
			if(slides.size() > 0)
			{
			}
		}
	}

	/**
	 * Takes the first ApplicationView whose type code matches case-insensitively in the default
	 * database. It then reads the presentation named by its pluginPresentationId from a database
	 * opened with a fixed id. Returns null when no view matches or the view has no plugin id.
	 * Otherwise the returned object is built even if the read finds no row.
	 */
	public static Presentation getPresentationByType(String applicationViewTypeCd) {
		
		Presentation presentation = null;
		
		String query = String.format("SELECT * FROM ApplicationView WHERE application_view_type_cd = '%s' COLLATE NOCASE ", escapeSqlLiteral(applicationViewTypeCd));
		ApplicationView applicationView = null;
		ApplicationViewManager applicationViewManager = new ApplicationViewManager();
		List<ApplicationView> applicationViews = applicationViewManager.readAll(ApplicationView.class, query, DBManager.getDefaultDatabase());
		ITLog.d(TAG, "getPresentationByType - " + applicationViews.size());
		if(applicationViews.size() > 0)
		{
			applicationView = applicationViews.get(0);
		}
		
		if(applicationView != null && applicationView.pluginPresentationId != null)
		{
			String presentationId = applicationView.pluginPresentationId;
			ITLog.d(TAG, "presentation ID: " + presentationId);
			presentation = new Presentation();
			presentation.presentationId = presentationId;
			presentation.read(null, DBManager.openDatabase("00000000-0000-0000-0000-000000000001"));
		}
		else
		{
			ITLog.w(TAG, "getPresentationByType - Application view was null");
		}
		
		return presentation;
	}
	
	/**
	 * Chains the type lookup with getMainFileForPresentation, using the job processor's database
	 * for the document query.
	 */
	public static String getMainFileForPresentationForType(String applicationViewTypecd)
	{
		String fileName = null;
		Presentation presentation = getPresentationByType(applicationViewTypecd);
		if(presentation != null)
		{
			fileName = getMainFileForPresentation(presentation.presentationId.toString(), UserHelper.getDatabaseForJobProcessor());
		}
		return fileName;
	}
	
	/**
	 * Joins Module, Slide, Resource and Document, keeping only active rows, module sequence 1,
	 * slide sequence 1 and top-level resources whose parent is null. If several rows match, the
	 * first one returned is used; if none match, the result is null.
	 */
	public static String getMainFileForPresentation(String presentationId, SQLiteDatabase database) 
	{
		// Document of the first slide of the first module
		
		String bigQuery = String.format("select d.* from Module m inner join slide s on s.module_id = m.module_id and s.active_ind = 1 " +
								"inner join Resource r on r.slide_id = s.slide_id and r.active_ind = 1 " +
								"inner join document d on d.document_id = r.document_id and d.active_ind = 1 " +
								"where m.presentation_id = '%s' COLLATE NOCASE and m.active_ind = 1 and m.sequence = 1 and s.sequence = 1 and r.parent_resource_id is null", escapeSqlLiteral(presentationId));
		
		List<Document> documents = new DocumentManager().readAll(Document.class, bigQuery, database);
		String documentName = null;
		
		if(documents.size() > 0)
		{
			Document document = documents.get(0);
			documentName = document.name;
		}
		
		return documentName;
	}
	
	/**
	 * Starts an appointment in UserSession before any lookup, so it is started even when this
	 * returns false. Finds the slide with sequence 1 and its file name, then picks the activity
	 * from mediaTypeCd. Returns true only when an activity was launched.
	 */
	public static boolean openPresentation(Activity activity, Presentation presentation, String appointmentId, SQLiteDatabase database)
	{
		
		UserSession.getInstance().startAppointment(null, presentation);
		Slide slide = PresentationHelper.getSlideAtIndex(presentation.presentationId, 1, database);
		if (slide != null)
		{
			String fileNameForSlide = getFileNameForSlide(slide, database);
			if (fileNameForSlide != null)
			{
				// The first two codes are compared ignoring case and the third exactly. The PDF
				// activity receives version, id and file name, while the HTML activity receives
				// only the id.
				if ("44E555B1-7764-E111-B6FE-005056B77599".equalsIgnoreCase(presentation.mediaTypeCd))
				{
					Intent intent = new Intent(activity, MuPdfActivity.class);

					intent.setAction(Intent.ACTION_VIEW);
					
					// set up the parameters 
					intent.putExtra("presentation-version", presentation.version);
					intent.putExtra("presentation-id", presentation.presentationId);
					intent.putExtra("pdf-file", fileNameForSlide);

					// start the pdf view activity
					activity.startActivity(intent);
					return true;
				}
				else if ("1FF947E7-7949-4CFA-8062-B643727CF186".equalsIgnoreCase(presentation.mediaTypeCd))
				{
					Intent intent = new Intent(activity, HtmlPresentationActivity.class);

					intent.setAction(Intent.ACTION_VIEW);

					intent.putExtra("presentation-id", presentation.presentationId);

					// start the html presentation view activity
					activity.startActivity(intent);
					return true;
				}
				else if ("68B77FC6-768D-E111-B51D-005056B77599".equals(presentation.mediaTypeCd))
				{
					return false;
				}
			}
			else
			{
				ITLog.e(TAG, "Failed to find file name for first slide");
			}
		}
		
		return false;
	}
	
	/**
	 * Requests presentation details, parses "Content" into a PresentationDetailsResponse and
	 * stores it with update(). It then fetches the package into temp/<PresentationId>.zip. Success
	 * means the package call returned non-null, after which the zip is unzipped into the folder
	 * for the response's version.
	 */
	public static boolean getPresentationDetails(Presentation presentation)
	{
		boolean success = false;
		
		// first request presentation details and parse the content
		JSONObject joData = PresentationService.getPresentationFeatures("0", presentation.presentationId, UserSession.getInstance().getAuthenticationToken());
		if (joData != null)
		{
			try
			{
				PresentationDetailsResponse returnResponse =
							GsonHelper.fromJson(joData.getJSONObject("Content").toString(), PresentationDetailsResponse.class);
				
				returnResponse.update();
				
				String downloadFilePath 	= PathHelper.join(PathHelper.getTempPath(), returnResponse.PresentationId + ".zip");
				long partialSize = 0l;
				File tmpFile = new File(downloadFilePath);
				// The length of any file already at that path is sent as partialSize along with
				// the expected Size; for example, a 4 MB leftover file sends 4194304.
				if(tmpFile.exists()) {
					partialSize = tmpFile.length();
				}
				
				if (PresentationService.getDetailsPackage(UserSession.getInstance().getAuthenticationToken(), 
						returnResponse.DownloadId, downloadFilePath, returnResponse.Size, partialSize, null) != null)
				{
					success = true;
				}
				if(success) {
					FileHelper.unzipFile(downloadFilePath, PathHelper.getPresentationPathForUser(presentation.presentationId, 
							returnResponse.Version, UserSession.getInstance().getUserId()));
				}
			}
			catch (JSONException e)
			{
				ITLog.e(TAG, "Failed to parse presentation details", e);
			}
		}
		
		return success;
	}
	
	/**
	 * Must run off the main thread; on the main thread it reports an exception through onFinished
	 * and does no network work. Otherwise it synchronizes, downloads, installs, deletes the old
	 * version folder and saves the new version. onFinished receives the overall success once at
	 * the end.
	 */
	public static void downloadPresentation(Presentation presentation, ProgressCallback onProgress, FutureCallback<Boolean> onFinished)
	{
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// this is main thread. we can't do network activity here
			ITLog.e(TAG, "Method cannot be run on the main thread!");
			if(onFinished != null)
				onFinished.onCompleted(new Exception("Method cannot be run on main thread"), false);
		}
		else {
			
			boolean success = false;
			Exception ex = null;
			// Sync response and return download link
			PresentationSynchronizeResponse returnResponse = PresentationService.synchronizeResponse(presentation, 
					UserSession.getInstance().getAuthenticationToken());
			// An invalid synchronize response skips download and install, leaving success false.
			if (returnResponse.isValid())
			{
				String presentationId = presentation.presentationId;
				// Computed before the version fields change, since after the save
				// presentation.version names the new version.
				String oldVersionFolderPath = PathHelper.getPresentationPathForUser(presentationId, presentation.version, UserSession.getInstance().getUserId());
				// Start downloading the resources
				
				if (PresentationService.downloadPresentation(returnResponse, 
						UserSession.getInstance().getAuthenticationToken(), -1L, -1L, onProgress) != null)
				{
					success = true;
				}
				else
				{
					success = false;
				}
				
				if (success)
				{
					// Install the presentation files from the downloaded zip archive
					success = installPresentation(presentationId, returnResponse.Version, UserSession.getInstance().getUserId(), presentation.version);
					if(success)
					{
						ITLog.d(TAG, "");
						// Delete old version assets
						FileHelper.deleteFileOrDirectory(oldVersionFolderPath);
						returnResponse.update();
						
						// Update versions
						presentation.read(null, null);
						presentation.version = returnResponse.Version;
						presentation.requestedExternalSystemVersion = returnResponse.Version;
						
						// Update local database
						presentation.save(null);
					}
					else
					{
						ITLog.w(TAG, "install failed");
					}
				}
				else
				{
					ITLog.w(TAG, "download failed");
				}
			}
			else
			{
				ITLog.w(TAG, "Presentation version mismatch, installed version is newer than server");
			}
			
			// Complete handler
			if(onFinished != null)
				onFinished.onCompleted(ex, success);
		}
	}
}
